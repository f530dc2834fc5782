/*
 * Holds every user-facing string of the D-Day screens in one `Strings` table, with one instance
 * each for Korean and English. Most fields are plain text. The rest are lambdas that build a
 * phrase from counts, day numbers, month/day values or a title, so each language can order words
 * and choose forms its own way. `stringsFor` turns the saved `AppLanguage` setting into one of the
 * two tables, resolving the system option from the JVM default locale. `LocalStrings` then carries
 * that table down a Compose tree, where any composable below a provider can read it with
 * `LocalStrings.current`.
 */
package com.torbetia.dday.ui.i18n

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.torbetia.dday.data.AppLanguage
import java.util.Locale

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
    val notifOff: String,
    val notificationCount: String,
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
    // Turns a stored repeat key into its display label. Matching is exact and case-sensitive, so
    // "Weekly", "daily" or an empty string all fall through to `repeatNone`. For example,
    // `repeatLabelOf("monthly")` gives "매월" with the Korean table and "Monthly" with the English
    // one. `repeatLabelOf("yearly ")` with a trailing space gives `repeatNone`. Note that
    // `repeatNone` and `repeatNever` are separate fields. In Korean they read "반복 안 함" and "안 함",
    // while in English both are "Never", so swapping them changes only the Korean text.
    fun repeatLabelOf(value: String): String = when (value) {
        "weekly" -> repeatWeekly
        "monthly" -> repeatMonthly
        "yearly" -> repeatYearly
        else -> repeatNone
    }
}

/**
 * Every Strings field has no default, so adding a field means filling it here and in
 * EnglishStrings, or neither set compiles. lunarChip(4, 15, true) gives "음력 윤4.15", with the leap
 * marker before the month.
 */
