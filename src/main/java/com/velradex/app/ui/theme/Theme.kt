/*
 * Wraps content in MaterialTheme with a single fixed dark color scheme, the custom corner shapes
 * and SvaraTypography, so composables reading MaterialTheme inside content pick up these values.
 */
package com.velradex.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Background and surface share the darkest color while raised containers step up through the
 * lighter indigo and plum tones; any role not set here keeps darkColorScheme's default.
 */
private val SvaraDarkColorScheme = darkColorScheme(
    primary = WarmGold,
    onPrimary = MidnightInk,
    primaryContainer = GoldDeep,
    onPrimaryContainer = GoldOnDeep,
    secondary = RoseClay,
    onSecondary = MidnightInk,
    secondaryContainer = RoseDeep,
    onSecondaryContainer = RoseOnDeep,
    tertiary = Terracotta,
    onTertiary = WarmIvory,
    background = MidnightInk,
    onBackground = WarmIvory,
    surface = MidnightInk,
    onSurface = WarmIvory,
    surfaceVariant = PlumCharcoal,
    onSurfaceVariant = SoftTaupe,
    outline = IndigoOutline,
    outlineVariant = DeepIndigo,
    surfaceContainer = DeepIndigo,
    surfaceContainerHigh = PlumCharcoal,
    surfaceContainerLow = DeepIndigo,
)

/**
 * Corner radii grow from 8 dp to 32 dp across the five size slots.
 */
private val SvaraShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(32.dp),
)

/**
 * There is no light variant or system-setting check, so the dark scheme applies whatever the
 * device theme is.
 */
@Composable
fun SvaraTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = SvaraDarkColorScheme,
        shapes = SvaraShapes,
        typography = SvaraTypography,
        content = content,
    )
}
