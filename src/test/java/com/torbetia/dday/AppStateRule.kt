package com.torbetia.dday

import com.torbetia.dday.data.AppDatabase
import org.junit.rules.ExternalResource

/**
 * Robolectric gives each test a new application and data folder, but the database and the
 * DataStore are process-wide singletons: this drops them before a test starts its activity.
 */
class AppStateRule : ExternalResource() {
    override fun before() {
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val delegate = Class.forName("com.torbetia.dday.data.SettingsStoreKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }
}