val KoreanStrings = Strings(
    ok = "확인", cancel = "취소", save = "저장", delete = "삭제", edit = "수정", close = "닫기", share = "공유",
    appTitle = "기념일", sortClosest = "가까운 순", sortNewest = "최신 순", settings = "설정",
    addDDay = "D-Day 추가", emptyTitle = "아직 D-Day가 없어요",
    emptyBody = "아래 + 버튼을 눌러\n첫 번째 D-Day를 추가해보세요", emptyCta = "첫 D-Day 추가하기",
    pastSectionLabel = "지난 D-Day", renew = "다시 등록", todayLabel = "오늘",
    daysPast = { "${it}일 지남" },
    lunarChip = { m, d, leap -> "음력 ${if (leap) "윤" else ""}$m.$d" },
    deleteConfirmTitle = "삭제할까요?",
    deleteConfirmBody = { "'$it'을(를) 삭제합니다. 되돌릴 수 없어요." },
    summary = { total, nextDays ->
        buildString {
            // The " · " separator matches summaryNoUpcoming, so both header forms read
            // alike. For example, total 3 gives "3개의 기념일 · ".
            append("${total}개의 기념일 · ")
            // Only exactly `0L` takes the "today" branch. Any other value, including a negative
            // one, is printed as a plain day count. For example, `summary(3, 5L)` yields "3개의 기념일
            // · 가장 가까운 건 5일 후" and `summary(3, 0L)` yields "3개의 기념일 · 가장 가까운 건 오늘". Because the
            // count is interpolated as it is, formatting such as digit grouping would have to be
            // applied before the value reaches this lambda.
            append(if (nextDays == 0L) "가장 가까운 건 오늘" else "가장 가까운 건 ${nextDays}일 후")
        }
    },
    summaryNoUpcoming = { "${it}개의 기념일 · 다가오는 일정 없음" },
    newDDayTitle = "새 D-Day", editDDayTitle = "D-Day 수정",
    titleLabel = "제목", titlePlaceholder = "무슨 날인가요?",
    iconLabel = "아이콘", dateLabel = "날짜",
    solar = "양력", lunar = "음력", leapMonth = "윤달",
    jumpToToday = "오늘로",
    repeatLabel = "반복", repeatNone = "반복 안 함",
    repeatNever = "안 함", repeatWeekly = "매주", repeatMonthly = "매월", repeatYearly = "매년",
    notificationLabel = "알림", notificationTimeLabel = "알림 시간", notificationDaysLabel = "며칠 전에 알릴까요?",
    notificationHint = "D-Day 전에 미리 알려드려요",
    notifOff = "알림 없음", notificationCount = "개 알림",
    datePlaceholder = "날짜를 선택하세요",
    renewTitle = "다시 등록하기", renewBody = "언제로 옮길까요?",
    renewWeek = "1주 후", renewMonth = "1달 후", renewYear = "1년 후", renewCustom = "직접 설정",
    appearance = "화면", themeSystem = "시스템 설정", themeLight = "라이트", themeDark = "다크",
    language = "언어", languageSystem = "시스템 설정", languageKorean = "한국어", languageEnglish = "English",
    listSection = "목록", separatePastLabel = "지난 D-Day 아래로 모으기",
    separatePastDesc = "이미 지난 항목을 목록 끝으로 보냅니다",
    notificationSection = "알림",
    defaultNotificationTime = "기본 알림 시간", defaultNotificationTimeDesc = "새 D-Day를 추가할 때 기본으로 쓰는 시각",
    batteryOptimization = "배터리 최적화 해제", batteryOptimizationDesc = "알림이 늦게 오면 여기서 해제하세요",
    batteryAlreadyDisabled = "이미 해제되어 있어요",
    backupSection = "백업 & 복원",
    exportBackup = "백업 내보내기", exportBackupDesc = "JSON 파일로 공유합니다",
    saveToDevice = "기기에 저장", saveToDeviceDesc = "폴더를 골라 파일로 저장합니다",
    importBackup = "백업 가져오기", importBackupDesc = "JSON 파일에서 복원합니다",
    lastBackup = { "마지막 백업: $it" }, neverBackedUp = "아직 백업한 적이 없어요",
    aboutSection = "정보", version = "버전",
    restoreConfirmTitle = "복원할까요?",
    restoreConfirmBody = { "백업 파일에 ${it}개의 D-Day가 있습니다." },
    restoreReplace = "덮어쓰기", restoreMerge = "추가하기",
    restoreDone = { "${it}개를 복원했어요" },
    undoRestore = "복원 되돌리기", undoRestoreDesc = "덮어쓰기 직전 상태로 되돌립니다",
    undoRestoreDone = "이전 상태로 되돌렸어요",
    restoreOverwriteWarning = "덮어쓰면 지금 목록이 모두 지워집니다. 되돌리기는 설정에서 할 수 있어요.",
    restoreFailed = { "복원 실패: $it" },
    exportDone = "백업을 저장했어요", exportFailed = "백업에 실패했어요",
    emojiSearchPlaceholder = "이모지 검색", emojiRecent = "최근 사용",
    emojiSearchResult = { query, count -> "'$query' 검색 결과 ${count}개" },
    emojiCategoryCount = { name, count -> "$name · ${count}개" },
    emojiNoResult = "검색 결과가 없어요", emojiAll = "전체",
    iconPickerTitle = "아이콘 고르기", iconPickerConfirm = "이걸로 할게요",
    shareCardTitle = "이미지로 공유", shareCardButton = "이미지 공유",
    shareFailed = "공유에 실패했어요",
)

/**
 * English needs singular and plural forms, but only daysPast switches: 1 gives "1 day ago" and 2
 * gives "2 days ago". lunarChip(4, 15, true) gives "Lunar leap 4.15".
 */
