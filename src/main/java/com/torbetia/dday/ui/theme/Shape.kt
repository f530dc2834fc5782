/*
 * Draws a card surface in one of two styles chosen by the palette's isDark flag: a hairline border
 * in dark mode, or a tinted drop shadow in light mode.
 */
package com.torbetia.dday.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 카드 배경: 라이트 = 연한 드롭 섀도, 다크 = 그림자 대신 배경 + 1dp 헤어라인 테두리.
 */
@Composable
fun Modifier.softCard(
    colors: AppColors,
    background: Color,
    shape: Shape = AppShape.card,
    elevation: Dp = 10.dp,
    shadowTint: Color = LightInk
): Modifier = if (colors.isDark) {
    // Clipping first keeps both the background and the border inside the shape.
    this.clip(shape).background(background).border(1.dp, colors.border, shape)
} else {
    // The shadow is applied before clip, with clip = false, so it is drawn outside the shape's
    // bounds; both shadow colors use the tint at 0.42 alpha.
    this.shadow(
        elevation = elevation,
        shape = shape,
        clip = false,
        ambientColor = shadowTint.copy(alpha = 0.42f),
        spotColor = shadowTint.copy(alpha = 0.42f)
    ).clip(shape).background(background)
}
