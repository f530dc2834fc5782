/*
 * Holds one emoji string with the keyword list attached to it.
 */
package com.torbetia.dday.ui.component

data class EmojiItem(val emoji: String, val keywords: List<String>)
