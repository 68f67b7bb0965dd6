/*
 * A single playable track: the text shown for it, its length in seconds, the address it streams
 * from, its category and labels, and flags whose defaults make it free, not featured, musical and
 * first in order.
 */
package com.velradex.app.data.model

data class Track(
    val id: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val durationSeconds: Int,
    val audioUrl: String,
    val category: Category,
    val tags: List<String>,
    val instruments: List<String>,
    val isFree: Boolean = true,
    val featured: Boolean = false,
    val containsMusic: Boolean = true,
    val sortOrder: Int = 0,
)
