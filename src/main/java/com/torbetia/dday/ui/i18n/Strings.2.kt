package com.torbetia.dday.ui.i18n

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.torbetia.dday.data.AppLanguage
import java.util.Locale

/**
 * 앱의 모든 사용자 노출 문자열. 한국어가 기본이고 영어를 추가로 지원한다.
 */
data class Strings(
    val ok: String,
    val cancel: String,
    val save: String,
    val delete: String,
    val edit: String,
    val close: String,
    val share: String,
    val home: String,
    val sortByDate: String,
    val sortByRecentlyAdded: String,
    val settings: String,
    val addDDay: String,
    val noDDaysYet: String,
    val tapPlusHint: String,
    val addFirstDDay: String,
    val pastSection: String,
    val renew: String,
    val todayLabel: String,
    val daysAgo: (Long) -> String,
    val lunarDate: (month: Int, day: Int, leap: Boolean) -> String,
    val deleteQuestion: String,
    val deleteMessage: (title: String) -> String,
    val headerSummary: (total: Int, nextDays: Long) -> String,
    val headerSummaryNoUpcoming: (total: Int) -> String,
    val newDDay: String,
    val editDDay: String,
    val title: String,
    val titlePlaceholder: String,
    val icon: String,
    val date: String,
    val solar: String,
    val lunar: String,
    val leapMonth: String,
    val todayButton: String,
    val repeat: String,
    val repeatNever: String,
    val never: String,
    val weekly: String,
    val monthly: String,
    val yearly: String,
    val notification: String,
    val notifyAt: String,
    val notifyAtHint: String,
    val notifyBeforeDay: String,
    val pickDate: String,
    val pickNewDate: String,
    val whenToMove: String,
    val oneWeekLater: String,
    val oneMonthLater: String,
    val oneYearLater: String,
    val customDate: String,
    val appearance: String,
    val appearanceSystem: String,
    val appearanceLight: String,
    val appearanceDark: String,
    val language: String,
    val languageSystem: String,
    val languageKorean: String,
    val languageEnglish: String,
    val listOptions: String,
    val moveExpiredToEnd: String,
    val moveExpiredToEndHint: String,
    val notifications: String,
    val defaultNotifyTime: String,
    val defaultNotifyTimeHint: String,
    val batteryOptimization: String,
    val batteryOptimizationHint: String,
    val batteryOptimizationAlreadyOff: String,
    val backupRestore: String,
    val backupExport: String,
    val backupExportHint: String,
    val backupExportSaveLocal: String,
    val backupExportSaveLocalHint: String,
    val backupImport: String,
    val backupImportHint: String,
    val lastBackupAt: (String) -> String,
    val noBackupYet: String,
    val about: String,
    val version: String,
    val restoreConfirmTitle: String,
    val restoreConfirmMessage: (count: Int) -> String,
    val replace: String,
    val merge: String,
    val restoredCount: (Int) -> String,
    val undoRestore: String,
    val undoRestoreHint: String,
    val restoreReverted: String,
    val restoreReplaceHint: String,
    val restoreFailed: (reason: String) -> String,
    val backupSaved: String,
    val backupFailed: String,
    // 이모지 피커
    val emojiSearch: String,
    val recentlyUsed: String,
    val searchResults: (query: String, count: Int) -> String,
    val groupHeader: (name: String, count: Int) -> String,
    val noResults: String,
    val emojiSearchAll: String,
    val emojiRandomIcon: String,
    val emojiRandomIconHint: String,
    val emojiShareWithImage: String,
    val emojiShareWithImageHint: String,
    val shareFailed: String,
)

/**
 * Every Strings field has no default, so adding a field means filling it here and in
 * EnglishStrings, or neither set compiles. lunarDate(4, 15, true) gives "음력 윤4.15", with the leap
 * marker before the month.
 */
