/*
 * Defines the app's corner radii as shared RoundedCornerShape values.
 */
package com.torbetia.dday.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object AppShape {
    val card = RoundedCornerShape(24.dp)
    val cardSmall = RoundedCornerShape(22.dp)
    val tile = RoundedCornerShape(18.dp)
    val tileSmall = RoundedCornerShape(15.dp)
    val field = RoundedCornerShape(16.dp)
    // Only the top corners are rounded.
    val sheet = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
    val dialog = RoundedCornerShape(26.dp)
    /**
     * A 999dp radius is clamped to half the shape's size, giving fully rounded ends.
     */
    val pill = RoundedCornerShape(999.dp)
}
