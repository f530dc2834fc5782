package com.torbetia.dday.util

/**
 * Lunar date data model.
 * [isLeapMonth] indicates a leap month (intercalary month).
 */
data class LunarDate(
    val year: Int,
    val month: Int,
    val day: Int,
    val isLeapMonth: Boolean = false,
)
