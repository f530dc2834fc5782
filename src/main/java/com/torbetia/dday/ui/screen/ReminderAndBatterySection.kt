/*
 * Shows two settings rows: the default notification time, formatted from the stored hour and
 * minute, and a battery optimization entry. The time row does not edit the value itself. Tapping
 * it sets the shared showTimePicker state to true, and the caller must show the picker and write
 * the new time back.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.ui.component.SettingRow
import com.torbetia.dday.ui.i18n.Strings

internal class ReminderAndBatterySection(
    private val s: Strings,
    private val settings: AppSettings,
    private val onBatteryOptimization: () -> Unit,
    private val showTimePicker: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.SectionContent() {
        // The click lambda is remembered, so one instance survives recomposition. It keeps the
        // showTimePicker state captured at first composition.
        SettingRow(
            label = s.defaultNotificationTime,
            desc = s.defaultNotificationTimeDesc,
            value = formatTime(settings.defaultNotificationHour, settings.defaultNotificationMinute),
            showDivider = true,
            onClick = remember { { showTimePicker.value = true } },
        )
        SettingRow(
            label = s.batteryOptimization,
            desc = s.batteryOptimizationDesc,
            onClick = onBatteryOptimization,
        )
    }
}
