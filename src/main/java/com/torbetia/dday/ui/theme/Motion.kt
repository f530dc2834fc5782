/*
 * Turns an interaction source's pressed state into an animated scale drawn through a graphics
 * layer, so a pressed element shrinks and returns to full size on release.
 */
package com.torbetia.dday.ui.theme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * 누르는 동안 pressedScale로 살짝 작아졌다가 떼면 원래 크기로 복귀한다(AppMotion.press()).
 */
@Composable
fun Modifier.pressScale(interactionSource: InteractionSource, pressedScale: Float = AppMotion.PRESSED_SCALE): Modifier {
    val pressed by interactionSource.collectIsPressedAsState()
    // The target switches between pressedScale and 1f, and a release partway through the animation
    // retargets from the current value.
    val scale by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = AppMotion.press(),
        label = "press-scale"
    )
    // Scaling in the graphics layer changes only drawing, not the measured layout size.
    return this.graphicsLayer { scaleX = scale; scaleY = scale }
}
