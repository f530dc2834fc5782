/*
 * Renders one D-day entry as a swipeable list item, along with its delete confirmation and renew
 * flow. DDayCard computes the day difference once. It shows UpcomingCard for today or future
 * entries and PastRow for past ones, wrapped in a SwipeToDismissBox whose end-to-start swipe only
 * opens a confirmation dialog. Both dialog flags live in DDayCard, so PastRow's renew pill only
 * sets a flag. RenewDialog reports the chosen option back through a wrapper that closes it before
 * calling onRenew. RenewDialog alternates between an option list with previewed dates and a date
 * picker whose pick is sent as an ISO date string.
 */
package com.torbetia.dday.ui.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Repeat
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.RepeatMode
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.theme.AppMotion
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LightInk
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.pressScale
import com.torbetia.dday.ui.theme.softCard
import com.torbetia.dday.ui.theme.tabularFigures
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.viewmodel.DDayViewModel
import com.torbetia.dday.viewmodel.RenewOption
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * 공통 D-day 카드입니다.
 * 카드 전체가 편집 진입점이고, 스와이핑은 삭제만 담당합니다.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DDayCard(
    dday: DDayEntity,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onRenew: (RenewOption, customDate: String?) -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // This one value decides the layout: 0 means today, any negative value means past and
    // everything else is upcoming. For example, -3 selects PastRow with daysPast 3.
    val daysLeft = DDayCalc.daysUntil(dday.date)
    val isToday = daysLeft == 0L
    val isPast = daysLeft < 0
    /**
     * 지난 일정의 "연장" 버튼을 누르면 열리는 다이얼로그의 표시 여부.
     */
    var showRenewDialog by remember { mutableStateOf(false) }

    // 카드를 끝에서 시작 쪽으로 끝까지 밀면 바로 지우지 않고 삭제 확인 다이얼로그를 띄웁니다.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // The only path to the delete dialog is this state settling at EndToStart; both effects below
    // read it.
    val dismissState = rememberSwipeToDismissBoxState()
    // Keyed on the settled currentValue, so it runs when a swipe completes and not on every drag
    // frame.
    LaunchedEffect(dismissState.currentValue) {
        if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart) {
            showDeleteDialog = true
        }
    }

    // 다이얼로그가 닫혔을 때(확인 OR 취소 모두) 카드를 되감습니다. 취소를 눌러도
    // 그대로 완전히 치워진 채로 멈추게 두지 않습니다.
    LaunchedEffect(showDeleteDialog) {
        // Because reset happens only while the card is still settled at EndToStart, the effect's
        // first run (flag false, card at rest) does nothing.
        if (!showDeleteDialog && dismissState.currentValue == SwipeToDismissBoxValue.EndToStart) {
            dismissState.reset()
        }
    }

    // Start-to-end dismissal is disabled, so EndToStart is the only dismissed value the effects
    // above ever see.
    SwipeToDismissBox(
        state = dismissState,
        modifier = modifier,
        enableDismissFromStartToEnd = false,
        backgroundContent = {
            val armed = dismissState.targetValue == SwipeToDismissBoxValue.EndToStart
            val iconScale by animateFloatAsState(
                targetValue = if (armed) 1f else 0.72f,
                animationSpec = AppMotion.press(),
                label = "delete-icon-scale",
            )
            val iconAlpha by animateFloatAsState(
                targetValue = if (armed) 1f else 0.45f,
                animationSpec = AppMotion.follow(),
                label = "delete-icon-alpha",
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(AppShape.card)
                    .background(c.swipeSurface)
                    .padding(end = 24.dp),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // The background block computes armed from targetValue, which changes once the
                // drag passes the dismiss threshold, before release. The icon therefore grows from
                // 0.72 to full scale and from 0.45 to full alpha as a cue that letting go will ask
                // to delete.
                Icon(
                    imageVector = Icons.Outlined.Delete,
                    contentDescription = s.delete,
                    tint = c.onAccent,
                    modifier = Modifier
                        .size(24.dp)
                        .graphicsLayer {
                            // Scale and alpha are applied in graphicsLayer, so the animation does
                            // not change the 24 dp layout size.
                            scaleX = iconScale
                            scaleY = iconScale
                            alpha = iconAlpha
                        },
                )
            }
        },
    ) {
        // Negating the difference gives PastRow a positive count: -3 becomes 3.
        if (isPast) {
            PastRow(
                dday = dday,
                daysPast = -daysLeft,
                onEdit = onEdit,
                onShare = onShare,
                onRenew = { showRenewDialog = true },
            )
        } else {
            UpcomingCard(
                dday = dday,
                daysLeft = daysLeft,
                isToday = isToday,
                onEdit = onEdit,
                onShare = onShare,
            )
        }
    }

    // 지난 일정 연장 다이얼로그
    if (showRenewDialog) {
        // The wrapper clears showRenewDialog before forwarding, so the dialog closes whichever
        // option is chosen.
        RenewDialog(
            dday = dday,
            onDismiss = { showRenewDialog = false },
            onRenew = { option, customDate ->
                showRenewDialog = false
                onRenew(option, customDate)
            },
        )
    }

    if (showDeleteDialog) {
        // Every exit from this dialog, whether confirm, cancel or outside tap, sets the flag to
        // false. That re-runs the reset effect above and slides the card back.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = {
                Text(
                    s.deleteConfirmTitle,
                    color = c.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            text = {
                Text(
                    s.deleteConfirmBody(dday.title),
                    color = c.textSecondary,
                    fontSize = 13.5.sp,
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { showDeleteDialog = false; onDelete() },
                ) { Text(s.delete, color = c.accent, fontWeight = FontWeight.SemiBold) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text(s.cancel, color = c.textSecondary)
                }
            },
            shape = AppShape.dialog,
            containerColor = c.card,
        )
    }
}

