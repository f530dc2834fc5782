/*
 * Shows a dialog with a square preview card for one D-day entry and, on confirm, has
 * ShareCardRenderer build a file that is handed to onShare. ShareCardDialog reads the app colors,
 * strings and Android context from composition locals. It passes the entry to SharePreview, which
 * draws the card with fixed light-palette colors instead of the current app colors. The dialog's
 * own title and buttons use the themed colors.
 */
package com.torbetia.dday.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.LightAccent
import com.torbetia.dday.ui.theme.LightAccentInk
import com.torbetia.dday.ui.theme.LightAccentTint
import com.torbetia.dday.ui.theme.LightInk
import com.torbetia.dday.ui.theme.LightMuted
import com.torbetia.dday.ui.theme.LightTileTints
import com.torbetia.dday.ui.theme.tabularFigures
import com.torbetia.dday.ui.theme.tintIndex
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.viewmodel.DDayViewModel
import java.io.File

// 공유 카드: 큰 이모지 타일 + 제목 + 날짜 + D-day 한 줄.

@Composable
fun ShareCardDialog(
    dday: DDayEntity,
    onShare: (File) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // The context is read here during composition because the click lambda runs later, outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = c.card,
        shape = AppShape.dialog,
        title = {
            Text(
                text = s.shareCardTitle,
                fontWeight = FontWeight.SemiBold,
                color = c.textPrimary,
            )
        },
        text = {
            SharePreview(dday = dday)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val file = ShareCardRenderer.render(context, dday, s)
                    if (file != null) {
                        // If render returns null, onShare is skipped, but onDismiss below still
                        // runs, so the dialog closes on every confirm click.
                        onShare(file)
                    }
                    onDismiss()
                },
            ) {
                Text(text = s.shareCardButton, fontWeight = FontWeight.SemiBold, color = c.accent)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = s.cancel, color = c.textSecondary)
            }
        },
    )
}

/**
 * Calls DDayCalc.daysUntil once per composition, and a result of exactly 0 selects the today
 * styling. For example, days == 0 gives the accent tint ground, a white tile and todayLabel in the
 * accent color. Any other value, positive or negative, gives the neutral ground, a per-emoji tile
 * tint and DDayCalc.formatDDay(days) in ink.
 */
@Composable
private fun SharePreview(dday: DDayEntity) {
    val s = LocalStrings.current
    val days = DDayCalc.daysUntil(dday.date)
    val isToday = days == 0L
    // 카드 톤: 오늘만 강조 톤 채움 + 강조 잉크, 그 외엔 기본 면.
    val ground = if (isToday) LightAccentTint else Color(0xFFFAF7F2)
    // Indexes LightTileTints with tintIndex(dday.emoji). The title below uses LightInk in both
    // states, and only the date line and the big value change color.
    val tile = if (isToday) Color.White else LightTileTints[tintIndex(dday.emoji)]
    val dValue = if (isToday) LightAccent else LightInk
    val meta = if (isToday) LightAccentInk else LightMuted

    // aspectRatio(1f) follows fillMaxWidth, so the height matches the dialog's content width and
    // the card stays square. The padding comes after background, so the tinted ground also fills
    // the 24dp inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(AppShape.dialog)
            .background(ground)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 이모지 칩
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(AppShape.tile)
                .background(tile),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = dday.emoji, fontSize = 34.sp)
        }
        Spacer(Modifier.height(18.dp))
        // A single line with an ellipsis stops a long title from wrapping and pushing the date and
        // value off the square card.
        Text(
            text = dday.title,
            fontSize = 19.sp,
            fontWeight = FontWeight.SemiBold,
            color = LightInk,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(6.dp))
        Text(text = DDayViewModel.formatDate(dday.date), fontSize = 12.sp, color = meta)
        Spacer(Modifier.height(14.dp))
        // This is the only text that swaps wording for today. Every other day goes through
        // DDayCalc.formatDDay.
        Text(
            text = if (isToday) s.todayLabel else DDayCalc.formatDDay(days),
            fontSize = 44.sp,
            fontWeight = FontWeight.SemiBold,
            color = dValue,
            letterSpacing = (-1.5).sp,
            style = tabularFigures,
        )
    }
}
