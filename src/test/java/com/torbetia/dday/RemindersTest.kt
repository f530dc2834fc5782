/*
 * Checks under Robolectric that reminder settings become AlarmManager alarms, that a fired alarm
 * posts a notification, that deleting an item clears its alarms, and that a past yearly item moves
 * a year ahead when the activity resumes. Alarms are read through the AlarmManager shadow as
 * sorted trigger times and compared with the epoch millis that at computes for a date and hour in
 * the default zone.
 */
package com.torbetia.dday

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.Lifecycle
import com.torbetia.dday.data.DDayEntity
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Reminders on alarms, their notification, and repeating items rolling forward. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RemindersTest {
    @get:Rule(order = 0) val state = AppStateRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()
    private val alarms get() = shadowOf(compose.activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * The date at hour:00 in the system zone, as epoch milliseconds.
     */
    private fun at(date: LocalDate, hour: Int) = date.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun alarmTimes() = alarms.scheduledAlarms.map { it.triggerAtMs }.sorted()

    @Test
    fun remindersAreScheduledNotifyWhenFiredAndGoWithTheItem() {
        val date = today.plusDays(10)
        // notificationHour 9 is set on the seeded row, so the alarms saved from the form fire at
        // 9:00.
        compose.seed(DDayEntity(title = "Exam", date = date.toString(), emoji = "📝", notificationHour = 9))
        compose.waitForText("Exam")
        compose.onNodeWithText("Exam").performClick()
        compose.onNodeWithText("No reminder").performClick()
        compose.onNodeWithText("1 day").performClick()
        // Choosing 1 day and 3 days schedules two alarms: 9:00 three days before the date and 9:00
        // one day before.
        compose.onNodeWithText("3 days").performClick()
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(10_000) { alarmTimes() == listOf(at(date.minusDays(3), 9), at(date.minusDays(1), 9)) }

        // The earliest scheduled alarm is the three-day one, so the notification text counts 3
        // days.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        compose.waitForIdle()
        val manager = compose.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single: exactly one notification, from the one alarm fired.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("📝 Exam", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("3일 남았어요", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        compose.onNodeWithText("Exam").performTouchInput { swipeLeft() }
        compose.waitForText("Delete this?")
        compose.onNodeWithText("Delete").performClick()
        // Deleting the item must cancel both alarms.
        compose.waitUntil(10_000) { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun aPastYearlyItemRollsForwardOnResumeWithItsReminders() {
        val past = today.minusDays(10)
        compose.seed(
            DDayEntity(
                title = "Anniversary", date = past.toString(), emoji = "💍", repeatMode = "yearly",
                notificationEnabled = true, notificationDays = "1", notificationHour = 9,
            )
        )
        // Going back to STARTED pauses the activity; moving to RESUMED then runs its resume path
        // again.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // A yearly item dated ten days ago moves to the same day next year.
        val next = past.plusYears(1)
        compose.waitForItems { it.single().date == next.toString() }
        // Its one-day reminder is rescheduled for 9:00 on the day before the new date.
        compose.waitUntil(10_000) { alarmTimes() == listOf(at(next.minusDays(1), 9)) }
    }
}
