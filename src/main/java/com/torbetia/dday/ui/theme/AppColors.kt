/*
 * Bundles one theme's palette as an immutable value; the getters derive role colors from the
 * stored fields, so they follow whichever palette is built.
 */
package com.torbetia.dday.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class AppColors(
    val background: Color,
    val card: Color,
    val sunken: Color,
    val border: Color,
    val input: Color,
    val divider: Color,
    val accent: Color,
    val accentTint: Color,
    val accentInk: Color,
    val onAccent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val tileTints: List<Color>,
    val isDark: Boolean,
) {
    /**
     * Today and danger both return accent, so changing accent recolors both roles at once.
     */
    val future: Color get() = textPrimary
    val today: Color get() = accent
    val past: Color get() = textMuted
    val danger: Color get() = accent

    // Swipe surface: the accent in dark mode, the deeper accent ink in light mode.
    val swipeSurface: Color get() = if (isDark) accent else accentInk
}