val KoreanStrings = Strings(
    ok = "확인", cancel = "취소", save = "저장", delete = "삭제", edit = "수정", close = "닫기", share = "공유",
    home = "기념일", sortByDate = "가까운 순", sortByRecentlyAdded = "최신 순", settings = "설정",
    addDDay = "D-Day 추가", noDDaysYet = "아직 D-Day가 없어요",
    tapPlusHint = "아래 + 버튼을 눌러\n첫 번째 D-Day를 추가해보세요", addFirstDDay = "첫 D-Day 추가하기",
    pastSection = "지난 D-Day", renew = "다시 등록", todayLabel = "오늘",
    daysAgo = { "${it}일 지남" },
    lunarDate = { m, d, leap -> "음력 ${if (leap) "윤" else ""}$m.$d" },
    deleteQuestion = "삭제할까요?",
    deleteMessage = { "'$it'을(를) 삭제합니다. 되돌릴 수 없어요." },
    headerSummary = { total, nextDays ->
        buildString {
            // The " · " separator matches headerSummaryNoUpcoming, so both header forms read
            // alike. For example, total 3 gives "3개의 기념일 · ".
            append("${total}개의 기념일 · ")
            // Only nextDays == 0 gets the "오늘" wording. Any other value is printed as a count, so
            // 5 gives "가장 가까운 건 5일 후".
            append(if (nextDays == 0L) "가장 가까운 건 오늘" else "가장 가까운 건 ${nextDays}일 후")
        }
    },
    headerSummaryNoUpcoming = { "${it}개의 기념일 · 다가오는 일정 없음" },
    newDDay = "새 D-Day", editDDay = "D-Day 수정",
    title = "제목", titlePlaceholder = "무슨 날인가요?",
    icon = "아이콘", date = "날짜",
    solar = "양력", lunar = "음력", leapMonth = "윤달",
    todayButton = "오늘로",
    repeat = "반복", repeatNever = "반복 안 함",
    never = "안 함", weekly = "매주", monthly = "매월", yearly = "매년",
    notification = "알림", notifyAt = "알림 시간", notifyAtHint = "며칠 전에 알릴까요?",
    notifyBeforeDay = "D-Day 전에 미리 알려드려요",
    pickDate = "날짜를 선택하세요",
    pickNewDate = "다시 등록하기", whenToMove = "언제로 옮길까요?",
    oneWeekLater = "1주 후", oneMonthLater = "1달 후", oneYearLater = "1년 후", customDate = "직접 설정",
    appearance = "화면", appearanceSystem = "시스템 설정", appearanceLight = "라이트", appearanceDark = "다크",
    language = "언어", languageSystem = "시스템 설정", languageKorean = "한국어", languageEnglish = "English",
    listOptions = "목록", moveExpiredToEnd = "지난 D-Day 아래로 모으기",
    moveExpiredToEndHint = "이미 지난 항목을 목록 끝으로 보냅니다",
    notifications = "알림",
    defaultNotifyTime = "기본 알림 시간", defaultNotifyTimeHint = "새 D-Day를 추가할 때 기본으로 쓰는 시각",
    batteryOptimization = "배터리 최적화 해제", batteryOptimizationHint = "알림이 늦게 오면 여기서 해제하세요",
    batteryOptimizationAlreadyOff = "이미 해제되어 있어요",
    backupRestore = "백업 & 복원",
    backupExport = "백업 내보내기", backupExportHint = "JSON 파일로 공유합니다",
    backupExportSaveLocal = "기기에 저장", backupExportSaveLocalHint = "폴더를 골라 파일로 저장합니다",
    backupImport = "백업 가져오기", backupImportHint = "JSON 파일에서 복원합니다",
    lastBackupAt = { "마지막 백업: $it" }, noBackupYet = "아직 백업한 적이 없어요",
    about = "정보", version = "버전",
    restoreConfirmTitle = "복원할까요?",
    restoreConfirmMessage = { "백업 파일에 ${it}개의 D-Day가 있습니다." },
    replace = "덮어쓰기", merge = "추가하기",
    restoredCount = { "${it}개를 복원했어요" },
    undoRestore = "복원 되돌리기", undoRestoreHint = "덮어쓰기 직전 상태로 되돌립니다",
    restoreReverted = "이전 상태로 되돌렸어요",
    restoreReplaceHint = "덮어쓰면 지금 목록이 모두 지워집니다. 되돌리기는 설정에서 할 수 있어요.",
    restoreFailed = { "복원 실패: $it" },
    backupSaved = "백업을 저장했어요", backupFailed = "백업에 실패했어요",
    emojiSearch = "이모지 검색", recentlyUsed = "최근 사용",
    searchResults = { query, count -> "'$query' 검색 결과 ${count}개" },
    groupHeader = { name, count -> "$name · ${count}개" },
    noResults = "검색 결과가 없어요", emojiSearchAll = "전체",
    emojiRandomIcon = "아이콘 고르기", emojiRandomIconHint = "이걸로 할게요",
    emojiShareWithImage = "이미지로 공유", emojiShareWithImageHint = "이미지 공유",
    shareFailed = "공유에 실패했어요",
)

/**
 * English needs singular and plural forms, but only daysAgo switches: 1 gives "1 day ago" and 2
 * gives "2 days ago". lunarDate(4, 15, true) gives "Lunar leap 4.15".
 */
