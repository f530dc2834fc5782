/*
 * Renders the appearance part of the settings column: a segmented choice for theme mode, a small
 * caption, and a segmented choice for app language, with 18dp spacers above and below. Both
 * choices read their current value from the settings snapshot and report taps through
 * onThemeChange or onLanguageChange. Nothing is stored here, so the highlighted option moves only
 * once the caller updates settings. SectionContent extends ColumnScope and must run inside a
 * Column.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbetia.dday.data.AppLanguage
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.data.ThemeMode
import com.torbetia.dday.ui.component.SegmentedChoice
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.theme.AppColors

internal class ThemeAndLanguageSection(
    private val s: Strings,
    private val settings: AppSettings,
    private val onThemeChange: (ThemeMode) -> Unit,
    private val c: AppColors,
    private val onLanguageChange: (AppLanguage) -> Unit,
) {
    @Composable
    fun ColumnScope.SectionContent() {
        Spacer(modifier = Modifier.height(18.dp))
        // Each option pairs an enum value with its localized label. List order is display order,
        // so SYSTEM comes first.
        SegmentedChoice(
            options = listOf(
                ThemeMode.SYSTEM to s.themeSystem,
                ThemeMode.LIGHT to s.themeLight,
                ThemeMode.DARK to s.themeDark,
            ),
            selected = settings.themeMode,
            onSelect = onThemeChange,
        )
        Text(
            text = s.language,
            modifier = Modifier.padding(top = 16.dp, bottom = 9.dp),
            color = c.textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Uses the same pattern for AppLanguage, with SYSTEM, Korean and English matched against
        // settings.language.
        SegmentedChoice(
            options = listOf(
                AppLanguage.SYSTEM to s.languageSystem,
                AppLanguage.KOREAN to s.languageKorean,
                AppLanguage.ENGLISH to s.languageEnglish,
            ),
            selected = settings.language,
            onSelect = onLanguageChange,
        )
        Spacer(modifier = Modifier.height(18.dp))
    }
}
