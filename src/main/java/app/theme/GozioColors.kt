package app.theme

import androidx.compose.material.Colors

/**
 * Color scheme combining Material [Colors] with [ExtendedColors].
 */
data class GozioColors(
    val material: Colors,
    val extended: ExtendedColors
)