val EnglishStrings = Strings(
    ok = "OK", cancel = "Cancel", save = "Save", delete = "Delete", edit = "Edit", close = "Close", share = "Share",
    appTitle = "D-Days", sortClosest = "By date", sortNewest = "Newest", settings = "Settings",
    addDDay = "Add D-Day", emptyTitle = "No D-Days yet",
    emptyBody = "Tap the + button below\nto add your first D-Day", emptyCta = "Add your first D-Day",
    pastSectionLabel = "Past", renew = "Renew", todayLabel = "Today",
    daysPast = { if (it == 1L) "1 day ago" else "$it days ago" },
    lunarChip = { m, d, leap -> "Lunar ${if (leap) "leap " else ""}$m.$d" },
    deleteConfirmTitle = "Delete this?",
    deleteConfirmBody = { "'$it' will be deleted. This can't be undone." },
    summary = { total, nextDays ->
        "$total events · " + if (nextDays == 0L) "nearest is today" else "nearest in $nextDays days"
    },
    summaryNoUpcoming = { "$it events · nothing upcoming" },
    newDDayTitle = "New D-Day", editDDayTitle = "Edit D-Day",
    titleLabel = "Title", titlePlaceholder = "What's the occasion?",
    iconLabel = "Icon", dateLabel = "Date",
    solar = "Solar", lunar = "Lunar", leapMonth = "Leap month",
    jumpToToday = "Today",
    repeatLabel = "Repeat", repeatNone = "Never",
    repeatNever = "Never", repeatWeekly = "Weekly", repeatMonthly = "Monthly", repeatYearly = "Yearly",
    notificationLabel = "Notification", notificationTimeLabel = "Notify at", notificationDaysLabel = "How early should we remind you?",
    notificationHint = "We'll remind you before the day",
    notifOff = "No reminder", notificationCount = " reminders",
    datePlaceholder = "Pick a date",
    renewTitle = "Set a new date", renewBody = "When should it move to?",
    renewWeek = "In 1 week", renewMonth = "In 1 month", renewYear = "In 1 year", renewCustom = "Pick a date",
    appearance = "Appearance", themeSystem = "System", themeLight = "Light", themeDark = "Dark",
    language = "Language", languageSystem = "System", languageKorean = "한국어", languageEnglish = "English",
    listSection = "List", separatePastLabel = "Group past D-Days at the bottom",
    separatePastDesc = "Moves items that already passed to the end",
    notificationSection = "Notifications",
    defaultNotificationTime = "Default time", defaultNotificationTimeDesc = "Used when you add a new D-Day",
    batteryOptimization = "Disable battery optimization", batteryOptimizationDesc = "Do this if notifications arrive late",
    batteryAlreadyDisabled = "Already disabled",
    backupSection = "Backup & Restore",
    exportBackup = "Export backup", exportBackupDesc = "Share as a JSON file",
    saveToDevice = "Save to device", saveToDeviceDesc = "Pick a folder and save the file",
    importBackup = "Import backup", importBackupDesc = "Restore from a JSON file",
    lastBackup = { "Last backup: $it" }, neverBackedUp = "No backup yet",
    aboutSection = "About", version = "Version",
    restoreConfirmTitle = "Restore?",
    restoreConfirmBody = { "The backup contains $it D-Days." },
    restoreReplace = "Replace", restoreMerge = "Merge",
    restoreDone = { "Restored $it items" },
    undoRestore = "Undo restore", undoRestoreDesc = "Go back to the state before the overwrite",
    undoRestoreDone = "Reverted to the previous state",
    restoreOverwriteWarning = "Replacing clears your current list. You can undo it from Settings.",
    restoreFailed = { "Restore failed: $it" },
    exportDone = "Backup saved", exportFailed = "Backup failed",
    emojiSearchPlaceholder = "Search emoji", emojiRecent = "Recently used",
    emojiSearchResult = { query, count -> "$count results for '$query'" },
    emojiCategoryCount = { name, count -> "$name · $count" },
    emojiNoResult = "No matches", emojiAll = "All",
    iconPickerTitle = "Choose an icon", iconPickerConfirm = "Use this",
    shareCardTitle = "Share as image", shareCardButton = "Share image",
    shareFailed = "Sharing failed",
)

/**
 * A static composition local does not track which composables read it. When a provider supplies a
 * different table, the whole subtree under that provider recomposes, which suits a value like the
 * UI language that changes rarely. The factory's `KoreanStrings` is returned to any reader with no
 * provider above it, so such a read gets the Korean table instead of failing.
 */
val LocalStrings: ProvidableCompositionLocal<Strings> = staticCompositionLocalOf { KoreanStrings }

/**
 * Because this is a `when` expression with no `else` branch, it must cover every `AppLanguage`
 * value. Adding a new language constant therefore stops this function from compiling until it gets
 * a branch here, and a matching `Strings` instance must also be written. Each branch returns one
 * of the shared top-level tables rather than building a new one, so repeated calls for the same
 * language give the identical object.
 */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    // An explicit Korean choice ignores the device locale entirely.
    AppLanguage.KOREAN -> KoreanStrings
    // An explicit English choice likewise ignores the device locale, so an English setting on a
    // Korean-language device still shows English.
    AppLanguage.ENGLISH -> EnglishStrings
    // `Locale.getDefault().language` is the lowercase ISO 639 language code, so any Korean region
    // variant such as ko-KR compares equal to "ko" here and gets the Korean table. Every other
    // language, not only English, falls back to `EnglishStrings`. The default locale is read on
    // each call and nothing is cached in this function. Whether a device locale change shows up
    // therefore depends on when callers invoke `stringsFor` again and on whether the JVM default
    // has been updated by then.
    AppLanguage.SYSTEM -> if (Locale.getDefault().language == "ko") KoreanStrings else EnglishStrings
}
