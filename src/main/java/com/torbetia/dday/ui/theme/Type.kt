/*
 * Defines the app's Compose text styling: a three-weight font family loaded from font resources, a
 * style that switches on tabular digits, and a Material 3 type scale. The scale copies each of
 * Material's fifteen default styles and swaps only the font family, so sizes, weights, line
 * heights and letter spacing stay Material's.
 */
package com.torbetia.dday.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.torbetia.dday.R

/** The app's font family, from res/font. */
val pretendard = FontFamily(
    Font(R.font.pretendard_regular, FontWeight.Normal),
    Font(R.font.pretendard_medium, FontWeight.Medium),
    Font(R.font.pretendard_semibold, FontWeight.SemiBold),
)

/** Equal-width digits, so counts and dates line up as they change. */
val tabularFigures = TextStyle(fontFamily = pretendard, fontFeatureSettings = "tnum")

/**
 * Typography() with no arguments yields Material's default styles; it is used only as the source
 * of the copies below.
 */
private val base = Typography()

/** Material's default type scale, set in [pretendard]. */
val appTypography = Typography(
    displayLarge = base.displayLarge.copy(fontFamily = pretendard),
    displayMedium = base.displayMedium.copy(fontFamily = pretendard),
    displaySmall = base.displaySmall.copy(fontFamily = pretendard),
    headlineLarge = base.headlineLarge.copy(fontFamily = pretendard),
    headlineMedium = base.headlineMedium.copy(fontFamily = pretendard),
    headlineSmall = base.headlineSmall.copy(fontFamily = pretendard),
    titleLarge = base.titleLarge.copy(fontFamily = pretendard),
    titleMedium = base.titleMedium.copy(fontFamily = pretendard),
    titleSmall = base.titleSmall.copy(fontFamily = pretendard),
    bodyLarge = base.bodyLarge.copy(fontFamily = pretendard),
    bodyMedium = base.bodyMedium.copy(fontFamily = pretendard),
    bodySmall = base.bodySmall.copy(fontFamily = pretendard),
    labelLarge = base.labelLarge.copy(fontFamily = pretendard),
    labelMedium = base.labelMedium.copy(fontFamily = pretendard),
    labelSmall = base.labelSmall.copy(fontFamily = pretendard),
)
