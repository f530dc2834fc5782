/*
 * Renders one settings row whose trailing content is a switch bound to settings.separatePastItems.
 * The switch keeps no state of its own. Toggling calls onSeparatePastChange with the new value.
 * The switch only moves after the caller updates settings and the row recomposes.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.ui.component.SettingRow
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.theme.AppColors

internal class SeparatePastRowSection(
    private val s: Strings,
    private val settings: AppSettings,
    private val onSeparatePastChange: (Boolean) -> Unit,
    private val c: AppColors,
) {
    @Composable
    fun ColumnScope.SectionContent() {
        SettingRow(
            label = s.separatePastLabel,
            desc = s.separatePastDesc,
            showDivider = true,
        ) {
            // Checked parts take the accent and onAccent colors. Unchecked parts take the muted
            // text, input and border colors.
            Switch(
                checked = settings.separatePastItems,
                onCheckedChange = onSeparatePastChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = c.onAccent,
                    checkedTrackColor = c.accent,
                    checkedBorderColor = c.accent,
                    uncheckedThumbColor = c.textMuted,
                    uncheckedTrackColor = c.input,
                    uncheckedBorderColor = c.border,
                ),
            )
        }
    }
}
