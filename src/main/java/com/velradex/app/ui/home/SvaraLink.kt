package com.velradex.app.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One studio link card on home; url is stored as a plain string.
 */
data class SvaraLink(
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
    val url: String
)
