package com.torbetia.dday.util

import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.RepeatMode
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.abs

object DDayCalc {

    private val ISO: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
    private const val MAX_LUNAR_LOOKAHEAD_YEARS = 100

    /** Gets days between today and target date (+ future, - past). */
    fun daysUntil(dateStr: String, today: LocalDate = LocalDate.now()): Long {
        // An unparseable date yields 0, which formatDDay shows as "D-Day", the same result as a
        // date equal to today.
        return try {
            val target = LocalDate.parse(dateStr, ISO)
            ChronoUnit.DAYS.between(today, target)
        } catch (_: Exception) {
            0
        }
    }

    /** Formats D-Day day count to string (e.g. D-5, D+3, D-Day). */
    fun formatDDay(days: Long): String {
        return when {
            days > 0 -> "D-$days"
            days < 0 -> "D+${abs(days)}"
            else -> "D-Day"
        }
    }

    /**
     * Computes the next occurrence of the given entity for recurring D-Days.
     * Returns null when the entity either does not recur, the entity date is not yet in the
     * past (only past dates roll forward), or no upcoming occurrence can be computed.
     *
     * Lunar yearly entities set [NextOccurrence.lunar] to the auto-advanced lunar date string.
     */
    fun computeNextOccurrence(
        entity: DDayEntity,
        today: LocalDate = LocalDate.now(),
    ): NextOccurrence? {
        if (entity.repeat == RepeatMode.NONE) return null
        val original = try {
            LocalDate.parse(entity.date, ISO)
        } catch (_: Exception) {
            return null
        }
        // A date equal to today or later gives null; only past dates roll forward.
        if (!original.isBefore(today)) return null

        return when (entity.repeat) {
            RepeatMode.WEEKLY -> {
                var next = original
                // The step is whole weeks, so the weekday never changes. The result is today
                // itself when today is a multiple of 7 days after the original.
                while (next.isBefore(today)) {
                    next = next.plusWeeks(1)
                }
                NextOccurrence(solar = next.format(ISO))
            }
            RepeatMode.MONTHLY -> {
                val day = original.dayOfMonth
                var next = original
                while (next.isBefore(today)) {
                    next = next.plusMonths(1)
                    // The day comes from the original date, not the previous step, so a short
                    // month clamps only once: 2025-01-31 gives 2025-02-28, then 2025-03-31.
                    next = next.withDayOfMonth(minOf(day, next.lengthOfMonth()))
                }
                NextOccurrence(solar = next.format(ISO))
            }
            RepeatMode.YEARLY -> {
                if (entity.isLunar && entity.lunarDate.isNotBlank()) {
                    nextLunarYearly(entity, today)
                } else {
                    nextSolarYearly(original, today)
                }
            }
            RepeatMode.NONE -> null
        }
    }

    private fun nextSolarYearly(original: LocalDate, today: LocalDate): NextOccurrence {
        val day = original.dayOfMonth
        var next = original
        while (next.isBefore(today)) {
            next = next.plusYears(1)
            // Feb 29 clamps the same way: 2024-02-29 gives 2025-02-28 and 2027-02-28, then
            // 2028-02-29.
            next = next.withDayOfMonth(minOf(day, next.lengthOfMonth()))
        }
        return NextOccurrence(solar = next.format(ISO))
    }

    private fun nextLunarYearly(entity: DDayEntity, today: LocalDate): NextOccurrence? {
        val baseLunar = LunarCalendarHelper.parseLunarDateString(entity.lunarDate)
            ?.copy(isLeapMonth = entity.lunarIntercalation)
            ?: return null
        // Counting starts at the year after the stored lunar year, so that year itself is never a
        // candidate.
        var candidateYear = baseLunar.year
        repeat(MAX_LUNAR_LOOKAHEAD_YEARS) {
            candidateYear += 1
            val candidateLunar = baseLunar.copy(year = candidateYear)
            // Falls back to the regular month when the leap month does not exist that year
            val solarResult = runCatching { LunarCalendarHelper.lunarToSolar(candidateLunar) }
                .recoverCatching {
                    // Runs only when the first conversion throws.
                    LunarCalendarHelper.lunarToSolar(candidateLunar.copy(isLeapMonth = false))
                }
            // A year where both conversions fail is skipped but still counts toward
            // MAX_LUNAR_LOOKAHEAD_YEARS.
            val solar = solarResult.getOrNull() ?: return@repeat
            if (!solar.isBefore(today)) {
                // The lunar string holds only year, month and day, so it does not keep the leap
                // flag.
                return NextOccurrence(
                    solar = solar.format(ISO),
                    lunar = LunarCalendarHelper.toLunarDateString(candidateLunar),
                )
            }
        }
        // Reached when none of the 100 candidate years falls on or after today.
        return null
    }
}
