package com.torbetia.dday.util

import android.icu.util.ChineseCalendar
import java.time.LocalDate
import java.util.GregorianCalendar

/**
 * Lunar-solar conversion helper (Android native APIs).
 *
 * Uses java.time.LocalDate for solar dates and ChineseCalendar
 * (android.icu.util) for lunar dates internally, while exposing
 * a clean interface with LocalDate / LunarDate.
 */
object LunarCalendarHelper {

    /**
     * Converts solar date to lunar date.
     */
    fun solarToLunar(solarDate: LocalDate): LunarDate {
        // Convert LocalDate to millis and apply to ChineseCalendar
        val gregorianCal = GregorianCalendar(solarDate.year, solarDate.monthValue - 1, solarDate.dayOfMonth)
        val chineseCal = ChineseCalendar()
        // GregorianCalendar(y, m, d) is local midnight in the default time zone. ChineseCalendar()
        // also uses the default zone, so both read the same calendar day.
        chineseCal.timeInMillis = gregorianCal.timeInMillis

        // EXTENDED_YEAR is offset from the solar year number by 2637
        val chineseYear = chineseCal.get(ChineseCalendar.EXTENDED_YEAR) - 2637

        val month = chineseCal.get(ChineseCalendar.MONTH) + 1 // 0-based -> 1-based
        val day = chineseCal.get(ChineseCalendar.DAY_OF_MONTH)
        val isLeap = chineseCal.get(ChineseCalendar.IS_LEAP_MONTH) == 1

        // The year is EXTENDED_YEAR minus 2637, so 4663 gives 2026. lunarToSolar and
        // getDaysInLunarMonth add the same 2637 back.
        return LunarDate(
            year = chineseYear,
            month = month,
            day = day,
            isLeapMonth = isLeap,
        )
    }

    /**
     * Converts lunar date to solar date.
     */
    fun lunarToSolar(lunarDate: LunarDate): LocalDate {
        // The calendar starts at the current instant. Only year, month, leap flag and day are
        // replaced, so the time of day stays as now. Reading it back through a GregorianCalendar
        // in the same default zone keeps the date.
        val chineseCal = ChineseCalendar()

        // Set EXTENDED_YEAR (solar year number + 2637)
        chineseCal.set(ChineseCalendar.EXTENDED_YEAR,
            lunarDate.year + 2637)
        // Month (0-based)
        chineseCal.set(ChineseCalendar.MONTH, lunarDate.month - 1)
        // Leap flag
        chineseCal.set(ChineseCalendar.IS_LEAP_MONTH, if (lunarDate.isLeapMonth) 1 else 0)
        // Day of month
        chineseCal.set(ChineseCalendar.DAY_OF_MONTH, lunarDate.day)

        // Convert to solar java.time.LocalDate via millis
        val gregorianCal = GregorianCalendar()
        gregorianCal.timeInMillis = chineseCal.timeInMillis
        return LocalDate.of(
            gregorianCal.get(GregorianCalendar.YEAR),
            gregorianCal.get(GregorianCalendar.MONTH) + 1, // 0-based -> 1-based
            gregorianCal.get(GregorianCalendar.DAY_OF_MONTH),
        )
    }

    /**
     * Formats lunar date to display string.
     * @param lunarDate LunarDate to format
     * @return Formatted string (e.g. "음력 8월 15일", "음력 윤6월 5일")
     */
    fun formatLunarDate(lunarDate: LunarDate): String {
        val leapPrefix = if (lunarDate.isLeapMonth) "윤" else ""
        return "음력 $leapPrefix${lunarDate.month}월 ${lunarDate.day}일"
    }

    /**
     * Formats lunar date with year to display string.
     * @param lunarDate LunarDate to format
     * @return Formatted string (e.g. "음력 2026년 8월 15일")
     */
    fun formatLunarDateFull(lunarDate: LunarDate): String {
        val leapPrefix = if (lunarDate.isLeapMonth) "윤" else ""
        return "음력 ${lunarDate.year}년 ${leapPrefix}${lunarDate.month}월 ${lunarDate.day}일"
    }

    /**
     * Returns the maximum day count for a given lunar month.
     * @param year Lunar year
     * @param month Lunar month
     * @param isLeapMonth Leap month flag
     * @return Maximum day count for that lunar month (29 or 30)
     */
    fun getDaysInLunarMonth(year: Int, month: Int, isLeapMonth: Boolean = false): Int {
        val chineseCal = ChineseCalendar()
        chineseCal.set(ChineseCalendar.EXTENDED_YEAR,
            year + 2637)
        chineseCal.set(ChineseCalendar.MONTH, month - 1)
        chineseCal.set(ChineseCalendar.IS_LEAP_MONTH, if (isLeapMonth) 1 else 0)
        // Day 1 exists in every lunar month, so the calendar resolves to the requested month
        // before its length is measured.
        chineseCal.set(ChineseCalendar.DAY_OF_MONTH, 1)
        return chineseCal.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
    }

    /**
     * Parses lunar date string ("YYYY-MM-DD") to LunarDate.
     * @param lunarDateStr Lunar date string
     * @return LunarDate object, or null if parsing fails
     */
    fun parseLunarDateString(lunarDateStr: String): LunarDate? {
        if (lunarDateStr.isBlank()) return null
        return try {
            // Fewer than three parts, or a non-numeric part, throws and gives null. Parts after
            // the third are ignored, and month and day are not range-checked. The leap flag is
            // always false here; callers set it, as nextLunarYearly does.
            val parts = lunarDateStr.split("-")
            LunarDate(
                year = parts[0].toInt(),
                month = parts[1].toInt(),
                day = parts[2].toInt(),
                isLeapMonth = false,
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Converts LunarDate to storable string ("YYYY-MM-DD").
     * @param lunarDate LunarDate object
     * @return Date string in "YYYY-MM-DD" format
     */
    fun toLunarDateString(lunarDate: LunarDate): String {
        // Only month and day are zero-padded, and the leap flag is dropped. LunarDate(2026, 8, 5,
        // true) gives "2026-08-05", which parses back with isLeapMonth false.
        return "${lunarDate.year}-%02d-%02d".format(lunarDate.month, lunarDate.day)
    }
}
