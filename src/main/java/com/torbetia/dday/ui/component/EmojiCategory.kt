package com.torbetia.dday.ui.component

/**
 * A picker tab: Korean and English labels, the emoji shown on its chip, and its items.
 */
data class EmojiCategory(val koLabel: String, val enLabel: String, val icon: String, val items: List<EmojiItem>)