/**
 * 오늘/예정 카드 — 탭하면 편집, 길게 누르면 공유합니다.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun UpcomingCard(
    dday: DDayEntity,
    daysLeft: Long,
    isToday: Boolean,
    onEdit: () -> Unit,
    onShare: () -> Unit,
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // 누름 축소 효과와 클릭이 같은 상호작용 소스를 공유합니다.
    val cardInteraction = remember { MutableInteractionSource() }
    // pressScale and combinedClickable share cardInteraction, so presses detected by the clickable
    // drive the shrink effect. Padding comes after the clickable, so the whole card, padding
    // included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pressScale(cardInteraction)
            .softCard(
                colors = c,
                background = if (isToday) c.accentTint else c.card,
                shape = AppShape.card,
                elevation = if (isToday) 14.dp else 10.dp,
                shadowTint = if (isToday) c.accent else LightInk,
            )
            .combinedClickable(
                interactionSource = cardInteraction,
                indication = ripple(),
                onLongClick = onShare,
                onClick = onEdit,
            )
            .padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // There are three cases: today in light theme uses opaque white, today in dark theme uses
        // 7% white, and every other day passes null to IconTile.
        IconTile(
            emoji = dday.emoji,
            tint = dday.color,
            containerColor = if (isToday && !c.isDark) {
                Color.White
            } else if (isToday) {
                Color.White.copy(alpha = 0.07f)
            } else {
                null
            },
        )

        // weight(1f) gives this column only the width left after the icon and the D-day number, so
        // long titles ellipsize instead of squeezing the number.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = dday.title,
                color = c.textPrimary,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(5.dp))
            // On the today tint the date uses accentInk; otherwise it uses the secondary text
            // color.
            Text(
                text = DDayViewModel.formatDate(dday.date),
                color = if (isToday) c.accentInk else c.textSecondary,
                fontSize = 12.sp,
            )
            // MetaRow adds its own top spacer only when it has a chip to show, so entries without
            // chips end right after the date.
            MetaRow(dday, onTint = isToday)
        }

        // For today the localized label replaces formatDDay(0), with a smaller font and less
        // negative letter spacing than the numeric form.
        Text(
            text = if (isToday) s.todayLabel else DDayCalc.formatDDay(daysLeft),
            color = if (isToday) c.today else c.future,
            fontSize = if (isToday) 21.sp else 25.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = if (isToday) (-0.5).sp else (-1).sp,
            style = tabularFigures,
        )
    }
}

/**
 * 지난 날짜 행 — 큰 D-day 숫자 없이 흐린 색으로 표시하고 연장 버튼을 둡니다.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PastRow(
    dday: DDayEntity,
    daysPast: Long,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onRenew: () -> Unit,
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    val rowInteraction = remember { MutableInteractionSource() }
    // clip comes before background and combinedClickable, so the fill and the ripple both follow
    // the cardSmall shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pressScale(rowInteraction)
            .clip(AppShape.cardSmall)
            .background(c.sunken)
            .combinedClickable(
                interactionSource = rowInteraction,
                indication = ripple(),
                onLongClick = onShare,
                onClick = onEdit,
            )
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A smaller tile than on upcoming cards (46 dp, 21 sp emoji), with its container color
        // chosen per theme.
        IconTile(
            emoji = dday.emoji,
            tint = dday.color,
            size = 46.dp,
            emojiSize = 21.sp,
            containerColor = if (c.isDark) c.card else c.border.copy(alpha = 0.6f),
            shape = AppShape.tileSmall,
        )

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = dday.title,
                color = c.textSecondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            // Builds one muted line from the short date, a separator and the past-day count, such
            // as the short date followed by " · " and daysPast(3).
            Text(
                text = DDayViewModel.formatDateShort(dday.date) + " · " + s.daysPast(daysPast),
                color = c.textMuted,
                fontSize = 11.5.sp,
                style = tabularFigures,
            )
        }

        // The pill has its own clickable, separate from the row's. Tapping it calls onRenew, which
        // DDayCard wires to show RenewDialog, instead of editing or sharing.
        Text(
            text = s.renew,
            color = c.accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .clip(AppShape.pill)
                .background(if (c.isDark) c.accent.copy(alpha = 0.13f) else c.card)
                .clickable(onClick = onRenew)
                .padding(horizontal = 13.dp, vertical = 8.dp),
        )
    }
}

/**
 * 제목·날짜 아래에 보이는 보조 칩 한 줄입니다 — 음력, 반복(`NONE`이 아닐 때),
 * 알림 예약됨. 표시할 칩이 하나도 없으면 아무것도 그리지 않습니다.
 */
