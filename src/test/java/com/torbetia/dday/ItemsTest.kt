/*
 * Drives MainActivity under Robolectric through the item screens: the add form and its date
 * picker, editing by tap, deleting by swipe, renewing a past item, the sort chip with the header
 * summary, and the past-items section. Each test seeds rows through the DAO or creates them in the
 * UI, then checks both what is shown and what the DAO returns, waiting on either since writes
 * finish in the background. Screen order is compared by the top edge of each text's bounds, so a
 * smaller top means higher on screen.
 */
package com.torbetia.dday

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.util.LunarCalendarHelper
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Adding, editing, deleting, renewing and sorting items, and past items, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ItemsTest {
    @get:Rule(order = 0) val state = AppStateRule()
    /**
     * Order 1: the activity launches only after AppStateRule has cleared the shared instances.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()

    /**
     * Top edge in root coordinates; onNodeWithText needs exactly one node with that text.
     */
    private fun top(text: String) = compose.onNodeWithText(text).getBoundsInRoot().top

    @Test
    fun addStoresTheItemAndTheCardShowsItsLabel() {
        compose.onNodeWithText("Add your first D-Day").performClick()
        compose.onNodeWithText("New D-Day").assertExists()
        // Disabled on an empty form.
        compose.onNodeWithText("Add D-Day").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("Exam")
        // A title alone is not enough; the button stays disabled until a date is picked.
        compose.onNodeWithText("Add D-Day").assertIsNotEnabled()

        compose.onNodeWithText("Icon").performClick()
        compose.onNodeWithText("🎂").performClick()
        // The chosen emoji applies only after confirming with the Use this button.
        compose.onNodeWithText("🎂 Use this").performClick()
        compose.onNodeWithText("No reminder").performClick()
        compose.onNodeWithText("3 days").performClick()
        compose.onNodeWithText("Never").performClick()

        // Matches the clickable field, not another node that shows the same hint.
        compose.onNode(hasText("Pick a date") and hasClickAction()).performClick()
        // The last day of the current month, or today when today already is that day, so the date
        // stays in the current month and is never past; on the 10th of a 30-day month it picks the
        // 30th.
        val date = if (today.dayOfMonth < today.lengthOfMonth()) today.withDayOfMonth(today.lengthOfMonth()) else today
        // solarDay matches a calendar cell by its first text, the solar day number.
        compose.onNode(solarDay(date.dayOfMonth)).performClick()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Add D-Day").assertIsEnabled().performClick()

        // The expected label comes from the app's own DDayCalc, with Today for a zero-day
        // difference.
        val days = DDayCalc.daysUntil(date.toString())
        compose.waitForText(if (days == 0L) "Today" else DDayCalc.formatDDay(days))
        val item = compose.items().single()
        // notificationDays is stored as the text 3 for the three-day reminder.
        assertEquals(listOf("Exam", date.toString(), "🎂", "3", "yearly"),
            listOf(item.title, item.date, item.emoji, item.notificationDays, item.repeatMode))
        assertTrue(item.notificationEnabled)
    }

    @Test
    fun aDatePickedInSolarModeKeepsItsLunarDateWhenSwitchedToLunar() {
        compose.onNodeWithText("Add your first D-Day").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Memorial")
        compose.onNode(hasText("Pick a date") and hasClickAction()).performClick()
        // Day 1 of this month, or day 2 when today is the 1st, so the pick is never today.
        val date = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        compose.onNode(solarDay(date.dayOfMonth)).performClick()
        compose.onNodeWithText("OK").performClick()
        // Switching to Lunar after the pick must store the lunar equivalent of that same solar
        // day.
        compose.onNodeWithText("Lunar").performClick()
        compose.onNodeWithText("Add D-Day").performClick()
        compose.waitForItems { it.size == 1 }
        assertEquals(LunarCalendarHelper.toLunarDateString(LunarCalendarHelper.solarToLunar(date)), compose.items().single().lunarDate)
    }

    @Test
    fun tappingACardEditsIt() {
        compose.seed(DDayEntity(title = "Trip", date = today.plusDays(9).toString(), emoji = "✈️"))
        compose.waitForText("Trip")
        compose.onNodeWithText("Trip").performClick()
        compose.onNodeWithText("Edit D-Day").assertExists()
        // Clears the seeded title first; otherwise the typed text would be added to Trip.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("Holiday")
        compose.onNodeWithText("Save").performClick()
        compose.waitForItems { it.singleOrNull()?.title == "Holiday" }
        compose.waitForText("Holiday")
        // Editing only the title leaves the seeded date unchanged.
        assertEquals(today.plusDays(9).toString(), compose.items().single().date)
    }

    @Test
    fun swipingAsksBeforeDeleting() {
        compose.seed(
            DDayEntity(title = "Keep", date = today.plusDays(3).toString(), emoji = "📅"),
            DDayEntity(title = "Drop", date = today.plusDays(4).toString(), emoji = "📅"),
        )
        compose.waitForText("Drop")
        compose.onNodeWithText("Keep").performTouchInput { swipeLeft() }
        compose.waitForText("Delete this?")
        // Cancel keeps the swiped row, and the dialog has to close before the next swipe.
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForNoText("Delete this?")

        compose.onNodeWithText("Drop").performTouchInput { swipeLeft() }
        compose.waitForText("Delete this?")
        compose.onNodeWithText("Delete").performClick()
        // Only the confirmed row is gone; Keep survived the cancelled swipe.
        compose.waitForItems { items -> items.map { it.title } == listOf("Keep") }
        compose.waitForNoText("Drop")
    }

    @Test
    fun renewingAPastItemMovesItOneWeekFromToday() {
        // Ten days in the past, so the card offers Renew.
        compose.seed(DDayEntity(title = "Dentist", date = today.minusDays(10).toString(), emoji = "🦷"))
        compose.waitForText("Renew")
        compose.onNodeWithText("Renew").performClick()
        compose.onNodeWithText("In 1 week").performClick()
        // In 1 week counts from today, not from the old date: today minus 10 becomes today plus 7,
        // shown as D-7.
        compose.waitForItems { it.single().date == today.plusWeeks(1).toString() }
        compose.waitForText("D-7")
    }

    @Test
    fun aCustomRenewDateIsStoredAsPickedInAZoneBehindUtc() {
        val zone = TimeZone.getDefault()
        // A zone behind UTC; the finally block restores the default so later tests keep the
        // original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val localToday = LocalDate.now()
            compose.seed(DDayEntity(title = "Dentist", date = localToday.minusDays(10).toString(), emoji = "🦷"))
            compose.waitForText("Renew")
            compose.onNodeWithText("Renew").performClick()
            compose.onNodeWithText("Pick a date").performClick()
            // Day 10 of the current month, or 11 when today is the 10th, so the pick differs from
            // today.
            val picked = localToday.withDayOfMonth(if (localToday.dayOfMonth == 10) 11 else 10)
            // The cell is found by its full month, day and year text in US English, matched as a
            // substring.
            val label = picked.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
            compose.onNode(hasText(label, substring = true) and hasClickAction()).performClick()
            // The dialog's Renew button, not the card's button with the same text.
            compose.onNode(hasText("Renew") and hasAnyAncestor(isDialog())).performClick()
            compose.waitForItems { it.single().date != localToday.minusDays(10).toString() }
            // The stored day must equal the picked calendar day in this zone, not a neighbouring
            // day.
            assertEquals(picked.toString(), compose.items().single().date)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun sortChipSwitchesOrderAndHeaderSummarisesTheList() {
        // Far has the later createdAt, so it counts as newer.
        compose.seed(
            DDayEntity(title = "Near", date = today.plusDays(5).toString(), emoji = "📅", createdAt = 1),
            DDayEntity(title = "Far", date = today.plusDays(30).toString(), emoji = "📅", createdAt = 2),
        )
        // The header counts both items and gives the nearer one's distance, 5 days.
        compose.waitForText("2 events · nearest in 5 days")
        // In date order the 5-day item sits above the 30-day one.
        assertTrue(top("Near") < top("Far"))
        compose.onNodeWithText("By date").performClick()
        compose.waitForText("Newest")
        // Newest order puts Far, created later, on top; polled because the list re-sorts after the
        // tap.
        compose.waitUntil(10_000) { top("Far") < top("Near") }
        compose.onNodeWithText("Newest").performClick()
        // Tapping again returns to date order.
        compose.waitUntil(10_000) { top("Near") < top("Far") }
    }

    @Test
    fun pastItemsComeAfterTheUpcomingOnesOnlyWhileSeparated() {
        compose.seed(
            DDayEntity(title = "Soon", date = today.plusDays(1).toString(), emoji = "📅"),
            DDayEntity(title = "Gone", date = today.minusDays(3).toString(), emoji = "📅"),
            DDayEntity(title = "Later", date = today.plusDays(10).toString(), emoji = "📅"),
        )
        compose.waitForText("Past")
        // Upcoming items by date, then the Past header, then the past item.
        assertTrue(top("Soon") < top("Later") && top("Later") < top("Past") && top("Past") < top("Gone"))

        compose.onNodeWithContentDescription("Settings").performClick()
        // onNode needs a single toggleable node on the page; tapping it turns separation off.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.waitForNoText("Past")
        // Without separation Gone rises above Later and stays below Soon, in line with their
        // distances from today: 1, 3 and 10 days.
        compose.waitUntil(10_000) { top("Gone") < top("Later") }
        assertTrue(top("Soon") < top("Gone"))
    }
}
