/*
 * Describes one navigation tab: its route, label text and icon.
 */
package com.velradex.app.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class TabItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
