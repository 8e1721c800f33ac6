/*
 * Material text styles installed by AppTheme. Each style sets only its size, weight and letter
 * spacing, so font family and other attributes keep Typography's defaults.
 */
package app.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Letter spacing in em scales with font size. For body1, 0.0125em × 16sp = 0.2sp, and for body2,
 * 0.01428571429em × 14sp ≈ 0.2sp. Both body styles therefore get the same absolute spacing, while
 * every other style has none.
 */
val typography = Typography(
    h1 = TextStyle(fontSize = 40.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em),
    h2 = TextStyle(fontSize = 34.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em),
    h3 = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.em),
    h4 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.em),
    h5 = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em),
    h6 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.em),
    subtitle1 = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em),
    subtitle2 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em),
    body1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.0125.em),
    body2 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.01428571429.em),
    caption = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.em),
    button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.em),
    overline = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.em)
)
