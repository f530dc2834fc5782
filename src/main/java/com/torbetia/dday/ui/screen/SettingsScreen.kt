/*
 * Draws the settings screen from the given AppSettings and reports every change through callbacks,
 * so new values appear only when the caller passes updated settings back in. The only state the
 * screen owns is the showTimePicker flag. A scrolling column of section cards builds most of its
 * content by creating a section object and calling its SectionContent inside the card. Two dialogs
 * are drawn after the Scaffold: a time picker opened through the local flag, and a restore prompt
 * shown whenever the caller supplies a non-null pendingRestore. The top-level helpers format a
 * time and an epoch timestamp for display.
 */
package com.torbetia.dday.ui.screen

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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.theme.AppColors
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The restore dialog has no local flag. It appears while pendingRestore is non-null and stays
 * until the caller clears it. None of its buttons does that by itself; each only invokes
 * onRestoreConfirm or onRestoreDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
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
    onRestoreConfirm: (items: List<DDayEntity>, replace: Boolean) -> Unit,
    onRestoreDismiss: () -> Unit,
    onUndoRestore: () -> Unit
) {
    val colors = LocalAppColors.current
    val s = LocalStrings.current
    // Held with remember rather than rememberSaveable, so an open time picker closes when the
    // activity is recreated.
    val showTimePicker = remember { mutableStateOf(false) }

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
                    // The section object is built from the current arguments on each
                    // recomposition, and its SectionContent is called with that object as
                    // receiver, inside the card's content lambda.
                    with(ThemeAndLanguageSection(s, settings, onThemeChange, colors, onLanguageChange)) { SectionContent() }
                }

                SectionCard(s.listSection) {
                    with(SeparatePastRowSection(s, settings, onSeparatePastChange, colors)) { SectionContent() }
                }

                SectionCard(s.notificationSection) {
                    // This section receives the same showTimePicker state that the dialog below
                    // reads. That shared state is the only link between the section and the picker
                    // dialog.
                    with(ReminderAndBatterySection(s, settings, onBatteryOptimization, showTimePicker)) { SectionContent() }
                }

                SectionCard(s.backupSection) {
                    // Undo availability comes from the caller through canUndoRestore; this screen
                    // does not track whether a restore happened.
                    with(
                        BackupSection(s, onExportShare, onExportToDevice, onImport, canUndoRestore, colors, onUndoRestore, settings)
                    ) { SectionContent() }
                }

                SectionCard(s.aboutSection) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            s.version, color = colors.textSecondary, fontSize = 13.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            appVersion, color = colors.textPrimary, fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    HorizontalDivider(color = colors.card)
                    Text(
                        s.appTitle, color = colors.textMuted, fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp
                    )
                }
            }

            // The 40 dp gap is added on top of the bottom inset, so the trailing space grows on
            // devices with a navigation bar.
            Spacer(Modifier.height(40.dp + insets.calculateBottomPadding()))
        }
    }

    // The picker state is remembered only while this branch is composed. Closing the dialog drops
    // it, so each opening starts again from the current defaultNotificationHour and
    // defaultNotificationMinute.
    if (showTimePicker.value) {
        // is24Hour = false shows a 12-hour picker, matching the 12-hour text that formatTime
        // produces. state.hour is still reported in the 0 to 23 range.
        val state = rememberTimePickerState(
            initialHour = settings.defaultNotificationHour,
            initialMinute = settings.defaultNotificationMinute,
            is24Hour = false
        )
        // Only the confirm button passes the chosen time to the caller. Tapping outside the dialog
        // or pressing cancel closes it and discards the picker's value.
        AlertDialog(
            onDismissRequest = { showTimePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    onDefaultTimeChange(state.hour, state.minute)
                    showTimePicker.value = false
                }) { ConfirmButtonLabel(s, colors) }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker.value = false }) { DismissButtonLabel(s, colors) }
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

    if (pendingRestore != null) {
        // The replace path (replace = true) sits in the confirm slot.
        AlertDialog(
            onDismissRequest = onRestoreDismiss,
            confirmButton = {
                TextButton(onClick = { onRestoreConfirm(pendingRestore, true) }) {
                    RestoreReplaceLabel(s, colors)
                }
            },
            dismissButton = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = { onRestoreConfirm(pendingRestore, false) }) {
                        RestoreMergeLabel(s, colors)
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
                    // The body shows pendingRestore.size through restoreConfirmBody. An empty list
                    // still opens the dialog with a count of zero.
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
 * Maps a 0 to 23 hour onto a 12-hour clock. Hour 0 becomes 12 with the first label; hours 1 to 11
 * keep their value with the first label; hour 12 stays 12 with the second label; hours 13 to 23
 * subtract 12. For example, 13:30 gives h12 = 1 and "1:30" after the second label.
 */
internal fun formatTime(hour: Int, minute: Int): String {
    val h12 = when {
        hour == 0 -> 12
        hour > 12 -> hour - 12
        else -> hour
    }
    val amPm = if (hour < 12) "오전" else "오후"
    // %02d pads the minute, so minute 5 prints as "05". The hour is not padded.
    return String.format("%s %d:%02d", amPm, h12, minute)
}

/**
 * Reads millis as epoch milliseconds and converts them in the device's current default zone, so
 * the same value can print differently after a time zone change.
 */
internal fun formatTimestamp(millis: Long): String {
    val dateTime = Instant.ofEpochMilli(millis)
        .atZone(ZoneId.systemDefault())
    // The pattern gives a four-digit year, dot-separated month and day, and a 24-hour time. A new
    // formatter is built on every call.
    val formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")
    return dateTime.format(formatter)
}

/**
 * The label helpers below share one styling rule. Buttons that act (ok, replace, merge) use the
 * accent color in SemiBold, and the cancel labels use textSecondary with default weight.
 */
@Composable
private fun ConfirmButtonLabel(s: Strings, colors: AppColors) {
    Text(s.ok, color = colors.accent, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun DismissButtonLabel(s: Strings, colors: AppColors) {
    Text(s.cancel, color = colors.textSecondary)
}

/** Label of the button that restores with replace = true. */
@Composable
private fun RestoreReplaceLabel(s: Strings, colors: AppColors) {
    Text(s.restoreReplace, color = colors.accent, fontWeight = FontWeight.SemiBold)
}

/** Label of the button that restores with replace = false, which merges. */
@Composable
private fun RestoreMergeLabel(s: Strings, colors: AppColors) {
    Text(s.restoreMerge, color = colors.accent, fontWeight = FontWeight.SemiBold)
}

/**
 * Shows the same cancel string and style as DismissButtonLabel, but is used for the restore
 * dialog.
 */
@Composable
private fun RestoreCancelLabel(s: Strings, colors: AppColors) {
    Text(s.cancel, color = colors.textSecondary)
}
