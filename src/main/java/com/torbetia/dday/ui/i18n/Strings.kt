package com.torbetia.dday.ui.i18n

/**
 * UI 문자열 테이블.
 */
data class Strings(
    val ok: String,
    val cancel: String,
    val save: String,
    val delete: String,
    val edit: String,
    val close: String,
    val share: String,

    val appTitle: String,
    val sortClosest: String,
    val sortNewest: String,
    val settings: String,
    val addDDay: String,
    val emptyTitle: String,
    val emptyBody: String,
    val emptyCta: String,
    val pastSectionLabel: String,
    val renew: String,
    val todayLabel: String,
    val daysPast: (Long) -> String,
    val lunarChip: (Int, Int, Boolean) -> String,
    val deleteConfirmTitle: String,
    val deleteConfirmBody: (String) -> String,
    val summary: (Int, Long) -> String,
    val summaryNoUpcoming: (Int) -> String,

    val newDDayTitle: String,
    val editDDayTitle: String,
    val titleLabel: String,
    val titlePlaceholder: String,
    val iconLabel: String,
    val dateLabel: String,
    val solar: String,
    val lunar: String,
    val leapMonth: String,
    val jumpToToday: String,
    val repeatLabel: String,
    val repeatNone: String,
    val repeatNever: String,
    val repeatWeekly: String,
    val repeatMonthly: String,
    val repeatYearly: String,
    val notificationLabel: String,
    val notificationTimeLabel: String,
    val notificationDaysLabel: String,
    val notificationHint: String,
    val datePlaceholder: String,

    val renewTitle: String,
    val renewBody: String,
    val renewWeek: String,
    val renewMonth: String,
    val renewYear: String,
    val renewCustom: String,

    val appearance: String,
    val themeSystem: String,
    val themeLight: String,
    val themeDark: String,
    val language: String,
    val languageSystem: String,
    val languageKorean: String,
    val languageEnglish: String,
    val listSection: String,
    val separatePastLabel: String,
    val separatePastDesc: String,
    val notificationSection: String,
    val defaultNotificationTime: String,
    val defaultNotificationTimeDesc: String,
    val batteryOptimization: String,
    val batteryOptimizationDesc: String,
    val batteryAlreadyDisabled: String,
    val backupSection: String,
    val exportBackup: String,
    val exportBackupDesc: String,
    val saveToDevice: String,
    val saveToDeviceDesc: String,
    val importBackup: String,
    val importBackupDesc: String,
    val lastBackup: (String) -> String,
    val neverBackedUp: String,
    val aboutSection: String,
    val version: String,
    val restoreConfirmTitle: String,
    val restoreConfirmBody: (Int) -> String,
    val restoreReplace: String,
    val restoreMerge: String,
    val restoreDone: (Int) -> String,
    val undoRestore: String,
    val undoRestoreDesc: String,
    val undoRestoreDone: String,
    val restoreOverwriteWarning: String,
    val restoreFailed: (String) -> String,
    val exportDone: String,
    val exportFailed: String,

    // 이모지 선택기
    val emojiSearchPlaceholder: String,
    val emojiRecent: String,
    val emojiSearchResult: (String, Int) -> String,
    val emojiCategoryCount: (String, Int) -> String,
    val emojiNoResult: String,
    val emojiAll: String,
    val iconPickerTitle: String,
    val iconPickerConfirm: String,

    // 공유
    val shareCardTitle: String,
    val shareCardButton: String,
    val shareFailed: String,

    ) {
    // Maps a stored repeat value to its label. Matching is exact and case-sensitive, so only the
    // lowercase keys "weekly", "monthly" and "yearly" get their own labels; any other string,
    // including an empty one or "Weekly", shows repeatNone rather than failing. The repeatNever
    // label is never returned here, so callers that want it must pick it themselves. Adding a new
    // repeat kind means adding a field to this class and a branch here; otherwise that kind is
    // silently shown as repeatNone.
    fun repeatLabelOf(value: String): String = when (value) {
        "weekly" -> repeatWeekly
        "monthly" -> repeatMonthly
        "yearly" -> repeatYearly
        else -> repeatNone
    }
}
