/*
 * Fills the home-screen widget from stored items when the system asks for an update or reports a
 * date, time or time zone change. onReceive routes those three broadcasts into onUpdate, which
 * builds a fresh RemoteViews through buildViews for each widget id. buildViews reads the items
 * once, fixes one `today`, and pairs item i with row slot i. Each row's day count then picks its
 * subtitle, label, colors and backgrounds through the helpers below, and no state is kept between
 * updates.
 */
package com.torbetia.dday.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.torbetia.dday.MainActivity
import com.torbetia.dday.R
import com.torbetia.dday.ui.theme.tintIndex
import com.torbetia.dday.util.DDayCalc
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

/**
 * Home-screen widget listing the stored D-Day items, one row per item up to the number
 * of row slots in `dday_widget.xml`.
 *
 * Each row shows the emoji chip on a tint, the title, the target date (or days passed),
 * and a D-NN / D+NN / today label colored by urgency. Tapping the widget opens [MainActivity].
 */
class DDayWidgetProvider : AppWidgetProvider() {

    /**
     * Each id gets its own buildViews call, so items are re-read and views rebuilt per widget; an
     * empty id array does nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, buildViews(context)) }
    }

    /**
     * super runs first so the standard widget broadcasts still reach onUpdate and the other
     * AppWidgetProvider callbacks.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Date, time or time zone changes make the "D-NN" labels stale, so re-render
        // all widgets from the stored items.
        if (intent.action in DATE_ACTIONS) {
            val mgr = AppWidgetManager.getInstance(context)
            // Looks up every placed instance of this provider, so all copies refresh, not just
            // one.
            val ids = mgr.getAppWidgetIds(ComponentName(context, DDayWidgetProvider::class.java))
            onUpdate(context, mgr, ids)
        }
    }

    private fun buildViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.dday_widget)
        // Row order follows the list order returned here; only the first fifteen items fit the row
        // slots and the rest are not shown.
        val items = DDayWidgetUpdater.readItems(context)
        // Read once so every row and the header are measured against the same day, even if
        // midnight passes mid-build.
        val today = LocalDate.now()

        views.setTextViewText(R.id.widget_title, context.getString(R.string.widget_header_title))
        views.setTextColor(R.id.widget_dot, color(context, R.color.widget_accent))
        views.setTextColor(R.id.widget_title, color(context, R.color.widget_ink))
        views.setTextColor(R.id.widget_header_date, color(context, R.color.widget_muted))
        views.setTextColor(R.id.widget_empty, color(context, R.color.widget_muted))
        views.setTextViewText(R.id.widget_empty, context.getString(R.string.widget_empty))

        views.setTextViewText(R.id.widget_header_date, today.format(headerFormat(context)))
        // The empty message shows only when there are no items; otherwise it is removed from the
        // layout.
        views.setViewVisibility(R.id.widget_empty, if (items.isEmpty()) View.VISIBLE else View.GONE)

        // Slot i shows items[i]; with three items, slots 0 to 2 are filled and slots 3 to 14 are
        // set GONE.
        ROW_IDS.forEachIndexed { i, row ->
            val item = items.getOrNull(i)
            if (item == null) {
                views.setViewVisibility(row.container, View.GONE)
                return@forEachIndexed
            }

            // Zero means today, negative means the date has passed and positive means it is ahead,
            // as the branches below read it.
            val days = DDayCalc.daysUntil(item.date, today)
            views.setViewVisibility(row.container, View.VISIBLE)
            views.setTextViewText(row.chip, item.emoji)
            // Today's row uses its own chip background; other rows get a tint derived
            // from the emoji.
            views.setInt(
                row.chip, "setBackgroundResource",
                if (days == 0L) R.drawable.widget_chip_today else chipBackground(item.emoji)
            )
            views.setTextViewText(row.title, item.title)
            views.setTextViewText(row.sub, subtitleFor(context, item.date, days))
            views.setTextViewText(row.dday, ddayLabel(context, days))
            views.setTextColor(row.dday, ddayColor(context, days))

            // Title always uses the ink color; the date line and row background switch
            // to the accent styling on today's row.
            views.setTextColor(row.title, color(context, R.color.widget_ink))
            views.setTextColor(
                row.sub,
                color(context, if (days == 0L) R.color.widget_accent_ink else R.color.widget_muted)
            )
            views.setInt(
                row.container, "setBackgroundResource",
                if (days == 0L) R.drawable.widget_row_today else R.drawable.widget_row_plain
            )
        }

        // Tapping any part of the widget opens the app.
        val tap = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from the widget's non-activity context;
            // CLEAR_TOP drops activities stacked above an existing MainActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds;
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )

        return views
    }

    /**
     * Past dates show a plural count of days passed, e.g. days = -3 gives n = 3; today and future
     * dates show the ISO date reformatted, falling back to the raw string if it does not parse.
     */
    private fun subtitleFor(context: Context, iso: String, days: Long): String = when {
        days < 0L -> {
            val n = abs(days).toInt()
            context.resources.getQuantityString(R.plurals.widget_days_passed, n, n)
        }
        else -> runCatching {
            LocalDate.parse(iso, DateTimeFormatter.ISO_LOCAL_DATE).format(rowFormat(context))
        }.getOrDefault(iso)
    }

