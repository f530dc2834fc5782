/*
 * Converts between the stored entity and an editable form: from reads an entity into typed fields,
 * and toEntity writes them back, joining the day list into the comma string that the entity
 * parses.
 */
package com.torbetia.dday.data

/**
 * 편집 폼 상태 — DDayEntity와 1:1 대응
 */
data class DDayForm(
    val title: String,
    val date: String,
    val emoji: String,
    val notificationEnabled: Boolean,
    val notificationDays: List<Int>,
    val notificationHour: Int,
    val notificationMinute: Int,
    val isLunar: Boolean,
    val lunarDate: String,
    val lunarIntercalation: Boolean = false,
    val repeatMode: String = RepeatMode.NONE.value,
    val color: String = "",
) {
    /**
     * Overlays every form field onto base, so an edited row keeps its id and createdAt; with no
     * base, a new entity gets id 0 and the current time. Days [1, 7] are stored as "1,7".
     */
    fun toEntity(base: DDayEntity? = null): DDayEntity =
        (base ?: DDayEntity(title = title, date = date, emoji = emoji)).copy(
            title = title, date = date, emoji = emoji,
            notificationEnabled = notificationEnabled,
            notificationDays = notificationDays.joinToString(","),
            notificationHour = notificationHour,
            notificationMinute = notificationMinute,
            isLunar = isLunar, lunarDate = lunarDate,
            lunarIntercalation = lunarIntercalation,
            repeatMode = repeatMode,
            color = color,
        )

    companion object {
        // Days come from the parsed list, so malformed stored entries are lost after a round trip
        // through the form.
        fun from(entity: DDayEntity) = DDayForm(
            title = entity.title, date = entity.date, emoji = entity.emoji,
            notificationEnabled = entity.notificationEnabled,
            notificationDays = entity.notificationDayList,
            notificationHour = entity.notificationHour,
            notificationMinute = entity.notificationMinute,
            isLunar = entity.isLunar, lunarDate = entity.lunarDate,
            lunarIntercalation = entity.lunarIntercalation,
            repeatMode = entity.repeatMode,
            color = entity.color,
        )
    }
}
