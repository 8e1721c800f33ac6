/*
 * Groups three Compose colors, primary, secondary and tertiary, into one brand theme.
 */
package com.prinelio.client.data.model.local.brand

import androidx.compose.ui.graphics.Color

data class BrandThemeColors(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color
)
