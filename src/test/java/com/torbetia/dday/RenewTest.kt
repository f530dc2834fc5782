/*
 * Calls DDayViewModel.renewDDay directly, without UI, for each RenewOption on solar and lunar
 * items. renew inserts the item, starts the renewal, then polls the stored row until it differs
 * from what was inserted and returns the changed row. lunar builds items whose lunar date is
 * derived from the same solar date with LunarCalendarHelper. Expected dates are computed from
 * today, so the checks hold on whatever day the tests run.
 */
package com.torbetia.dday

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.torbetia.dday.data.AppDatabase
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.util.LunarCalendarHelper
import com.torbetia.dday.viewmodel.DDayViewModel
import com.torbetia.dday.viewmodel.RenewOption
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** DDayViewModel.renewDDay: each option, for solar and lunar items. */
@RunWith(RobolectricTestRunner::class)
class RenewTest {
    @get:Rule val state = AppStateRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val dao by lazy { AppDatabase.getInstance(context).ddayDao() }
    /**
     * Lazy, so the view model and its database are created after AppStateRule's reset.
     */
    private val viewModel by lazy { DDayViewModel(context) }
    private val today = LocalDate.now()

    private fun renew(item: DDayEntity, option: RenewOption, custom: String? = null): DDayEntity {
        val stored = item.copy(id = runBlocking { dao.insert(item) })
        viewModel.renewDDay(stored, option, custom)
        // Up to 400 rounds of draining the main looper and sleeping 10 ms, about four seconds in
        // all, polling the row rather than awaiting the call.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = runBlocking { dao.getById(stored.id) }!!
            // Returns on the first change; an option that leaves the row as it was ends in
            // failure.
            if (now != stored) return now
            Thread.sleep(10)
        }
        fail("$option left $item unchanged")
        // JUnit declares fail as void, so this throw gives the function an ending the compiler
        // accepts without a return value.
        throw AssertionError()
    }

    private fun solar(date: LocalDate) = DDayEntity(title = "s", date = date.toString(), emoji = "📅")

    private fun lunar(date: LocalDate) = solar(date).copy(
        isLunar = true, lunarDate = LunarCalendarHelper.toLunarDateString(LunarCalendarHelper.solarToLunar(date)),
    )

    @Test
    fun solarItemsMoveByWeekMonthYearOrToThePickedDate() {
        // A future item moves a week past its own date: 10 + 7 = 17 days ahead.
        assertEquals(today.plusDays(17).toString(), renew(solar(today.plusDays(10)), RenewOption.WEEK).date)
        // A past item moves a month from today, not from its old date.
        assertEquals(today.plusMonths(1).toString(), renew(solar(today.minusDays(40)), RenewOption.MONTH).date)
        val firstOfLastMonth = today.minusMonths(1).withDayOfMonth(1)
        // YEAR keeps the month and day and lands on the first such day after today: an item two
        // years before the first of last month goes to that same first of the month next year.
        assertEquals(firstOfLastMonth.plusYears(1).toString(), renew(solar(firstOfLastMonth.minusYears(2)), RenewOption.YEAR).date)
        val custom = renew(solar(today.minusDays(3)), RenewOption.CUSTOM, "2031-05-05")
        // CUSTOM stores the given date as is and leaves a solar item's lunar date empty.
        assertEquals(listOf("2031-05-05", ""), listOf(custom.date, custom.lunarDate))
    }

    @Test
    fun lunarItemsKeepTheirLunarDateInStep() {
        val week = renew(lunar(today.minusDays(20)), RenewOption.WEEK)
        // From a past date, WEEK counts from today, and the lunar date is recomputed for the new
        // day.
        assertEquals(today.plusWeeks(1).toString(), week.date)
        assertEquals(LunarCalendarHelper.toLunarDateString(LunarCalendarHelper.solarToLunar(today.plusWeeks(1))), week.lunarDate)

        val start = today.minusMonths(2)
        val year = renew(lunar(start), RenewOption.YEAR)
        val next = LocalDate.parse(year.date)
        val before = LunarCalendarHelper.solarToLunar(start)
        val after = LunarCalendarHelper.solarToLunar(next)
        // YEAR on a lunar item keeps its lunar month and day and lands within the coming year.
        assertTrue(next.isAfter(today) && next.isBefore(today.plusYears(1)))
        assertEquals(listOf(before.month, before.day), listOf(after.month, after.day))
        assertEquals(LunarCalendarHelper.toLunarDateString(after), year.lunarDate)
        // After the renewal the row's repeat mode reads none.
        assertEquals("none", year.repeatMode)

        val fromToday = renew(lunar(today), RenewOption.YEAR)
        val stored = LunarCalendarHelper.parseLunarDateString(lunar(today).lunarDate)!!
        val nextLunar = stored.copy(year = stored.year + 1)
        // For an item dated today, YEAR adds one to the stored lunar year and converts back,
        // rather than keeping today's date.
        assertEquals(listOf(LunarCalendarHelper.lunarToSolar(nextLunar).toString(), LunarCalendarHelper.toLunarDateString(nextLunar)),
            listOf(fromToday.date, fromToday.lunarDate))
    }
}
