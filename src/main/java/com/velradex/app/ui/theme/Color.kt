package com.velradex.app.ui.theme

import androidx.compose.ui.graphics.Color

// A calm midnight palette with warm gold accents. Dark-only.

val MidnightInk = Color(0xFF090B12)     // screen background, near-black indigo
val DeepIndigo = Color(0xFF17152F)      // raised surfaces, sheets
val PlumCharcoal = Color(0xFF241B35)    // cards
val WarmGold = Color(0xFFD8A84E)        // quiet amber accent (primary)
val RoseClay = Color(0xFFC9878D)        // dusty rose accent (secondary)
val Terracotta = Color(0xFFB86A45)      // warm earth accent (tertiary)
val WarmIvory = Color(0xFFF5EFE6)       // soft warm text
val SoftTaupe = Color(0xFFB9AD9F)       // muted secondary text/icon

/**
 * Container pairs: each Deep tone is a container fill and its OnDeep tone is the text drawn on it.
 */
val GoldDeep = Color(0xFF4A3A1D)
val GoldOnDeep = Color(0xFFF0DCB2)
val RoseDeep = Color(0xFF3F2530)
val RoseOnDeep = Color(0xFFEED3D6)
/**
 * Used as the scheme outline; DeepIndigo doubles as the fainter outline variant.
 */
val IndigoOutline = Color(0xFF4A4260)
