package com.torbetia.dday.data

enum class AppLanguage(val value: String) {
    SYSTEM("system"),
    KOREAN("ko"),
    ENGLISH("en");

    companion object {
        /** Absent or unknown stored values fall back to SYSTEM. */
        fun from(value: String?): AppLanguage = entries.find { it.value == value } ?: SYSTEM
    }
}