    /**
     * The pattern comes from string resources and uses the default locale, so header text follows
     * the device language; a new formatter is built per call.
     */
    private fun headerFormat(context: Context): DateTimeFormatter =
        DateTimeFormatter.ofPattern(context.getString(R.string.widget_header_date_pattern), Locale.getDefault())

    private fun rowFormat(context: Context): DateTimeFormatter =
        DateTimeFormatter.ofPattern(context.getString(R.string.widget_row_date_pattern), Locale.getDefault())

    /**
     * Today gets its own short string; every other count, positive or negative, goes through
     * DDayCalc.formatDDay.
     */
    private fun ddayLabel(context: Context, days: Long): String = if (days == 0L) {
        context.getString(R.string.widget_today_short)
    } else {
        DDayCalc.formatDDay(days)
    }

    /**
     * Three urgency colors: today, past (negative) and future (positive).
     */
    private fun ddayColor(context: Context, days: Long): Int {
        val res = when {
            days == 0L -> R.color.widget_dday_today
            days < 0L -> R.color.widget_dday_past
            else -> R.color.widget_dday_future
        }
        return color(context, res)
    }

    private fun color(context: Context, @ColorRes res: Int): Int =
        ContextCompat.getColor(context, res)

    /**
     * tintIndex must return 0 to 6, one of the seven drawables in CHIP_BACKGROUNDS, or the lookup
     * throws.
     */
    private fun chipBackground(emoji: String): Int = CHIP_BACKGROUNDS[tintIndex(emoji)]

    /**
     * The five view ids that make up one row slot in dday_widget.xml.
     */
    private data class Row(@IdRes val container: Int, @IdRes val chip: Int, @IdRes val title: Int, @IdRes val sub: Int, @IdRes val dday: Int)

    companion object {
        /**
         * Broadcasts that shift what "today" is and so trigger a full redraw in onReceive.
         */
        private val DATE_ACTIONS = setOf(
            Intent.ACTION_DATE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED
        )

        /** Chip background drawables, indexed by the emoji's tint index. */
        internal val CHIP_BACKGROUNDS = intArrayOf(
            R.drawable.widget_chip_rose,
            R.drawable.widget_chip_sand,
            R.drawable.widget_chip_sage,
            R.drawable.widget_chip_mist,
            R.drawable.widget_chip_lilac,
            R.drawable.widget_chip_clay,
            R.drawable.widget_chip_olive
        )

        /** View ids of each row slot in the widget layout. */
        private val ROW_IDS = listOf(
            Row(R.id.row_0, R.id.chip_0, R.id.title_0, R.id.sub_0, R.id.dday_0),
            Row(R.id.row_1, R.id.chip_1, R.id.title_1, R.id.sub_1, R.id.dday_1),
            Row(R.id.row_2, R.id.chip_2, R.id.title_2, R.id.sub_2, R.id.dday_2),
            Row(R.id.row_3, R.id.chip_3, R.id.title_3, R.id.sub_3, R.id.dday_3),
            Row(R.id.row_4, R.id.chip_4, R.id.title_4, R.id.sub_4, R.id.dday_4),
            Row(R.id.row_5, R.id.chip_5, R.id.title_5, R.id.sub_5, R.id.dday_5),
            Row(R.id.row_6, R.id.chip_6, R.id.title_6, R.id.sub_6, R.id.dday_6),
            Row(R.id.row_7, R.id.chip_7, R.id.title_7, R.id.sub_7, R.id.dday_7),
            Row(R.id.row_8, R.id.chip_8, R.id.title_8, R.id.sub_8, R.id.dday_8),
            Row(R.id.row_9, R.id.chip_9, R.id.title_9, R.id.sub_9, R.id.dday_9),
            Row(R.id.row_10, R.id.chip_10, R.id.title_10, R.id.sub_10, R.id.dday_10),
            Row(R.id.row_11, R.id.chip_11, R.id.title_11, R.id.sub_11, R.id.dday_11),
            Row(R.id.row_12, R.id.chip_12, R.id.title_12, R.id.sub_12, R.id.dday_12),
            Row(R.id.row_13, R.id.chip_13, R.id.title_13, R.id.sub_13, R.id.dday_13),
            Row(R.id.row_14, R.id.chip_14, R.id.title_14, R.id.sub_14, R.id.dday_14)
        )
    }
}
