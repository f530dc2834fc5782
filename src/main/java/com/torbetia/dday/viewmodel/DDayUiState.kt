/*
 * Immutable screen state holding the items, sort mode and settings, plus a derived count of days
 * to the nearest item.
 */
package com.torbetia.dday.viewmodel

import com.torbetia.dday.data.AppSettings
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.util.DDayCalc

data class DDayUiState(
    val items: List<DDayEntity> = emptyList(),
    val sortMode: SortMode = SortMode.CLOSEST,
    val settings: AppSettings = AppSettings()
) {
    /**
     * Recomputed on every read; negative counts are dropped, so null means no item has a
     * non-negative count.
     */
    val nearestDays: Long?
        get() = items
            .map { DDayCalc.daysUntil(it.date) }
            .filter { it >= 0 }
            .minOrNull()
}
