package com.torbetia.dday.ui.component

/**
 * Which kind of icon a choice refers to: drawn or emoji.
 */
enum class IconSource {
    /** Icon from the drawn DDay icon set. */
    DRAWN,

    /** Emoji icon. */
    EMOJI,
}
