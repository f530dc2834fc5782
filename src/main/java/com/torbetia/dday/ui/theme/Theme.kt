/*
 * Resolves a ThemeMode to a dark flag and picks the matching AppColors palette. It sets system-bar
 * icon contrast, then provides the palette both through LocalAppColors and as a Material3 color
 * scheme. materialScheme maps the same AppColors roles into either the dark or the light Material
 * builder, so Material components and code reading LocalAppColors draw from one palette.
 */
package com.torbetia.dday.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.torbetia.dday.data.ThemeMode

/** 현재 테마의 AppColors. 제공되지 않으면 라이트 색상을 쓴다. */
val LocalAppColors = staticCompositionLocalOf { LightAppColors }

/**
 * Both branches pass identical mappings, and only the base builder differs; that builder supplies
 * defaults for every role not listed here.
 */
private fun materialScheme(c: AppColors): ColorScheme = if (c.isDark) darkColorScheme(
    primary = c.accent,
    onPrimary = c.onAccent,
    primaryContainer = c.accentTint,
    onPrimaryContainer = c.accentInk,
    secondary = c.accent,
    background = c.background,
    onBackground = c.textPrimary,
    surface = c.card,
    onSurface = c.textPrimary,
    surfaceVariant = c.input,
    onSurfaceVariant = c.textSecondary,
    error = c.danger,
    onError = c.onAccent,
    outline = c.border,
    outlineVariant = c.divider
) else lightColorScheme(
    primary = c.accent,
    onPrimary = c.onAccent,
    primaryContainer = c.accentTint,
    onPrimaryContainer = c.accentInk,
    secondary = c.accent,
    background = c.background,
    onBackground = c.textPrimary,
    surface = c.card,
    onSurface = c.textPrimary,
    surfaceVariant = c.input,
    onSurfaceVariant = c.textSecondary,
    error = c.danger,
    onError = c.onAccent,
    outline = c.border,
    outlineVariant = c.divider
)

/**
 * 앱 테마 + 시스템 바 아이콘 대비(밝은 테마엔 어두운 아이콘, 다크엔 밝은 아이콘).
 * ThemeMode -> AppColors 해석. SYSTEM일 때만 isSystemInDarkTheme()를 참조한다.
 */
@Composable
fun DDayTheme(
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit
) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    val colors = if (dark) DarkAppColors else LightAppColors
    val view = LocalView.current
    // This step is skipped when the view is in edit mode, such as a layout preview.
    if (!view.isInEditMode) {
        // The cast yields null when the context is not an Activity, and then the bar icons are
        // left unchanged.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            val controller = WindowCompat.getInsetsController(window, view)
            // A light appearance means dark icons, so each flag is the inverse of dark.
            controller.isAppearanceLightStatusBars = !dark
            controller.isAppearanceLightNavigationBars = !dark
        }
    }
    // The palette is provided outside MaterialTheme, so content sees the same colors through
    // LocalAppColors and through MaterialTheme.colorScheme.
    CompositionLocalProvider(LocalAppColors provides colors) {
        MaterialTheme(
            colorScheme = materialScheme(colors),
            typography = appTypography,
            content = content
        )
    }
}
