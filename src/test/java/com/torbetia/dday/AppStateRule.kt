package com.torbetia.dday

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.torbetia.dday.data.AppDatabase
import com.torbetia.dday.data.DDayEntity
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Robolectric gives each test a new application and data folder, but the database, the DataStore,
 * the view model factory's application and FileProvider's roots are process-wide singletons: this
 * drops them before a test starts its activity.
 */
class AppStateRule : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val delegate = Class.forName("com.torbetia.dday.data.SettingsStoreKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }
}

typealias Compose = AndroidComposeTestRule<*, out ComponentActivity>

fun Compose.dao() = AppDatabase.getInstance(activity).ddayDao()

fun Compose.items(): List<DDayEntity> = runBlocking { dao().getAllOnce() }

fun Compose.seed(vararg items: DDayEntity): List<Long> = runBlocking { items.map { dao().insert(it) } }

fun Compose.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

fun Compose.waitForNoText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
}

fun Compose.waitForItems(condition: (List<DDayEntity>) -> Boolean) = waitUntil(10_000) { condition(items()) }

/** A calendar cell whose first text, the solar day, is [day]. */
fun solarDay(day: Int) = SemanticsMatcher("solar day $day") {
    it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == day.toString()
}
