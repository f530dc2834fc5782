package com.torbetia.dday.data

enum class ThemeMode(val value: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark");

    companion object {
        /** Absent or unknown stored values fall back to SYSTEM. */
        fun from(value: String?): ThemeMode = entries.find { it.value == value } ?: SYSTEM
    }
}