@Composable
private fun MetaRow(
    dday: DDayEntity,
    onTint: Boolean,
) {
    val s = LocalStrings.current
    val lunar = DDayViewModel.lunarOf(dday)
    val showRepeat = dday.repeat != RepeatMode.NONE
    val showAlarm = dday.notificationEnabled
    // Returning before the Spacer means an entry with no lunar date, no repeat and no alarm adds
    // no vertical gap.
    if (lunar == null && !showRepeat && !showAlarm) return

    Spacer(Modifier.height(9.dp))
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (lunar != null) {
            // Chips are drawn in a fixed order: lunar, repeat, alarm. The row is reached only when
            // at least one of them is present.
            MetaChip(
                text = s.lunarChip(lunar.month, lunar.day, lunar.isLeapMonth),
                tint = onTint,
            )
        }
        if (showRepeat) {
            MetaChip(
                text = s.repeatLabelOf(dday.repeatMode),
                icon = Icons.Outlined.Repeat,
                tint = onTint,
            )
        }
        if (showAlarm) {
            // The alarm chip has an icon only, with no text.
            MetaChip(
                icon = Icons.Outlined.Notifications,
                tint = onTint,
            )
        }
    }
}

/**
 * 연장 다이얼로그 — 각 옵션 옆에 연장 후의 날짜를 미리 보여 줍니다.
 * "사용자 지정"은 Material 3 [DatePickerDialog]로 날짜를 고릅니다.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RenewDialog(
    dday: DDayEntity,
    onDismiss: () -> Unit,
    onRenew: (RenewOption, customDate: String?) -> Unit,
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // Remembered inside RenewDialog, so the flag starts false each time the dialog is reopened.
    var showDatePicker by remember { mutableStateOf(false) }

    // 주·월 연장은 원래 날짜와 오늘 중 늦은 날을 기준으로 하고, 연 연장은
    // 같은 월/일을 오늘 이후가 될 때까지 한 해씩 넘깁니다.
    // 날짜를 읽을 수 없으면 오늘을 원래 날짜로 씁니다.
    val previews = remember(dday.date) {
        // If the stored date cannot be parsed, today is used as the base, so every preview is
        // still computed.
        val base = runCatching { LocalDate.parse(dday.date) }.getOrElse { LocalDate.now() }
        val today = LocalDate.now()
        // Week and month previews start from the later of the base date and today. A date already
        // ten days past therefore previews today plus one week or one month, not the old date plus
        // one.
        val anchor = if (base.isAfter(today)) base else today
        var nextYear = base
        // When base is on or before today, the loop steps at least once and stops at the first
        // anniversary strictly after today. java.time clamps the day of month where needed, so a
        // leap-day base moves to the 28th.
        while (!nextYear.isAfter(today)) nextYear = nextYear.plusYears(1)
        mapOf(
            RenewOption.WEEK to anchor.plusWeeks(1),
            RenewOption.MONTH to anchor.plusMonths(1),
            RenewOption.YEAR to nextYear,
        )
    }

    // While the picker is open, this branch returns before the AlertDialog, so only one of the two
    // dialogs is ever composed. Closing the picker without a date brings the option list back.
    if (showDatePicker) {
        // The picker works in UTC-midnight millis and opens with today's local date selected, so
        // confirming without touching it renews to today's date.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = LocalDate.now().atStartOfDay(ZoneOffset.UTC)
                .toInstant().toEpochMilli(),
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val millis = datePickerState.selectedDateMillis
                        showDatePicker = false
                        if (millis != null) {
                            // The picked millis are UTC midnight of the chosen day. They are read
                            // back in UTC and sent as yyyy-MM-dd, the same ISO form LocalDate.parse
                            // reads above.
                            val date = Instant.ofEpochMilli(millis)
                                .atZone(ZoneOffset.UTC)
                                .toLocalDate()
                            // onRenew here is DDayCard's wrapper, so sending CUSTOM also closes
                            // the whole renew flow. If no date is selected, only the picker
                            // closes.
                            onRenew(
                                RenewOption.CUSTOM,
                                date.format(DateTimeFormatter.ISO_LOCAL_DATE),
                            )
                        }
                    },
                ) { Text(s.renew, color = c.accent, fontWeight = FontWeight.SemiBold) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(s.cancel, color = c.textSecondary)
                }
            },
            shape = AppShape.dialog,
            colors = DatePickerDefaults.colors(
                containerColor = c.card,
            ),
        ) {
            DatePicker(
                state = datePickerState,
                colors = DatePickerDefaults.colors(
                    containerColor = c.card,
                ),
            )
        }
        // The early return keeps the option list hidden while the picker is shown.
        return
    }

    // confirmButton is empty because each option row acts directly when tapped. Only cancel is
    // offered as a button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                s.renewTitle,
                color = c.textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    s.renewBody,
                    color = c.textSecondary,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(2.dp))
                // LocalDate.toString gives yyyy-MM-dd, the same form formatDate receives
                // elsewhere. A missing preview becomes an empty string, which RenewOptionRow
                // hides.
                listOf(
                    RenewOption.WEEK to s.renewWeek,
                    RenewOption.MONTH to s.renewMonth,
                    RenewOption.YEAR to s.renewYear,
                ).forEach { (option, label) ->
                    RenewOptionRow(
                        label = label,
                        preview = previews[option]
                            ?.let { DDayViewModel.formatDate(it.toString()) }
                            .orEmpty(),
                        onClick = { onRenew(option, null) },
                    )
                }
                // The custom row passes no preview and opens the picker instead of calling
                // onRenew.
                RenewOptionRow(
                    label = s.renewCustom,
                    preview = "",
                    onClick = { showDatePicker = true },
                )
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(s.cancel, color = c.textSecondary) }
        },
        shape = AppShape.dialog,
        containerColor = c.card,
    )
}

/**
 * A tappable option row that shows its label at the start and, when a preview is present, the
 * previewed date at the end. SpaceBetween keeps the two texts apart.
 */
@Composable
private fun RenewOptionRow(
    label: String,
    preview: String,
    onClick: () -> Unit,
) {
    val c = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShape.field)
            .background(c.input)
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = c.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        // A blank preview, as in the custom row or for a missing map entry, leaves the label alone
        // in the row.
        if (preview.isNotBlank()) {
            Text(
                preview,
                color = c.accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                style = tabularFigures,
            )
        }
    }
}
