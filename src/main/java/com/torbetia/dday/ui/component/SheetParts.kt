/*
 * Shared bottom-sheet building blocks: a drag-handle bar, a title row with a round close button, a
 * full-width primary action button and a small field label. All four read their colours from
 * LocalAppColors when composed, so they follow whatever palette the surrounding theme provides,
 * and pill corners come from AppShape.
 */
package com.torbetia.dday.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.softCard

/** Drag handle for bottom sheets. */
@Composable
fun SheetHandle() {
    val c = LocalAppColors.current
    // The outer full-width box only centres the 38 by 4 dp bar and sets the space above and below
    // it.
    Box(Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), contentAlignment = Alignment.Center) {
        Box(
            Modifier.width(38.dp).height(4.dp).clip(AppShape.pill).background(c.border),
        )
    }
}

@Composable
fun SheetHeader(title: String, onClose: () -> Unit) {
    val c = LocalAppColors.current
    // SpaceBetween keeps the title at the start edge and the close button at the end edge, however
    // long the title is.
    Row(
        Modifier.fillMaxWidth().padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(title, color = c.textPrimary, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
        // Clipping comes before background and clickable, so both the fill and the touch ripple
        // keep the pill outline of the 32 dp button.
        Box(
            Modifier.size(32.dp).clip(AppShape.pill).background(c.input).clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Outlined.Close, null, Modifier.size(15.dp), tint = c.textSecondary)
        }
    }
}

@Composable
fun PrimaryButton(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    val c = LocalAppColors.current
    // Enabled buttons get the accent softCard, and disabled ones a flat input-coloured pill.
    // Padding is applied after clickable, so the whole 16 dp vertical band is tappable, and taps
    // are ignored while disabled.
    Box(
        Modifier.fillMaxWidth()
            .then(
                if (enabled) Modifier.softCard(c, c.accent, AppShape.pill, 10.dp, c.accent)
                else Modifier.clip(AppShape.pill).background(c.input)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text colour follows the same enabled flag as the background, so the label stays readable
        // on either fill.
        Text(label, color = if (enabled) c.onAccent else c.textMuted, fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun FieldLabel(text: String) {
    Text(text, color = LocalAppColors.current.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