val EnglishStrings = Strings(
    ok = "OK", cancel = "Cancel", save = "Save", delete = "Delete", edit = "Edit", close = "Close", share = "Share",
    home = "D-Days", sortByDate = "By date", sortByRecentlyAdded = "Newest", settings = "Settings",
    addDDay = "Add D-Day", noDDaysYet = "No D-Days yet",
    tapPlusHint = "Tap the + button below\nto add your first D-Day", addFirstDDay = "Add your first D-Day",
    pastSection = "Past", renew = "Renew", todayLabel = "Today",
    daysAgo = { if (it == 1L) "1 day ago" else "$it days ago" },
    lunarDate = { m, d, leap -> "Lunar ${if (leap) "leap " else ""}$m.$d" },
    deleteQuestion = "Delete this?",
    deleteMessage = { "'$it' will be deleted. This can't be undone." },
    headerSummary = { total, nextDays ->
        "$total events · " + if (nextDays == 0L) "nearest is today" else "nearest in $nextDays days"
    },
    headerSummaryNoUpcoming = { "$it events · nothing upcoming" },
    newDDay = "New D-Day", editDDay = "Edit D-Day",
    title = "Title", titlePlaceholder = "What's the occasion?",
    icon = "Icon", date = "Date",
    solar = "Solar", lunar = "Lunar", leapMonth = "Leap month",
    todayButton = "Today",
    repeat = "Repeat", repeatNever = "Never",
    never = "Never", weekly = "Weekly", monthly = "Monthly", yearly = "Yearly",
    notification = "Notification", notifyAt = "Notify at", notifyAtHint = "How early should we remind you?",
    notifyBeforeDay = "We'll remind you before the day",
    pickDate = "Pick a date",
    pickNewDate = "Set a new date", whenToMove = "When should it move to?",
    oneWeekLater = "In 1 week", oneMonthLater = "In 1 month", oneYearLater = "In 1 year", customDate = "Pick a date",
    appearance = "Appearance", appearanceSystem = "System", appearanceLight = "Light", appearanceDark = "Dark",
    language = "Language", languageSystem = "System", languageKorean = "한국어", languageEnglish = "English",
    listOptions = "List", moveExpiredToEnd = "Group past D-Days at the bottom",
    moveExpiredToEndHint = "Moves items that already passed to the end",
    notifications = "Notifications",
    defaultNotifyTime = "Default time", defaultNotifyTimeHint = "Used when you add a new D-Day",
    batteryOptimization = "Disable battery optimization", batteryOptimizationHint = "Do this if notifications arrive late",
    batteryOptimizationAlreadyOff = "Already disabled",
    backupRestore = "Backup & Restore",
    backupExport = "Export backup", backupExportHint = "Share as a JSON file",
    backupExportSaveLocal = "Save to device", backupExportSaveLocalHint = "Pick a folder and save the file",
    backupImport = "Import backup", backupImportHint = "Restore from a JSON file",
    lastBackupAt = { "Last backup: $it" }, noBackupYet = "No backup yet",
    about = "About", version = "Version",
    restoreConfirmTitle = "Restore?",
    restoreConfirmMessage = { "The backup contains $it D-Days." },
    replace = "Replace", merge = "Merge",
    restoredCount = { "Restored $it items" },
    undoRestore = "Undo restore", undoRestoreHint = "Go back to the state before the overwrite",
    restoreReverted = "Reverted to the previous state",
    restoreReplaceHint = "Replacing clears your current list. You can undo it from Settings.",
    restoreFailed = { "Restore failed: $it" },
    backupSaved = "Backup saved", backupFailed = "Backup failed",
    emojiSearch = "Search emoji", recentlyUsed = "Recently used",
    searchResults = { query, count -> "$count results for '$query'" },
    groupHeader = { name, count -> "$name · $count" },
    noResults = "No matches", emojiSearchAll = "All",
    emojiRandomIcon = "Choose an icon", emojiRandomIconHint = "Use this",
    emojiShareWithImage = "Share as image", emojiShareWithImageHint = "Share image",
    shareFailed = "Sharing failed",
)

/**
 * With no provider above it, this falls back to Korean. That differs from stringsFor(SYSTEM),
 * which falls back to English for any non-Korean locale. Because the local is static, a new
 * provided value recomposes the whole subtree under the provider instead of tracking individual
 * reads. That suits a value that only changes when the language setting changes.
 */
val LocalStrings: ProvidableCompositionLocal<Strings> = staticCompositionLocalOf { KoreanStrings }

/**
 * The when is used as an expression over the enum, so it must be exhaustive. A new AppLanguage
 * value will not compile until it gets a branch here.
 */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    AppLanguage.KOREAN -> KoreanStrings
    AppLanguage.ENGLISH -> EnglishStrings
    // Only the language code is compared, so any region counts: "ko" matches ko-KR and ko-KP
    // alike. Every other language falls back to English. The default locale is read on each call,
    // so a system language change only shows once this is called again.
    AppLanguage.SYSTEM -> if (Locale.getDefault().language == "ko") KoreanStrings else EnglishStrings
}
