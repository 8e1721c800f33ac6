package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Theme colors that the Material [androidx.compose.material.Colors] set does not cover.
 */
data class ExtendedColors(
    val tertiary: Color,
    val surfaceAlternate: Color,
    val onSurface2: Color,
    val divider: Color,
    val success: Color,
    val coreBlue: Color
)
