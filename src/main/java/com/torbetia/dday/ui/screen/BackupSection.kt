/*
 * Renders the backup part of a settings column: share, save-to-device and import rows, an optional
 * undo-restore row, a thin divider and a line reporting the last backup time. The class only holds
 * strings, colors, a settings snapshot and callbacks. Each row forwards its tap straight to the
 * matching callback, so all export, import and restore work happens in the caller. SectionContent
 * extends ColumnScope, so it must be called from inside a Column.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.ui.component.SettingRow
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.theme.AppColors
import com.torbetia.dday.ui.theme.tabularFigures

internal class BackupSection(
    private val s: Strings,
    private val onExportShare: () -> Unit,
    private val onExportToDevice: () -> Unit,
    private val onImport: () -> Unit,
    private val canUndoRestore: Boolean,
    private val c: AppColors,
    private val onUndoRestore: () -> Unit,
    private val settings: AppSettings,
) {
    @Composable
    fun ColumnScope.SectionContent() {
        // Only this first row sets showDivider; the other rows leave it at SettingRow's default.
        SettingRow(
            label = s.exportBackup,
            desc = s.exportBackupDesc,
            showDivider = true,
            onClick = onExportShare,
        )
        SettingRow(
            label = s.saveToDevice,
            desc = s.saveToDeviceDesc,
            onClick = onExportToDevice,
        )
        SettingRow(
            label = s.importBackup,
            desc = s.importBackupDesc,
            onClick = onImport,
        )
        // The undo row appears only while canUndoRestore is true, and its label uses the accent
        // color.
        if (canUndoRestore) {
            SettingRow(
                label = s.undoRestore,
                desc = s.undoRestoreDesc,
                labelColor = c.accent,
                onClick = onUndoRestore,
            )
        }
        // Divider above the last backup time.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(c.divider),
        )
        // A lastBackupAt of 0L is read as no backup ever made and shows s.neverBackedUp. Any other
        // value goes through formatTimestamp and is wrapped by s.lastBackup.
        Text(
            text = if (settings.lastBackupAt == 0L) {
                s.neverBackedUp
            } else {
                s.lastBackup(formatTimestamp(settings.lastBackupAt))
            },
            modifier = Modifier.padding(vertical = 13.dp),
            color = c.textMuted,
            fontSize = 11.5.sp,
            style = tabularFigures,
        )
    }
}
