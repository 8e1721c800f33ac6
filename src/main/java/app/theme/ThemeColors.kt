/*
 * Holds the built-in palette and the mapping from BrandThemeColors onto it. defaultColors pairs a
 * light Material palette with ExtendedColors. fromBrand copies that default and swaps in only the
 * brand's primary, secondary and tertiary. localThemeColors carries the chosen GozioColors down
 * the composition tree.
 */
package app.theme

import androidx.compose.material.lightColors
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.prinelio.client.data.model.local.brand.BrandThemeColors

/**
 * The core color fills primary and primaryVariant, and the button color fills secondary,
 * secondaryVariant and the extended tertiary.
 */
private val brandCoreColor = Color(0xFF7D3C98)
private val brandButtonColor = Color(0xFF2E86C1)
private val brandAccent = Color(0xFF454E58) // onBackground, onSurface
private val brandLightGrey = Color(0xFFEDF3F6) // surfaceAlternate
private val brandDarkGrey = Color(0xFF7C8B9B) // onSurface2
private val brandTableHeading = Color(0xFFBEC6CE) // divider
private val brandOpenColor = Color(0xFF1FBE71) // success
private val brandErrorColor = Color(0xFFF12043) // error
private val brandLinkColor = Color(0xFF0D6AFF) // coreBlue

/**
 * Default colors.
 */
val defaultColors = GozioColors(
    material = lightColors(
        primary = brandCoreColor,
        primaryVariant = brandCoreColor,
        secondary = brandButtonColor,
        secondaryVariant = brandButtonColor,
        surface = Color.White,
        background = Color.White,
        error = brandErrorColor,
        onPrimary = Color.White,
        onSecondary = Color.White,
        onBackground = brandAccent,
        onSurface = brandAccent,
        onError = Color.White
    ),
    extended = ExtendedColors(
        tertiary = brandButtonColor,
        surfaceAlternate = brandLightGrey,
        onSurface2 = brandDarkGrey,
        divider = brandTableHeading,
        success = brandOpenColor,
        coreBlue = brandLinkColor
    )
)

/**
 * Creates [GozioColors] from [BrandThemeColors] on top of [defaultColors].
 */
fun fromBrand(brandColors: BrandThemeColors): GozioColors {
    // Only primary, secondary, their variants and tertiary come from the brand. Every other slot,
    // such as error, surface, success and divider, stays at the default values above.
    return GozioColors(
        material = defaultColors.material.copy(
            primary = brandColors.primary,
            primaryVariant = brandColors.primary,
            secondary = brandColors.secondary,
            secondaryVariant = brandColors.secondary
        ),
        extended = defaultColors.extended.copy(
            tertiary = brandColors.tertiary
        )
    )
}

/**
 * Composables outside any provider read defaultColors. A static local recomposes the whole
 * provided subtree when its value changes, instead of tracking individual readers.
 */
val localThemeColors = staticCompositionLocalOf { defaultColors }
