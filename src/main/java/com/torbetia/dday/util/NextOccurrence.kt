package com.torbetia.dday.util

/**
 * The next occurrence of a recurring D-Day at or after a reference "today".
 * - [solar]: solar (양력) date as ISO `yyyy-MM-dd`
 * - [lunar]: lunar (음력) date string `yyyy-MM-dd` when the entity is lunar + yearly, else null
 */
data class NextOccurrence(
    val solar: String,
    val lunar: String? = null,
)
