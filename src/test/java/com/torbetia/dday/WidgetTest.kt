/*
 * Checks the home-screen widget against the app's data using Robolectric's shadow
 * AppWidgetManager. Items are seeded through the compose rule, and widget updates arrive
 * asynchronously, so each check polls the rendered view for up to 10 seconds before asserting.
 * Rows are read by id, row_0 up to row_14, with a separate view for the empty text.
 */
package com.torbetia.dday

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.widget.DDayWidgetProvider
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widget follows the items, re-renders on date change and opens the app. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule(order = 0) val state = AppStateRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read once, so the seeded dates and the expected D-day labels are worked out from the same
     * day.
     */
    private val today = LocalDate.now()
    /**
     * A getter, so the shadow manager is looked up again on each use.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(compose.activity))

    /**
     * The !! makes a missing view id fail at once instead of comparing against null.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun widgetListsTheItemsAndShowsTheEmptyTextWithoutThem() {
        // With no items stored, the first render shows the empty text.
        val id = widgets.createWidget(DDayWidgetProvider::class.java, R.layout.dday_widget)
        compose.waitUntil(10_000) { widgets.getViewFor(id).shown(R.id.widget_empty) }
        assertEquals("아직 디데이가 없어요", widgets.getViewFor(id).text(R.id.widget_empty))

        compose.seed(
            DDayEntity(title = "Party", date = today.toString(), emoji = "🎂"),
            DDayEntity(title = "Trip", date = today.plusDays(3).toString(), emoji = "✈️"),
            DDayEntity(title = "Exam", date = today.minusDays(2).toString(), emoji = "📝"),
        )
        // Polls on the third row, Exam, so all three seeded items have been rendered before
        // checking.
        compose.waitUntil(10_000) { widgets.getViewFor(id).text(R.id.title_2) == "Exam" }
        val view = widgets.getViewFor(id)
        // An item due today shows a word in place of D-0 and uses its own text colour.
        assertEquals(listOf("🎂", "Party", "오늘"), listOf(view.text(R.id.chip_0), view.text(R.id.title_0), view.text(R.id.dday_0)))
        assertEquals(compose.activity.getColor(R.color.widget_dday_today), view.findViewById<TextView>(R.id.dday_0)!!.currentTextColor)
        // A future item shows its date in yyyy. M. d. form and a D-minus count.
        assertEquals(listOf(today.plusDays(3).format(DateTimeFormatter.ofPattern("yyyy. M. d.")), "D-3"), listOf(view.text(R.id.sub_1), view.text(R.id.dday_1)))
        // An item two days past shows the elapsed days and D+2.
        assertEquals(listOf("2일 지남", "D+2"), listOf(view.text(R.id.sub_2), view.text(R.id.dday_2)))
        // Only as many rows as there are items are visible; the rest, through row_14, stay hidden.
        assertEquals(listOf(true, true, true, false, false), listOf(R.id.row_0, R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_14).map { view.shown(it) })
        assertEquals(false, view.shown(R.id.widget_empty))
    }

    @Test
    fun dateChangeReRendersAndATapOpensTheApp() {
        compose.seed(DDayEntity(title = "Trip", date = today.plusDays(3).toString(), emoji = "✈️"))
        compose.waitForText("Trip")
        val id = widgets.createWidget(DDayWidgetProvider::class.java, R.layout.dday_widget)
        compose.waitUntil(10_000) { widgets.getViewFor(id).text(R.id.title_0) == "Trip" }
        // The shown text is overwritten locally so a fresh render can be told apart from the old
        // one.
        widgets.getViewFor(id).findViewById<TextView>(R.id.title_0)!!.text = "stale"
        // Only a new render after the date-change broadcast can bring back "Trip".
        compose.activity.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        compose.waitUntil(10_000) { widgets.getViewFor(id).text(R.id.title_0) == "Trip" }

        widgets.getViewFor(id).findViewById<View>(R.id.widget_root)!!.performClick()
        // The launch is read from the application's shadow, where the widget's tap starts
        // MainActivity.
        val opened = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
    }
}
