/*
 * Checks the data layer directly on the application context, without an activity. The DAO tests
 * insert, update, delete and observe rows through AppDatabase's single instance; the settings
 * tests write through SettingsStore and read back its settings flow; the last test feeds raw
 * stored strings to the enums' from functions. AppStateRule clears the shared instances first, so
 * every test starts from an empty database and an empty DataStore.
 */
package com.torbetia.dday

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.torbetia.dday.data.AppDatabase
import com.torbetia.dday.data.AppLanguage
import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.SettingsStore
import com.torbetia.dday.data.ThemeMode
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data layer: the Room DAO through AppDatabase, the DataStore settings and their enums. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    @get:Rule val state = AppStateRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Lazy, so the database is opened inside the test after the rule's reset; a plain initialiser
     * would run when the class is built, before the rule.
     */
    private val dao by lazy { AppDatabase.getInstance(context).ddayDao() }

    @Test
    fun daoKeepsEveryColumnAndUpdatesAndDeletesByKey() = runBlocking {
        // Every column is set explicitly, so the equality check below covers each one.
        val full = DDayEntity(
            title = "T", date = "2025-01-02", emoji = "🎂", createdAt = 123, notificationEnabled = true,
            notificationDays = "1,3", notificationHour = 7, notificationMinute = 45, isLunar = true,
            lunarDate = "2024-12-03", lunarIntercalation = true, repeatMode = "yearly", color = "#112233",
        )
        val id = dao.insert(full)
        assertEquals(full.copy(id = id), dao.getById(id))

        dao.update(full.copy(id = id, title = "U", isLunar = false))
        // An update whose id matches no row changes nothing and adds no row, as the next assertion
        // shows.
        dao.update(full.copy(id = id + 100, title = "ghost"))
        assertEquals(listOf(full.copy(id = id, title = "U", isLunar = false)), dao.getAllOnce())

        // Deletes by primary key: the passed copy still has the old title T, yet the stored row
        // titled U goes.
        dao.delete(full.copy(id = id))
        assertNull(dao.getById(id))
        dao.insert(full)
        dao.insert(full)
        dao.deleteAll()
        assertEquals(emptyList<DDayEntity>(), dao.getAllOnce())
    }

    @Test
    fun getAllIsOrderedByDateAndEmitsAgainAfterAChange() = runBlocking {
        dao.insert(DDayEntity(title = "b", date = "2025-03-01", emoji = "📅"))
        dao.insert(DDayEntity(title = "a", date = "2025-01-01", emoji = "📅"))
        withTimeout(5_000) {
            // first with a predicate skips emissions until both rows appear, earliest date first.
            dao.getAll().first { list -> list.map { it.title } == listOf("a", "b") }
            // first skips any emission that still holds two rows, so this passes whichever list
            // the collector sees first.
            val three = async { dao.getAll().first { it.size == 3 } }
            dao.insert(DDayEntity(title = "c", date = "2024-12-31", emoji = "📅"))
            // c, dated a day before a, now leads: the list stays ordered by date.
            assertEquals(listOf("c", "a", "b"), three.await().map { it.title })
        }
    }

    @Test
    fun settingsRoundTripAndFallBackToTheUiStateDefaults() = runBlocking {
        val store = SettingsStore(context)
        // A store with nothing written reads as the AppSettings() defaults.
        assertEquals(AppSettings(), store.settings.first())
        store.setThemeMode(ThemeMode.DARK)
        store.setLanguage(AppLanguage.ENGLISH)
        store.setDefaultNotificationTime(21, 30)
        store.setSeparatePastItems(false)
        store.setLastBackupAt(42L)
        // The expected value holds each written setting plus an empty recent-emoji list.
        assertEquals(
            AppSettings(ThemeMode.DARK, AppLanguage.ENGLISH, 21, 30, emptyList(), 42L, false),
            store.settings.first(),
        )
    }

    @Test
    fun recentEmojisMoveToTheFrontWithoutDuplicatesUpToTheLimit() = runBlocking {
        val store = SettingsStore(context)
        // b pushed again moves to the front instead of repeating, and the blank entry is not kept:
        // a, b, c, b gives b, c, a.
        listOf("a", "b", "c", "b", " ").forEach { store.pushRecentEmoji(it) }
        assertEquals(listOf("b", "c", "a"), store.settings.first().recentEmojis)
        (1..20).forEach { store.pushRecentEmoji("e$it") }
        val recent = store.settings.first().recentEmojis
        // Twenty more pushes overflow the list, which keeps RECENT_EMOJI_LIMIT entries with the
        // latest, e20, first.
        assertEquals(SettingsStore.RECENT_EMOJI_LIMIT, recent.size)
        assertEquals("e20", recent.first())
    }

    @Test
    fun storedThemeAndLanguageValuesFallBackToSystem() {
        // Unknown and null values fall back to SYSTEM.
        assertEquals(listOf(ThemeMode.SYSTEM, ThemeMode.DARK, ThemeMode.SYSTEM), listOf(null, "dark", "gray").map { ThemeMode.from(it) })
        // Matching is case-sensitive: ko maps to KOREAN, but KO falls back to SYSTEM.
        assertEquals(listOf(AppLanguage.SYSTEM, AppLanguage.KOREAN, AppLanguage.SYSTEM), listOf(null, "ko", "KO").map { AppLanguage.from(it) })
    }
}
