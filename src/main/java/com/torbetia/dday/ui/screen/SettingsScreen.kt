package com.torbetia.dday.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torbetia.dday.data.AppLanguage
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.ThemeMode
import com.torbetia.dday.ui.component.RoundIconButton
import com.torbetia.dday.ui.component.SectionCard
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Stateless settings page. Every change is reported through a callback and only appears once the
 * caller passes back updated settings. The two dialogs are drawn after the Scaffold, so they sit
 * above the scrolled content.
 */
@Composable
fun SettingsScreen(
    settings: AppSettings,
    appVersion: String,
    pendingRestore: List<DDayEntity>?,
    canUndoRestore: Boolean,
    onBack: () -> Unit,
    onThemeChange: (ThemeMode) -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onSeparatePastChange: (Boolean) -> Unit,
    onDefaultTimeChange: (Int, Int) -> Unit,
    onBatteryOptimization: () -> Unit,
    onExportShare: () -> Unit,
    onExportToDevice: () -> Unit,
    onImport: () -> Unit,
    onRestoreConfirm: (events: List<DDayEntity>, deleteExtraneous: Boolean) -> Unit,
    onRestoreDismiss: () -> Unit,
    onUndoRestore: () -> Unit
) {
    val colors = LocalAppColors.current
    val s = LocalStrings.current
    // Only the time picker's open/closed flag lives here. It uses remember, so it resets to closed
    // when the composition is recreated. Everything else comes in through parameters.
    var showTimePicker by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = colors.background,
        modifier = Modifier.fillMaxSize()
    ) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = insets.calculateTopPadding())
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Closes the settings page via onBack. Its accessibility label reuses the "close"
                // string.
                RoundIconButton(
                    icon = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = s.close,
                    onClick = onBack
                )
                Text(
                    s.settings, color = colors.textPrimary, fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                SectionCard(s.appearance) {
                    Text(
                        s.theme, color = colors.textLabel, fontSize = 11.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp
                    )
                    // Each pair binds a ThemeMode value to its localized label. The selection
                    // comes from settings, so a tap shows only after the caller updates themeMode.
                    RadioGroup(
                        options = listOf(
                            ThemeMode.DARK to s.dark,
                            ThemeMode.GRAY to s.gray,
                            ThemeMode.LIGHT to s.light
                        ),
                        selected = settings.themeMode,
                        onSelect = onThemeChange
                    )
                    HorizontalDivider(color = colors.border)
                    Text(
                        s.language, color = colors.textLabel, fontSize = 11.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp
                    )
                    // Same pattern as the theme group, keyed by AppLanguage.
                    RadioGroup(
                        options = listOf(
                            AppLanguage.KO to s.korean,
                            AppLanguage.EN to s.english
                        ),
                        selected = settings.language,
                        onSelect = onLanguageChange
                    )
                }

                SectionCard(s.listSection) {
                    ToggleRow(
                        title = s.separatePast,
                        description = s.separatePastDesc,
                        checked = settings.separatePast,
                        onCheckedChange = onSeparatePastChange
                    )
                }

                SectionCard(s.notificationSection) {
                    val colors = LocalAppColors.current
                    val darkGray = colors.textMuted
                    Text(
                        text = s.notificationDesc,
                        color = darkGray,
                        fontSize = 12.5.sp,
                        lineHeight = 18.sp
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            s.defaultNotificationTime,
                            color = colors.textSecondary,
                            fontSize = 13.sp,
                            modifier = Modifier.weight(1f)
                        )
                        // The time chip opens the picker dialog. The displayed text always
                        // reflects the saved setting, not any in-progress picker value.
                        Box(
                            modifier = Modifier
                                .clip(AppShape.button)
                                .background(colors.btnPrimary)
                                .clickable { showTimePicker = true }
                                .padding(horizontal = 16.dp, vertical = 9.dp)
                        ) {
                            Text(
                                formatTime(
                                    settings.defaultNotificationHour,
                                    settings.defaultNotificationMinute
                                ),
                                color = Color.White, fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    HorizontalDivider(color = colors.card)
                    Text(
                        s.allowNotifications, color = colors.textSecondary,
                        fontSize = 13.sp, fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = s.allowNotificationsDesc,
                        color = darkGray,
                        fontSize = 12.5.sp,
                        lineHeight = 18.sp
                    )
                    OutlinedButton(
                        onClick = onBatteryOptimization,
                        border = BorderStroke(1.dp, colors.btnSecondary),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = colors.card,
                            contentColor = colors.accent
                        ),
                        shape = AppShape.button,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(s.allowNotificationsButton, fontWeight = FontWeight.SemiBold)
                    }
                }

                SectionCard(s.backupSection) {
                    val darkGray = colors.textMuted
                    OutlinedButton(
                        onClick = onExportShare,
                        border = BorderStroke(1.dp, colors.btnSecondary),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = colors.card,
                            contentColor = colors.accent
                        ),
                        shape = AppShape.button,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(s.exportShare, fontWeight = FontWeight.SemiBold)
                    }
                    OutlinedButton(
                        onClick = onExportToDevice,
                        border = BorderStroke(1.dp, colors.btnSecondary),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = colors.card,
                            contentColor = colors.accent
                        ),
                        shape = AppShape.button,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(s.export, fontWeight = FontWeight.SemiBold)
                    }
                    Text(
                        s.exportDesc, color = darkGray, fontSize = 12.5.sp, lineHeight = 18.sp
                    )

                    HorizontalDivider(color = colors.card)

                    Button(
                        onClick = onImport,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.btnPrimary
                        ),
                        shape = AppShape.button,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(s.importBackup, fontWeight = FontWeight.SemiBold)
                    }
                    Text(
                        s.importDesc, color = darkGray, fontSize = 12.5.sp, lineHeight = 18.sp
                    )

                    // The undo button exists only while the caller reports an undoable restore.
                    // Hiding it removes it from the layout rather than disabling it.
                    if (canUndoRestore) {
                        OutlinedButton(
                            onClick = onUndoRestore,
                            border = BorderStroke(1.dp, colors.border),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = colors.card,
                                contentColor = colors.textSecondary
                            ),
                            shape = AppShape.button,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(s.undoLastRestore, fontWeight = FontWeight.SemiBold)
                        }
                    }

                    // Shown only while the setting is non-null. Its timestamp is passed through
                    // formatTimestamp, so it renders in local time.
                    settings.lastRestorePermanentlyDroppedAt?.let { lastDrop ->
                        Text(
                            text = s.permanentDropMessage(formatTimestamp(lastDrop.timestamp)),
                            color = colors.textMuted,
                            fontSize = 12.sp,
                            lineHeight = 18.sp
                        )
                    }
                }

                SectionCard(s.aboutSection) {
                    val colors = LocalAppColors.current
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            s.version, color = colors.textSecondary, fontSize = 13.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            appVersion, color = colors.textLabel, fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    HorizontalDivider(color = colors.card)
                    Text(
                        s.appTitle, color = colors.textLabel, fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp
                    )
                }
            }

            // Adds 40dp of breathing room beyond the bottom inset at the end of the scrollable
            // column.
            Spacer(Modifier.height(40.dp + insets.calculateBottomPadding()))
        }
    }

    if (showTimePicker) {
        // Created inside the if, so the state leaves composition whenever the dialog closes. Each
        // reopening re-seeds it from the saved settings, and a cancelled edit leaves nothing
        // behind. is24Hour = false matches the 12-hour text from formatTime.
        val state = rememberTimePickerState(
            initialHour = settings.defaultNotificationHour,
            initialMinute = settings.defaultNotificationMinute,
            is24Hour = false
        )
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    onDefaultTimeChange(state.hour, state.minute)
                    showTimePicker = false
                }) { ConfirmButtonLabel(s, colors) }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }) { DismissButtonLabel(s, colors) }
            },
            title = {
                Text(
                    s.defaultNotificationTime,
                    color = colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
            },
            text = {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    TimePicker(state = state)
                }
            },
            shape = AppShape.dialog,
            containerColor = colors.card
        )
    }

    // Visibility depends only on pendingRestore; the screen keeps no flag of its own. The dialog
    // stays up until the caller changes pendingRestore. An empty list still shows the dialog, with
    // a count of 0.
    if (pendingRestore != null) {
        AlertDialog(
            onDismissRequest = onRestoreDismiss,
            confirmButton = {
                TextButton(onClick = { onRestoreConfirm(pendingRestore, true) }) {
                    RestoreConfirmLabel(s, colors)
                }
            },
            dismissButton = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = { onRestoreConfirm(pendingRestore, false) }) {
                        RestoreReplaceLabel(s, colors)
                    }
                    TextButton(onClick = onRestoreDismiss) {
                        RestoreCancelLabel(s, colors)
                    }
                }
            },
            title = {
                Text(
                    s.restoreConfirmTitle, color = colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The body text receives the number of entries about to be restored.
                    Text(
                        text = s.restoreConfirmBody(pendingRestore.size),
                        color = colors.textSecondary,
                        fontSize = 13.5.sp
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = s.restoreOverwriteWarning,
                        color = colors.textMuted,
                        fontSize = 12.sp
                    )
                }
            },
            shape = AppShape.dialog,
            containerColor = colors.card
        )
    }
}

/**
 * Converts a 0–23 hour to a 12-hour clock face. 0 becomes 12 and 13–23 drop by 12, while 1–12 stay
 * as they are. For example, 0:05 shows 12:05, 12:30 stays 12:30 and 13:07 shows 1:07.
 */
private fun formatTime(hour: Int, minute: Int): String {
    val h12 = when {
        hour == 0 -> 12
        hour > 12 -> hour - 12
        else -> hour
    }
    // The prefix is picked only by hour < 12, so noon (12) takes the second prefix even though the
    // h12 value is unchanged.
    val amPm = if (hour < 12) "오전" else "오후"
    // %02d zero-pads the minute, so minute 5 prints as ":05". The hour is not padded.
    return String.format("%s %d:%02d", amPm, h12, minute)
}

/**
 * millis is epoch milliseconds. It is converted in the device's current default zone on every
 * call, so the shown text follows zone changes. The pattern uses a 24-hour HH field, unlike
 * formatTime's 12-hour text.
 */
private fun formatTimestamp(millis: Long): String {
    val instant = Instant.ofEpochMilli(millis)
        .atZone(ZoneId.systemDefault())
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")
    return instant.format(formatter)
}
