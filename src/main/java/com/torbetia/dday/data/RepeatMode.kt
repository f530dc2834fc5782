/*
 * Stored repeat values with display labels; from maps any unknown or empty value to NONE.
 */
package com.torbetia.dday.data

enum class RepeatMode(val value: String, val label: String) {
    NONE("none", "반복 안 함"),
    WEEKLY("weekly", "매주"),
    MONTHLY("monthly", "매월"),
    YEARLY("yearly", "매년");

    companion object {
        fun from(value: String): RepeatMode = RepeatMode.entries.find { it.value == value } ?: NONE
    }
}
