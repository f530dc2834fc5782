/*
 * Keeps the D-Day list screen state and applies every change to stored items. The DAO's item flow,
 * the sort mode, the settings flow and a refresh counter are merged into one UI state. Writes go
 * to the DAO, which feeds that flow, and each write also cancels and reschedules that item's
 * notifications. Any change to the item list is also sent to the widget. Backup restore can
 * overwrite the data, keeping a snapshot so the last overwrite can be undone.
 */
package com.torbetia.dday.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.torbetia.dday.data.AppDatabase
import com.torbetia.dday.data.AppLanguage
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.data.BackupManager
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.DDayForm
import com.torbetia.dday.data.RepeatMode
import com.torbetia.dday.data.SettingsStore
import com.torbetia.dday.data.ThemeMode
import com.torbetia.dday.notification.NotificationHelper
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.util.LunarCalendarHelper
import com.torbetia.dday.util.LunarDate
import com.torbetia.dday.util.NextOccurrence
import com.torbetia.dday.widget.DDayWidgetUpdater
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DDayViewModel(application: Application) : AndroidViewModel(application) {

    private val dao = AppDatabase.getInstance(application).ddayDao()
    private val notificationHelper = NotificationHelper(application)
    private val settingsStore = SettingsStore(application)
    private val widgetUpdater = DDayWidgetUpdater(application)

    private val _sortMode = MutableStateFlow(SortMode.CLOSEST)
    private val _refreshTrigger = MutableStateFlow(0L)

    /**
     * The lambda runs again whenever any of the four sources emits. The trigger's value is
     * ignored; it only forces daysUntil to be recomputed against the current day. The collector
     * started in init stays subscribed while viewModelScope lives.
     */
    val uiState: StateFlow<DDayUiState> = combine(
        dao.getAll(),
        _sortMode,
        settingsStore.settings,
        _refreshTrigger
    ) { items, sort, settings, _ ->
        val sorted = when (sort) {
            // The sort uses absolute distance, so an item 2 days past comes before one 3 days
            // ahead. sortedBy is stable, so ties keep the DAO order.
            SortMode.CLOSEST -> items.sortedBy { abs(DDayCalc.daysUntil(it.date)) }
            SortMode.NEWEST -> items.sortedByDescending { it.createdAt }
        }
        // partition keeps the sorted order within each group, so a list with days [-1, 2, -5, 10]
        // becomes [2, 10, -1, -5]. Items due today count as upcoming.
        DDayUiState(
            items = if (settings.separatePastItems) sorted.partition { DDayCalc.daysUntil(it.date) >= 0 }.let { it.first + it.second } else sorted,
            sortMode = sort,
            settings = settings
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DDayUiState())

    init {
        // 항목 목록이 바뀌면 위젯을 갱신한다.
        viewModelScope.launch {
            // distinctUntilChanged compares lists by equality, so a refresh that yields the same
            // list does not republish it. A sort toggle reorders the list and does publish.
            uiState.map { it.items }
                .distinctUntilChanged()
                .collect { widgetUpdater.publish(it) }
        }
    }

    /**
     * A MutableStateFlow drops a value equal to its current one, so the current millisecond time
     * gives the trigger a new value on each call. Repeating items are advanced before the trigger
     * changes.
     */
    fun refresh() {
        viewModelScope.launch {
            advanceRepeatingItems()
            _refreshTrigger.value = System.currentTimeMillis()
        }
    }

    private suspend fun advanceRepeatingItems() {
        val allItems = dao.getAllOnce()
        allItems.forEach { item ->
            val next = DDayCalc.computeNextOccurrence(item) ?: return@forEach
            notificationHelper.cancelNotifications(item.id)
            val updated = item.copy(
                date = next.solar,
                lunarDate = next.lunar ?: item.lunarDate
            )
            dao.update(updated)
            rescheduleNotifications(updated)
        }
    }

    fun toggleSort() {
        _sortMode.value = when (_sortMode.value) {
            SortMode.CLOSEST -> SortMode.NEWEST
            SortMode.NEWEST -> SortMode.CLOSEST
        }
    }

    fun addDDay(form: DDayForm) {
        viewModelScope.launch {
            val entity = form.toEntity()
            // insert returns the new row id, which the scheduled notifications need. The entity
            // from the form does not carry that id.
            val id = dao.insert(entity)
            settingsStore.pushRecentEmoji(form.emoji)
            rescheduleNotifications(entity.copy(id = id))
        }
    }

    fun updateDDay(entity: DDayEntity, form: DDayForm) {
        viewModelScope.launch {
            // This cancels under the old id first, because rescheduleNotifications only schedules.
            // The edited form may have turned notifications off or changed the days.
            notificationHelper.cancelNotifications(entity.id)
            val updated = form.toEntity(entity)
            dao.update(updated)
            settingsStore.pushRecentEmoji(form.emoji)
            rescheduleNotifications(updated)
        }
    }

    fun deleteDDay(entity: DDayEntity) {
        viewModelScope.launch {
            notificationHelper.cancelNotifications(entity.id)
            dao.delete(entity)
        }
    }

    /**
     * WEEK and MONTH count from the later of the stored date and today. A date three days ago
     * moves to one week from today, while a date ten days ahead moves ten days plus one month. An
     * unparseable stored date counts from today. Non-lunar items get their lunar date cleared.
     */
    fun renewDDay(entity: DDayEntity, option: RenewOption, customDate: String? = null) {
        viewModelScope.launch {
            notificationHelper.cancelNotifications(entity.id)
            val today = LocalDate.now()
            val updated: DDayEntity = when (option) {
                RenewOption.WEEK, RenewOption.MONTH -> {
                    val base = runCatching { LocalDate.parse(entity.date, ISO_FORMATTER) }.getOrDefault(today)
                    val anchor = if (base.isBefore(today)) today else base
                    val newDate = if (option == RenewOption.WEEK) anchor.plusWeeks(1) else anchor.plusMonths(1)
                    val dateStr = newDate.format(ISO_FORMATTER)
                    val newLunar = if (entity.isLunar) {
                        LunarCalendarHelper.toLunarDateString(LunarCalendarHelper.solarToLunar(newDate))
                    } else ""
                    entity.copy(date = dateStr, lunarDate = newLunar)
                }
                RenewOption.CUSTOM -> {
                    // Without customDate, the coroutine ends before any database write. For
                    // non-lunar items, the picked string is stored without parsing.
                    val picked = customDate ?: return@launch
                    val newLunar = if (entity.isLunar) {
                        val parsed = runCatching { LocalDate.parse(picked, ISO_FORMATTER) }.getOrNull() ?: return@launch
                        LunarCalendarHelper.toLunarDateString(LunarCalendarHelper.solarToLunar(parsed))
                    } else ""
                    entity.copy(date = picked, lunarDate = newLunar)
                }
                RenewOption.YEAR -> {
                    if (entity.isLunar && entity.lunarDate.isNotBlank()) {
                        // Yearly repeat is forced only for this calculation; the stored entity
                        // keeps its own repeatMode. Counting from tomorrow moves a date falling on
                        // today a year, as below; a later date, which gives null, stays as it is.
                        val yearly = entity.copy(repeatMode = RepeatMode.YEARLY.value)
                        // If the calculation gives null, the elvis fallback keeps the stored solar
                        // date.
                        val next = DDayCalc.computeNextOccurrence(yearly, today.plusDays(1))
                            ?: NextOccurrence(entity.date)
                        entity.copy(
                            date = next.solar,
                            lunarDate = next.lunar ?: entity.lunarDate
                        )
                    } else {
                        // Years are added until the date is strictly after today. A date falling
                        // today moves one year, a date three and a half years past lands on the
                        // first anniversary after today, and a future date is left unchanged.
                        val original = runCatching { LocalDate.parse(entity.date, ISO_FORMATTER) }.getOrNull()
                            ?: return@launch
                        var nextDate = original
                        while (!nextDate.isAfter(today)) {
                            nextDate = nextDate.plusYears(1)
                        }
                        entity.copy(date = nextDate.format(ISO_FORMATTER), lunarDate = "")
                    }
                }
            }
            dao.update(updated)
            rescheduleNotifications(updated)
        }
    }

    /**
     * Nothing is scheduled when notifications are off or the day list is empty. Callers cancel by
     * id beforehand.
     */
    private fun rescheduleNotifications(entity: DDayEntity) {
        if (!entity.notificationEnabled) return
        val days = entity.notificationDayList
        if (days.isNotEmpty()) {
            notificationHelper.scheduleNotifications(
                entity.id, entity.title, entity.emoji, entity.date, days, entity.notificationHour, entity.notificationMinute
            )
        }
    }

    /**
     * Each setter returns the Job from launch.
     */
    fun setThemeMode(mode: ThemeMode) = viewModelScope.launch { settingsStore.setThemeMode(mode) }

    fun setLanguage(language: AppLanguage) = viewModelScope.launch { settingsStore.setLanguage(language) }

    fun setDefaultNotificationTime(hour: Int, minute: Int) = viewModelScope.launch {
        settingsStore.setDefaultNotificationTime(hour, minute)
    }

    fun setSeparatePastItems(enabled: Boolean) = viewModelScope.launch {
        settingsStore.setSeparatePastItems(enabled)
    }

    /** 현재 저장된 항목 전체를 한 번 읽는다. */
    suspend fun currentItems(): List<DDayEntity> = dao.getAllOnce()

    /**
     * first() reads the current settings once instead of collecting them.
     */
    suspend fun currentSettings(): AppSettings = settingsStore.settings.first()

    /**
     * 백업을 적용한다. replace 면 기기 데이터를 지우고 백업 내용으로 "덮어쓴다".
     * 되돌리기를 위해 지우기 직전 데이터를 스냅샷으로 저장한다.
     */
    suspend fun restore(items: List<DDayEntity>, replace: Boolean) {
        // Without replace, backup items are added next to the existing ones. With replace, the
        // snapshot is saved before deleteAll so undoRestore can rebuild the rows, and
        // notifications are cancelled by their old ids while those rows still exist.
        if (replace) {
            val current = dao.getAllOnce()
            BackupManager.saveSnapshot(getApplication(), current)
            current.forEach { notificationHelper.cancelNotifications(it.id) }
            dao.deleteAll()
        }
        applyItems(items)
    }

    /** 마지막으로 덮어쓴 복원을 직전 데이터로 되돌린다. 성공하면 true. */
    suspend fun undoRestore(): Boolean {
        // Returns false and changes nothing when there is no snapshot. Otherwise it wipes the
        // current rows, reinserts the snapshot and then clears it.
        val snapshot = BackupManager.readSnapshot(getApplication()) ?: return false
        dao.getAllOnce().forEach { notificationHelper.cancelNotifications(it.id) }
        dao.deleteAll()
        applyItems(snapshot)
        BackupManager.clearSnapshot(getApplication())
        return true
    }

    fun hasRestoreSnapshot(): Boolean = BackupManager.hasSnapshot(getApplication())

    fun discardRestoreSnapshot() = BackupManager.clearSnapshot(getApplication())

    /**
     * Each item is inserted with id 0, and its notifications are scheduled under the id that
     * insert returns, not the id stored in the backup.
     */
    private suspend fun applyItems(items: List<DDayEntity>) {
        items.forEach { item ->
            val newId = dao.insert(item.copy(id = 0))
            rescheduleNotifications(item.copy(id = newId))
        }
    }

    /** 백업 완료 시각을 기록한다. */
    suspend fun markBackedUp() {
        settingsStore.setLastBackupAt(System.currentTimeMillis())
    }

    companion object {
        private val ISO_FORMATTER = DateTimeFormatter.ISO_LOCAL_DATE

        fun calcDDay(dateStr: String): Long = DDayCalc.daysUntil(dateStr)
        fun formatDDay(days: Long): String = DDayCalc.formatDDay(days)

        /**
         * The locale's best pattern for the skeleton decides field order and separators. Any parse
         * or format failure returns the input string unchanged.
         */
        private fun format(dateStr: String, skeleton: String): String = try {
            val locale = Locale.getDefault()
            val pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton)
            LocalDate.parse(dateStr, ISO_FORMATTER)
                .format(DateTimeFormatter.ofPattern(pattern, locale))
        } catch (_: Exception) { dateStr }

        /**
         * The skeletons give year, full month and day; the same plus the full weekday; and a short
         * month and day without the year.
         */
        fun formatDate(dateStr: String): String = format(dateStr, "yMMMMd")
        fun formatDateWithWeekday(dateStr: String): String = format(dateStr, "yMMMMdEEEE")
        fun formatDateShort(dateStr: String): String = format(dateStr, "MMMd")

        /** 등록한 음력 날짜를 표기용 문자열로 만든다. 음력 일정이 아니면 null. */
        fun formatLunarInfo(entity: DDayEntity): String? {
            // The elvis return inside the argument exits with null before formatting when the item
            // is not lunar.
            return LunarCalendarHelper.formatLunarDate(lunarOf(entity) ?: return null)
        }

        /** 등록한 음력 날짜(윤달 여부 포함). 음력 일정이 아니면 null. */
        fun lunarOf(entity: DDayEntity): LunarDate? {
            // A null from parsing passes through. The leap-month flag always comes from
            // lunarIntercalation, not from the parsed string.
            if (!entity.isLunar || entity.lunarDate.isBlank()) return null
            return LunarCalendarHelper.parseLunarDateString(entity.lunarDate)
                ?.copy(isLeapMonth = entity.lunarIntercalation)
        }
    }
}
