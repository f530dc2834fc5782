package com.torbetia.dday.ui.component

/** Alert preset: how many days before the event, with Korean and English labels. */
data class NotificationPreset(val days: Int, val koLabel: String, val enLabel: String) {
    fun label(isKo: Boolean): String = if (isKo) koLabel else enLabel
}
