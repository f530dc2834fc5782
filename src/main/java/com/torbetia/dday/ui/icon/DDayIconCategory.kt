/*
 * Groups drawn icons under a Korean and an English heading.
 */
package com.torbetia.dday.ui.icon

data class DDayIconCategory(
    val koLabel: String,
    val enLabel: String,
    val items: List<DDayIcon>,
)
