/*
 * Room row for one D-Day in table dday; notification days and repeat mode are stored as strings,
 * and the getters below parse them back.
 */
package com.torbetia.dday.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dday")
data class DDayEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val date: String,
    val emoji: String,
    val createdAt: Long = System.currentTimeMillis(),
    val notificationEnabled: Boolean = false,
    val notificationDays: String = "",
    val notificationHour: Int = 9,
    val notificationMinute: Int = 0,
    val isLunar: Boolean = false,
    val lunarDate: String = "",
    val lunarIntercalation: Boolean = false,
    val repeatMode: String = "none",
    val color: String = "",
) {
    val repeat: RepeatMode get() = RepeatMode.from(repeatMode)
    /**
     * Non-numeric pieces are dropped: "" gives [] and "1, x,3" gives [1, 3].
     */
    val notificationDayList: List<Int>
        get() = notificationDays.split(",").mapNotNull { it.trim().toIntOrNull() }
}
