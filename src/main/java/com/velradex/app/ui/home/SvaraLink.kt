package com.velradex.app.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so links are built and rendered only here; url is stored as a plain
 * string.
 */
private data class SvaraLink(
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
    val url: String
)
