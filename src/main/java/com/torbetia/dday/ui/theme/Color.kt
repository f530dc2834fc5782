package com.torbetia.dday.ui.theme

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color

// Light mode
val LightBackground = Color(0xFFF5F2ED)
val LightCard = Color(0xFFFFFFFF)
val LightSunken = Color(0xFFEDE9E1)
val LightBorder = Color(0xFFE6E0D7)
val LightInput = Color(0xFFF5F2ED)
val LightDivider = Color(0xFFF0ECE5)
val LightInk = Color(0xFF2A2620)
val LightMuted = Color(0xFF857C71)
val LightFaint = Color(0xFFA9A096)
val LightAccent = Color(0xFFC2603F)
val LightAccentTint = Color(0xFFF7E5DC)
val LightAccentInk = Color(0xFFA34E31)
val LightOnAccent = Color(0xFFFFFAF7)

// Dark mode
val DarkBackground = Color(0xFF16130F)
val DarkCard = Color(0xFF221E19)
val DarkSunken = Color(0xFF1C1814)
val DarkBorder = Color(0xFF322C25)
val DarkInput = Color(0xFF2B2620)
val DarkDivider = Color(0xFF2C2620)
val DarkInk = Color(0xFFF0EBE3)
val DarkMuted = Color(0xFFA79C8E)
val DarkFaint = Color(0xFF756B5F)
val DarkAccent = Color(0xFFE0805C)
val DarkAccentTint = Color(0xFF3A241B)
val DarkAccentInk = Color(0xFFF0A183)
val DarkOnAccent = Color(0xFF1B1109)

// Fallback tile tints for events without a picked color.
val LightTileTints = listOf(
    Color(0xFFF6E3E3),
    Color(0xFFF1E8D9),
    Color(0xFFE3EBE2),
    Color(0xFFE0E9EE),
    Color(0xFFEAE5F2),
    Color(0xFFF5E5DB),
    Color(0xFFE9ECDD),
)
/**
 * Must stay the same length as LightTileTints: tintIndex sizes by the light list but indexes
 * either palette.
 */
val DarkTileTints = listOf(
    Color(0xFF33272A),
    Color(0xFF332D22),
    Color(0xFF26302A),
    Color(0xFF242D33),
    Color(0xFF2C2833),
    Color(0xFF332A22),
    Color(0xFF2C3024),
)

/**
 * Text roles shift one step: textSecondary takes the Muted color and textMuted takes the Faint
 * one.
 */
val LightAppColors = AppColors(
    background = LightBackground,
    card = LightCard,
    sunken = LightSunken,
    border = LightBorder,
    input = LightInput,
    divider = LightDivider,
    accent = LightAccent,
    accentTint = LightAccentTint,
    accentInk = LightAccentInk,
    onAccent = LightOnAccent,
    textPrimary = LightInk,
    textSecondary = LightMuted,
    textMuted = LightFaint,
    tileTints = LightTileTints,
    isDark = false,
)
val DarkAppColors = AppColors(
    background = DarkBackground,
    card = DarkCard,
    sunken = DarkSunken,
    border = DarkBorder,
    input = DarkInput,
    divider = DarkDivider,
    accent = DarkAccent,
    accentTint = DarkAccentTint,
    accentInk = DarkAccentInk,
    onAccent = DarkOnAccent,
    textPrimary = DarkInk,
    textSecondary = DarkMuted,
    textMuted = DarkFaint,
    tileTints = DarkTileTints,
    isDark = true,
)

// The fallback hue is a hash of the emoji rather than a palette slot, so the same emoji
// always gets the same tint; the double modulo keeps the index non-negative.
fun tintIndex(emoji: String): Int {
    // Int arithmetic wraps on overflow, so a long string can give a negative hash; an empty string
    // gives 0, so index 0.
    val hash = emoji.fold(0) { h, c -> h * 31 + c.code }
    // Example: a hash of -10 gives -10 % 7 = -3, then (-3 + 7) % 7 = 4.
    return ((hash % LightTileTints.size) + LightTileTints.size) % LightTileTints.size
}

// The effective tile color: a picked color wins; a blank or unparseable hex falls back to the
// emoji's tint.
fun tileTint(colors: AppColors, colorHex: String, emoji: String): Color =
    if (colorHex.isNotBlank()) {
        // parseColor throws on an unrecognized string; runCatching turns that into null, so the
        // emoji tint applies instead.
        runCatching { Color(AndroidColor.parseColor(colorHex)) }.getOrNull()
            ?: colors.tileTints[tintIndex(emoji)]
    } else {
        colors.tileTints[tintIndex(emoji)]
    }
