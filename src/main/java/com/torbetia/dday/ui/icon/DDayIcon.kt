package com.torbetia.dday.ui.icon

import androidx.annotation.DrawableRes

/**
 * A single drawn D-day icon.
 *
 * [id] is referenced through the token `ic:<id>` (see [iconToken]).
 * [res] is the drawable resource of the icon.
 */
data class DDayIcon(
    val id: String,
    @DrawableRes val res: Int,
    val koLabel: String,
    val keywords: List<String>,
)
