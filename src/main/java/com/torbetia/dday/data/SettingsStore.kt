/*
 * Persists the app's UI preferences in a DataStore preferences file and exposes them as a Flow of
 * AppSettings. Each setter runs an edit on one or two keys, and the settings flow maps the stored
 * preferences back into an AppSettings whenever they change. Recent emojis are stored as a single
 * space-joined string, which both the flow and pushRecentEmoji split back into a list.
 */
package com.torbetia.dday.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate creates this DataStore once per process, so every SettingsStore reaches the same
 * "settings" file through its context.
 */
private val Context.dataStore by preferencesDataStore(name = "settings")

data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    // User-selected app display language.
    val language: AppLanguage = AppLanguage.SYSTEM,
    val defaultNotificationHour: Int = 8,
    val defaultNotificationMinute: Int = 0,
    val recentEmojis: List<String> = emptyList(),
    // Timestamp (epoch ms) of the most recent backup. 0 means "never".
    val lastBackupAt: Long = 0L,
    val separatePastItems: Boolean = true
)

/**
 * Settings persistence backed by Jetpack DataStore.
 *
 * Client-local UI preferences (theme, language, default reminder time,
 * recent emoji history) live here.
 */
class SettingsStore(private val context: Context) {

    // These strings are the stored identifiers. Renaming one makes earlier saved values read as
    // absent, so they fall back to the defaults.
    private object Keys {
        val THEME: Preferences.Key<String> = stringPreferencesKey("theme_mode")
        val LANGUAGE: Preferences.Key<String> = stringPreferencesKey("language")
        val NOTIF_HOUR: Preferences.Key<Int> = intPreferencesKey("default_notification_hour")
        val NOTIF_MINUTE: Preferences.Key<Int> = intPreferencesKey("default_notification_minute")
        val RECENT_EMOJIS: Preferences.Key<String> = stringPreferencesKey("recent_emojis")
        val LAST_BACKUP: Preferences.Key<Long> = longPreferencesKey("last_backup_at")
        val SEPARATE_PAST: Preferences.Key<Boolean> = booleanPreferencesKey("separate_past_items")
    }

    // Each emission holds a complete snapshot. Absent keys take the values from DEFAULTS, and
    // blank pieces are dropped when the emoji string is split.
    val settings: Flow<AppSettings> = context.dataStore.data.map { prefs ->
        AppSettings(
            themeMode = ThemeMode.from(prefs[Keys.THEME]),
            language = AppLanguage.from(prefs[Keys.LANGUAGE]),
            defaultNotificationHour = prefs[Keys.NOTIF_HOUR] ?: DEFAULTS.defaultNotificationHour,
            defaultNotificationMinute = prefs[Keys.NOTIF_MINUTE] ?: DEFAULTS.defaultNotificationMinute,
            recentEmojis = prefs[Keys.RECENT_EMOJIS]
                ?.split(" ")
                ?.filter { it.isNotBlank() }
                ?: emptyList(),
            lastBackupAt = prefs[Keys.LAST_BACKUP] ?: DEFAULTS.lastBackupAt,
            // Defaults to true when never set.
            separatePastItems = prefs[Keys.SEPARATE_PAST] ?: DEFAULTS.separatePastItems
        )
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        context.dataStore.edit { it[Keys.THEME] = mode.value }
    }

    suspend fun setLanguage(language: AppLanguage) {
        context.dataStore.edit { it[Keys.LANGUAGE] = language.value }
    }

    // Both fields are written in one edit, so observers never see a new hour paired with the old
    // minute. No range check is done here.
    suspend fun setDefaultNotificationTime(hour: Int, minute: Int) {
        context.dataStore.edit {
            it[Keys.NOTIF_HOUR] = hour
            it[Keys.NOTIF_MINUTE] = minute
        }
    }

    suspend fun setSeparatePastItems(enabled: Boolean) {
        context.dataStore.edit { it[Keys.SEPARATE_PAST] = enabled }
    }

    /**
     * Push [emoji] to the front of the recent history. Deduplicates and
     * caps at [RECENT_EMOJI_LIMIT] entries.
     */
    suspend fun pushRecentEmoji(emoji: String) {
        // A blank emoji returns before any edit, so empty entries are never stored.
        if (emoji.isBlank()) return
        context.dataStore.edit { prefs ->
            val current = prefs[Keys.RECENT_EMOJIS]
                ?.split(" ")
                ?.filter { it.isNotBlank() }
                ?: emptyList()
            // For example, pushing "b" onto ["a","b","c"] gives ["b","a","c"]. With 16 stored
            // entries and a new emoji, take drops the last one.
            val next = (listOf(emoji) + current.filter { it != emoji })
                .take(RECENT_EMOJI_LIMIT)
            // Joined with single spaces, the format that both readers split on.
            prefs[Keys.RECENT_EMOJIS] = next.joinToString(" ")
        }
    }

    /** Stores the time of the last backup. */
    suspend fun setLastBackupAt(millis: Long) {
        context.dataStore.edit { it[Keys.LAST_BACKUP] = millis }
    }

    companion object {
        /**
         * This limit is applied only when pushing. Stored lists are not trimmed when the settings
         * flow reads them.
         */
        const val RECENT_EMOJI_LIMIT = 16
        /** The values an absent key reads as: AppSettings' own defaults. */
        private val DEFAULTS = AppSettings()
    }
}
