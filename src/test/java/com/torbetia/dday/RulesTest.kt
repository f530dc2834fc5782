/*
 * Exercises the app's pure rules directly: next occurrences for repeating and lunar items,
 * solar–lunar conversion, backup JSON parsing, the edit form's mapping to stored rows, language
 * choice and tile tints. The helpers d and next let each assertion be written as plain date
 * strings. No test shares state with another, except that the strings test changes the JVM default
 * locale and puts it back in a finally block.
 */
package com.torbetia.dday

import androidx.compose.ui.graphics.Color
import com.torbetia.dday.data.BackupManager
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.DDayForm
import com.torbetia.dday.data.AppLanguage
import com.torbetia.dday.ui.i18n.EnglishStrings
import com.torbetia.dday.ui.i18n.KoreanStrings
import com.torbetia.dday.ui.i18n.stringsFor
import com.torbetia.dday.ui.theme.LightAppColors
import com.torbetia.dday.ui.theme.LightTileTints
import com.torbetia.dday.ui.theme.tileTint
import com.torbetia.dday.ui.theme.tintIndex
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.util.LunarCalendarHelper
import com.torbetia.dday.util.LunarDate
import com.torbetia.dday.util.NextOccurrence
import java.time.LocalDate
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the app rests on: repeats, the lunar calendar, backup parsing, the form, strings and tints. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Parses ISO yyyy-MM-dd; a malformed literal throws, so a typo fails the test before any
     * assertion runs.
     */
    private fun d(s: String) = LocalDate.parse(s)

    /**
     * A non-empty lunar string also sets isLunar, so passing it switches the entity to lunar mode;
     * leaving it empty keeps the item solar.
     */
    private fun next(date: String, repeat: String, today: String, lunar: String = "") = DDayCalc.computeNextOccurrence(
        DDayEntity(title = "t", date = date, emoji = "📅", repeatMode = repeat, isLunar = lunar.isNotEmpty(), lunarDate = lunar),
        d(today),
    )

    @Test
    fun repeatsRollPastDatesForwardOnly() {
        // Weekly steps from 01-01 are 08, 15 and 22; the first one not before 01-20 is 01-22.
        assertEquals(NextOccurrence("2025-01-22"), next("2025-01-01", "weekly", "2025-01-20"))
        // An occurrence falling on today counts, so 01-15 is returned rather than skipped to
        // 01-22.
        assertEquals(NextOccurrence("2025-01-15"), next("2025-01-01", "weekly", "2025-01-15"))
        assertNull(next("2025-01-01", "none", "2025-03-01"))
        // The date equals today, so it is not past and nothing is rolled forward: the result is
        // null, not next year.
        assertNull(next("2025-03-01", "yearly", "2025-03-01"))
    }

    @Test
    fun monthlyAndFeb29YearlyClampToShortMonthsOnly() {
        // February 2025 has 28 days, so the 31st is clamped to 02-28.
        assertEquals(NextOccurrence("2025-02-28"), next("2025-01-31", "monthly", "2025-02-10"))
        // The clamp does not stick: March has 31 days, so the result goes back to the 31st instead
        // of staying on the 28th.
        assertEquals(NextOccurrence("2025-03-31"), next("2025-01-31", "monthly", "2025-03-05"))
        assertEquals(NextOccurrence("2025-02-28"), next("2024-02-29", "yearly", "2025-01-01"))
        // 2028 is a leap year, so 02-29 comes back; only non-leap years clamp to 02-28.
        assertEquals(NextOccurrence("2028-02-29"), next("2024-02-29", "yearly", "2027-03-01"))
    }

    /**
     * The result carries the occurrence's lunar date string as well as its solar date, with the
     * lunar year moved on by one.
     */
    @Test
    fun lunarYearlyItemsFollowTheLunarDate() {
        // Chuseok, lunar 8/15: 2024-09-17, then 2025-10-06.
        assertEquals(NextOccurrence("2025-10-06", "2025-08-15"), next("2024-09-17", "yearly", "2025-01-01", "2024-08-15"))
    }

    @Test
    fun solarAndLunarConvertBothWaysIncludingALeapMonth() {
        assertEquals(LunarDate(2024, 1, 1), LunarCalendarHelper.solarToLunar(d("2024-02-10")))
        assertEquals(d("2025-10-06"), LunarCalendarHelper.lunarToSolar(LunarDate(2025, 8, 15)))
        // 2023 has a leap second month, starting 2023-03-22; the regular one started 2023-02-20.
        assertEquals(LunarDate(2023, 2, 1, isLeapMonth = true), LunarCalendarHelper.solarToLunar(d("2023-03-22")))
        // The same month number with and without isLeapMonth gives different solar dates, so the
        // flag must be passed through.
        assertEquals(d("2023-03-22"), LunarCalendarHelper.lunarToSolar(LunarDate(2023, 2, 1, isLeapMonth = true)))
        assertEquals(d("2023-02-20"), LunarCalendarHelper.lunarToSolar(LunarDate(2023, 2, 1)))
        // The string form does not keep the leap flag: a leap month written out and parsed back
        // comes back as the regular month.
        assertEquals(LunarDate(2023, 2, 1), LunarCalendarHelper.parseLunarDateString(LunarCalendarHelper.toLunarDateString(LunarDate(2023, 2, 1, true))))
    }

    @Test
    fun backupJsonParsesBackAndRejectsBadFiles() {
        // Every field is set away from its default, so the round trip checks that each one is
        // written and read.
        val item = DDayEntity(
            id = 5, title = "T", date = "2025-01-02", emoji = "🎂", createdAt = 9, notificationEnabled = true,
            notificationDays = "0,7", notificationHour = 6, notificationMinute = 5, isLunar = true,
            lunarDate = "2024-12-03", lunarIntercalation = true, repeatMode = "yearly", color = "#abcdef",
        )
        // All fields survive the round trip except id, which comes back as 0.
        assertEquals(listOf(item.copy(id = 0)), BackupManager.parseJson(BackupManager.buildJson(listOf(item))).getOrThrow())
        val minimal = BackupManager.parseJson("""{"items":[{"title":"M","date":"2025-05-05"}]}""").getOrThrow().single()
        // Missing fields fall back to defaults: emoji 📅, repeat "none", reminder hour 8.
        assertEquals(listOf("📅", "none", 8), listOf(minimal.emoji, minimal.repeatMode, minimal.notificationHour))

        // Bad input is reported as a failed Result carrying a Korean message, not as a thrown
        // exception.
        assertEquals("items 배열이 없습니다", BackupManager.parseJson("""{"count":1}""").exceptionOrNull()?.message)
        // A title of only whitespace counts as blank, and the message numbers items from 1.
        assertEquals("제목이 빈 항목이 있습니다 (1번째)", BackupManager.parseJson("""{"items":[{"title":" ","date":"2025-01-01"}]}""").exceptionOrNull()?.message)
        // Dates must be zero-padded ISO; 2025-1-1 is rejected.
        assertTrue(BackupManager.parseJson("""{"items":[{"title":"x","date":"2025-1-1"}]}""").isFailure)
        assertTrue(BackupManager.parseJson("not json").isFailure)
    }

    @Test
    fun formKeepsIdentityWhenEditingAndNormalisesReminderDays() {
        // The stored reminder days contain an empty entry between the commas.
        val stored = DDayEntity(id = 3, title = "Old", date = "2025-01-01", emoji = "📅", createdAt = 77, notificationDays = "1,,7")
        val form = DDayForm.from(stored)
        // Empty entries are dropped when the form is built.
        assertEquals(listOf(1, 7), form.notificationDays)
        val edited = form.copy(title = "New", repeatMode = "monthly").toEntity(stored)
        // Editing keeps id and createdAt from the stored row and writes the days back in
        // normalised form.
        assertEquals(stored.copy(title = "New", repeatMode = "monthly", notificationDays = "1,7"), edited)
        val added = form.toEntity()
        // Without a stored row, toEntity gives id 0 and a new createdAt, checked here only as
        // larger than the stored 77.
        assertEquals(0L, added.id)
        assertTrue(added.createdAt > 77)
    }

    @Test
    fun stringsPickTheLanguageAndTheRepeatLabel() {
        // The default locale is process-wide, so it is saved here and restored in finally for the
        // tests that follow.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.KOREA)
            assertSame(KoreanStrings, stringsFor(AppLanguage.SYSTEM))
            assertSame(EnglishStrings, stringsFor(AppLanguage.ENGLISH))
            Locale.setDefault(Locale.FRANCE)
            // SYSTEM falls back to English for a locale other than Korean, as checked here with
            // France.
            assertSame(EnglishStrings, stringsFor(AppLanguage.SYSTEM))
            assertSame(KoreanStrings, stringsFor(AppLanguage.KOREAN))
        } finally {
            Locale.setDefault(saved)
        }
        // Labels match exact lowercase keys: "Weekly" with a capital letter and the empty string
        // both give "Never".
        assertEquals(listOf("Weekly", "Monthly", "Yearly", "Never", "Never"),
            listOf("weekly", "monthly", "yearly", "Weekly", "").map { EnglishStrings.repeatLabelOf(it) })
    }

    @Test
    fun tilesTakeThePickedColourElseAStableEmojiTint() {
        assertEquals(0, tintIndex(""))
        val long = "🎉".repeat(50)
        // A 50-emoji string and multi-code-point emoji must still give an index inside the tint
        // table.
        assertTrue(listOf(long, "🎂", "abc", "✈️").all { tintIndex(it) in LightTileTints.indices })
        assertEquals(Color(0xFF112233), tileTint(LightAppColors, "#112233", "🎂"))
        // An unparsable or empty colour string falls back to the emoji's stable tint.
        assertEquals(LightTileTints[tintIndex("🎂")], tileTint(LightAppColors, "not a colour", "🎂"))
        assertEquals(LightTileTints[tintIndex("🎂")], tileTint(LightAppColors, "", "🎂"))
    }
}
