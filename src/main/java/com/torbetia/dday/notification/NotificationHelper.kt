package com.torbetia.dday.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.time.LocalDate
import java.time.ZoneId
import java.util.Objects

/**
 * Schedules an item's reminders on AlarmManager: one alarm per offset, N days before the date at
 * the chosen local time. [ReminderReceiver] posts the notification when one fires.
 */
class NotificationHelper(private val context: Context) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // The offsets scheduled per item, so that cancel finds every alarm whatever offsets were used.
    private val scheduled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun scheduleNotifications(id: Long, title: String, emoji: String, date: String, days: List<Int>, hour: Int, minute: Int) {
        val target = runCatching { LocalDate.parse(date) }.getOrNull() ?: return
        val now = System.currentTimeMillis()
        val offsets = storedDays(id).toMutableSet()
        for (d in days) {
            val at = target.minusDays(d.toLong()).atTime(hour, minute)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            if (at <= now) continue
            val intent = alarmIntent(id, d).putExtra(ReminderReceiver.EXTRA_TITLE, title)
                .putExtra(ReminderReceiver.EXTRA_EMOJI, emoji)
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent(id, d, intent))
            offsets += d
        }
        scheduled.edit().putString(id.toString(), offsets.joinToString(",")).apply()
    }

    fun cancelNotifications(id: Long) {
        storedDays(id).forEach { d -> alarmManager.cancel(pendingIntent(id, d, alarmIntent(id, d))) }
        scheduled.edit().remove(id.toString()).apply()
    }

    private fun storedDays(id: Long): List<Int> =
        scheduled.getString(id.toString(), "").orEmpty().split(",").mapNotNull { it.toIntOrNull() }

    // The data Uri makes each (id, offset) a distinct PendingIntent.
    private fun alarmIntent(id: Long, d: Int): Intent = Intent(context, ReminderReceiver::class.java)
        .setData(Uri.parse("dday://reminder/$id/$d"))
        .putExtra(ReminderReceiver.EXTRA_ID, id)
        .putExtra(ReminderReceiver.EXTRA_DAYS, d)

    private fun pendingIntent(id: Long, d: Int, intent: Intent): PendingIntent = PendingIntent.getBroadcast(
        context, Objects.hash(id, d), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private companion object {
        const val PREFS = "scheduled_reminders"
    }
}
