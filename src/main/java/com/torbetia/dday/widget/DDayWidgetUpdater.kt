/*
 * Hands the current D-Day items to the home-screen widget through a JSON file in the app's private
 * files folder. publish serialises the list with BackupManager's backup format, writes it, then
 * broadcasts an update for the DDayWidgetProvider widgets that are placed; readItems reads the
 * same file back with the same format. The file is the only state the two sides share, so it is
 * written before the broadcast.
 */
package com.torbetia.dday.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.torbetia.dday.data.BackupManager
import com.torbetia.dday.data.DDayEntity
import java.io.File

/** Hands the item list to [DDayWidgetProvider]: stores it in the backup JSON, then updates the widgets. */
class DDayWidgetUpdater(private val context: Context) {

    fun publish(items: List<DDayEntity>) {
        File(context.filesDir, FILE).writeText(BackupManager.buildJson(items))
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, DDayWidgetProvider::class.java))
        // With no widgets placed the file is still refreshed, so readItems returns the latest list
        // even before a widget exists.
        if (ids.isEmpty()) return
        context.sendBroadcast(
            Intent(context, DDayWidgetProvider::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }

    companion object {
        private const val FILE = "widget_items.json"

        /** The items last published; empty when nothing is stored. */
        fun readItems(context: Context): List<DDayEntity> {
            val file = File(context.filesDir, FILE)
            if (!file.exists()) return emptyList()
            // A missing file and a parse failure both give an empty list rather than an exception.
            return BackupManager.parseJson(file.readText()).getOrDefault(emptyList())
        }
    }
}
