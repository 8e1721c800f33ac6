/*
 * Wraps content in MaterialTheme using colors built from the color manager's brand colors. It also
 * exposes the full GozioColors through localThemeColors for the slots Material lacks.
 */
package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.data.getColorManager

/**
 * Compose theme that provides [GozioColors] built from the brand colors of the color manager.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // With no keys, this is computed once while the theme stays in composition, so later brand
    // color changes are not picked up.
    val brandColors = remember {
        val colorManager = context.getColorManager()
        val brandThemeColors = colorManager.loadBrandThemeColors()
        fromBrand(brandThemeColors)
    }

    CompositionLocalProvider(
        localThemeColors provides brandColors
    ) {
        MaterialTheme(
            colors = brandColors.material,
            typography = typography,
            shapes = shapes,
            content = content
        )
    }
}
