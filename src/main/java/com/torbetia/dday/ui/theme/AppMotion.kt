package com.torbetia.dday.ui.theme

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

// Spring pair: presses are stiff with a slight bounce; the follow spring is softer and nearly bounce-free.
object AppMotion {
    const val PRESSED_SCALE = 0.968f
    const val STAGGER_MS = 70
    /**
     * 420 equals six STAGGER_MS steps.
     */
    const val STAGGER_CAP_MS = 420
    const val ENTER_MS = 320

    /**
     * Generic so the same spring can animate Float, Dp or any other animated type.
     */
    fun <T> press(): SpringSpec<T> = spring(dampingRatio = 0.55f, stiffness = Spring.StiffnessHigh)
    fun <T> follow(): SpringSpec<T> = spring(dampingRatio = 0.9f, stiffness = Spring.StiffnessMediumLow)
}
