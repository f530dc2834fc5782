/*
 * Renders a full-height bottom sheet for creating or editing a D-day, holding every form field in
 * local Compose state that is seeded once from editItem or from the default notification time. The
 * fields show through a preview card, tappable FieldRow rows and SmallToggle chips. Three flags
 * open child pickers for emoji, calendar date and notification time, and each picker writes its
 * result back into the same state. On save, the state is copied into a DDayForm that goes to
 * onSave. formatClock and the notification presets serve only to render and pick reminder offsets.
 */
package com.torbetia.dday.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.DDayForm
import com.torbetia.dday.data.RepeatMode
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.i18n.KoreanStrings
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.tabularFigures
import com.torbetia.dday.util.LunarCalendarHelper
import com.torbetia.dday.util.LunarDate

import java.time.LocalDate
import java.time.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditSheet(
    editItem: DDayEntity?,
    defaultHour: Int,
    defaultMinute: Int,
    recentEmojis: List<String>,
    onDismiss: () -> Unit,
    onSave: (DDayForm) -> Unit,
    onShare: (() -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    // Identity comparison against the KoreanStrings object, so isKo is true only when that exact
    // instance is provided; it picks the hard-coded labels and each preset's label.
    val isKo = strings === KoreanStrings
    // Skipping the partially expanded state makes the sheet open straight to full height and skip
    // the half-open stop when dragged.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // These remember calls have no keys, so the values are read from editItem only on first
    // composition; if a different editItem arrives while the sheet stays composed, the fields keep
    // the old values.
    var title by remember { mutableStateOf(editItem?.title ?: "") }
    var date by remember { mutableStateOf(editItem?.date ?: "") }
    var emoji by remember { mutableStateOf(editItem?.emoji ?: "📅") }
    var notifEnabled by remember { mutableStateOf(editItem?.notificationEnabled ?: false) }
    var notifHour by remember { mutableIntStateOf(editItem?.notificationHour ?: defaultHour) }
    var notifMinute by remember { mutableIntStateOf(editItem?.notificationMinute ?: defaultMinute) }
    var repeat by remember { mutableStateOf(editItem?.repeat ?: RepeatMode.NONE) }
    // Converting to a set drops duplicate offsets from the stored list; the set is sorted back
    // into a list only on save.
    var notifDays by remember { mutableStateOf(editItem?.notificationDayList?.toSet() ?: emptySet<Int>()) }
    var isLunar by remember { mutableStateOf(editItem?.isLunar ?: false) }
    var isLeapMonth by remember { mutableStateOf(editItem?.lunarIntercalation ?: false) }

    var showCalendar by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    var showEmojiPicker by remember { mutableStateOf(false) }

    // Computed once. A lunar item with a stored lunar string starts from that parsed date.
    // Otherwise it starts from the lunar date of the item's date, or of today for a new item.
    // Either call may yield null, which the fallbacks below cover.
    val initialLunar = remember {
        // The stored lunar string is used only when the item is lunar and the string is non-blank;
        // a blank string goes through solarToLunar instead.
        if (editItem != null && editItem.isLunar && editItem.lunarDate.isNotBlank()) {
            LunarCalendarHelper.parseLunarDateString(editItem.lunarDate)
        } else {
            LunarCalendarHelper.solarToLunar(
                runCatching { LocalDate.parse(date) }.getOrDefault(LocalDate.now()),
            )
        }
    }
    // When initialLunar is null the lunar fields fall back to the current year, month 1, day 1;
    // they only feed the preview and the saved lunar string.
    var lunarYear by remember { mutableIntStateOf(initialLunar?.year ?: LocalDate.now().year) }
    var lunarMonth by remember { mutableIntStateOf(initialLunar?.month ?: 1) }
    var lunarDay by remember { mutableIntStateOf(initialLunar?.day ?: 1) }

    // The regex checks only the yyyy-MM-dd shape, so a value such as 2024-13-45 passes; in
    // practice the date comes from the calendar dialog, which writes ISO dates.
    val isValid = title.isNotBlank() && date.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))
    // Any exception from formatting an impossible lunar combination becomes null, and the date
    // text then shows without the lunar suffix.
    val lunarPreview = if (isLunar && date.isNotBlank()) {
        runCatching { LunarCalendarHelper.formatLunarDate(LunarDate(lunarYear, lunarMonth, lunarDay, isLeapMonth)) }.getOrNull()
    } else null

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = AppShape.sheet,
        containerColor = colors.card,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // Example: date 2024-09-17 with isLunar true and a preview available gives "2024-09-17 "
        // followed by the preview; a blank or malformed date shows the placeholder.
        val dateText = if (date.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
            date + if (isLunar && lunarPreview != null) " $lunarPreview" else ""
        } else {
            strings.datePlaceholder
        }
        // Only stored offsets that match a preset are counted here, so an offset outside the
        // preset list is saved but never appears in this text.
        val selectedNotificationDays = NOTIFICATION_PRESETS.filter { it.days in notifDays }
        // Enabled with one matching preset shows that preset's label; with none or several it
        // shows the count plus the suffix, e.g. two presets give "2" then notificationCount.
        val notificationText = when {
            !notifEnabled -> strings.notifOff
            selectedNotificationDays.size == 1 -> selectedNotificationDays.single().label(isKo)
            else -> "${selectedNotificationDays.size}${strings.notificationCount}"
        }
        // RepeatMode is treated as two-valued here: anything other than NONE is labelled yearly.
        val repeatText = if (repeat == RepeatMode.NONE) strings.repeatNone else strings.repeatYearly

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Header
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = if (editItem != null) strings.editDDayTitle else strings.newDDayTitle,
                    color = colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // Sharing is offered only for an existing item and only when the caller passes a
                // callback.
                if (editItem != null && onShare != null) {
                    Box(
                        modifier = Modifier
                            .clip(AppShape.pill)
                            .clickable { onShare() }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    ) {
                        Icon(imageVector = Icons.Filled.Share, contentDescription = strings.share, tint = colors.accent, modifier = Modifier.size(18.dp))
                    }
                    Spacer(Modifier.width(8.dp))
                }
                Box(
                    modifier = Modifier
                        .clip(AppShape.pill)
                        .background(colors.input)
                        .clickable(onClick = onDismiss)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                ) {
                    Text(strings.cancel, color = colors.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            // Preview header card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppShape.card)
                    .background(colors.input)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.size(34.dp), contentAlignment = Alignment.Center) {
                    Text(emoji, fontSize = 30.sp)
                }
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title.ifBlank { strings.titlePlaceholder },
                        color = colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    // The muted color follows isBlank, which matches the case where dateText falls
                    // back to the placeholder only while date stays either blank or well-formed.
                    Text(
                        text = dateText,
                        color = if (date.isBlank()) colors.textMuted else colors.textSecondary,
                        fontSize = 12.5.sp,
                        maxLines = 1,
                        style = tabularFigures,
                    )
                }
            }

            // Title
            BasicTextField(
                value = title,
                onValueChange = { title = it },
                singleLine = true,
                textStyle = TextStyle(color = colors.textPrimary, fontSize = 15.5.sp),
                cursorBrush = SolidColor(colors.accent),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppShape.field)
                    .background(colors.input)
                    .padding(16.dp),
                decorationBox = { innerTextField ->
                    Box {
                        // The placeholder appears only for an empty string, whereas the preview
                        // card uses ifBlank, so whitespace-only input hides the placeholder here
                        // but still shows it there.
                        if (title.isEmpty()) {
                            Text(strings.titlePlaceholder, color = colors.textMuted, fontSize = 15.5.sp)
                        }
                        innerTextField()
                    }
                },
            )

            // Emoji picker
            FieldRow(
                icon = Icons.Filled.Face,
                primary = if (isKo) "이모지" else "Icon",
                primaryMuted = false,
                secondary = emoji,
                onClick = { showEmojiPicker = true },
            )

            // Date
            FieldRow(
                icon = Icons.Filled.CalendarToday,
                primary = dateText,
                primaryMuted = date.isBlank(),
                secondary = if (isLunar) strings.lunar else strings.solar,
                onClick = { showCalendar = true },
            )

            // Notification
            FieldRow(
                icon = Icons.Filled.NotificationsNone,
                primary = notificationText,
                primaryMuted = !notifEnabled,
                secondary = formatClock(notifHour, notifMinute),
                onClick = { notifEnabled = !notifEnabled },
            )

            // Tapping the notification row flips notifEnabled; the chosen offsets stay in
            // notifDays while disabled and are still sent on save.
            if (notifEnabled) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // This chip is never drawn as selected; it shows the current time and opens
                    // the time-picker dialog.
                    SmallToggle(formatClock(notifHour, notifMinute), selected = false, onClick = { showTimePicker = true })
                    NOTIFICATION_PRESETS.forEach { preset ->
                        val active = preset.days in notifDays
                        // A tap removes an active offset, or adds one only while fewer than
                        // MAX_NOTIFICATIONS are stored; offsets loaded from editItem count toward
                        // the limit even if no preset matches them.
                        SmallToggle(preset.label(isKo), selected = active, onClick = {
                            if (active) notifDays = notifDays - preset.days
                            else if (notifDays.size < MAX_NOTIFICATIONS) notifDays = notifDays + preset.days
                        })
                    }
                }
            }

            // Repeat
            FieldRow(
                icon = Icons.Filled.Repeat,
                primary = repeatText,
                primaryMuted = false,
                secondary = strings.repeatLabel,
                onClick = {
                    repeat = if (repeat == RepeatMode.NONE) RepeatMode.YEARLY else RepeatMode.NONE
                },
            )

            // Solar / Lunar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppShape.field)
                    .background(colors.input)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Decorative marker in place of an icon, giving this row the same layout as
                // FieldRow but with no tap action on the row itself.
                Text("◆", color = colors.accent, fontSize = 13.sp)
                Spacer(Modifier.width(13.dp))
                Text(
                    text = if (isKo) "양력 / 음력" else "Solar / Lunar",
                    color = colors.textPrimary,
                    fontSize = 15.5.sp,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Medium,
                )
                Row(
                    modifier = Modifier
                        .clip(AppShape.pill)
                        .background(colors.background)
                        .padding(3.dp),
                ) {
                    // The solar and lunar chips set isLunar to a fixed value, so only one of the
                    // two is ever selected.
                    SmallToggle(strings.solar, selected = !isLunar, onClick = { isLunar = false })
                    SmallToggle(strings.lunar, selected = isLunar, onClick = { isLunar = true })
                    // The leap-month chip toggles on its own, independent of isLunar; it affects
                    // only the preview while solar, and the saved lunarIntercalation masks it with
                    // isLunar.
                    SmallToggle(strings.leapMonth, selected = isLeapMonth, onClick = { isLeapMonth = !isLeapMonth })
                }
            }

            // Save button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(AppShape.field)
                    .background(if (isValid) colors.accent else colors.accent.copy(alpha = 0.4f))
                    .clickable(enabled = isValid) {
                        // The clickable is enabled only when isValid, so onSave always receives a
                        // non-blank title and a date of the yyyy-MM-dd shape. The title is
                        // trimmed, the offsets are sorted ascending, and the lunar string is blank
                        // for solar items.
                        onSave(
                            DDayForm(
                                title = title.trim(),
                                emoji = emoji,
                                date = date,
                                notificationEnabled = notifEnabled,
                                notificationHour = notifHour,
                                notificationMinute = notifMinute,
                                notificationDays = notifDays.toList().sorted(),
                                repeatMode = repeat.value,
                                isLunar = isLunar,
                                lunarDate = if (isLunar) LunarCalendarHelper.toLunarDateString(
                                    LunarDate(lunarYear, lunarMonth, lunarDay, isLeapMonth),
                                ) else "",
                                lunarIntercalation = isLunar && isLeapMonth,
                            ),
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The label depends only on whether an item is being edited; the save action is
                // the same either way.
                Text(
                    text = if (editItem != null) strings.save else strings.addDDay,
                    color = colors.onAccent,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }

    // Each picker is composed outside the ModalBottomSheet, so it is not limited by the sheet's
    // content area; picking or dismissing clears the flag and removes it.
    if (showEmojiPicker) {
        EmojiPickerSheet(
            selected = emoji,
            recentEmojis = recentEmojis,
            onPick = {
                emoji = it
                showEmojiPicker = false
            },
            onDismiss = { showEmojiPicker = false },
        )
    }

    if (showCalendar) {
        // A blank or unparseable date opens the calendar on today, since both the blank branch and
        // the failure default use LocalDate.now().
        val initial = runCatching {
            if (date.isBlank()) LocalDate.now() else LocalDate.parse(date)
        }.getOrDefault(LocalDate.now())
        // On confirm, the solar date is stored in ISO form and the four lunar fields are
        // overwritten together, so the preview and the saved lunar string follow the picked day.
        // isLunar itself is left unchanged.
        LunarCalendarDialog(
            initialDate = initial,
            onConfirm = { solarDate, lunarDate ->
                date = solarDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
                lunarYear = lunarDate.year
                lunarMonth = lunarDate.month
                lunarDay = lunarDate.day
                isLeapMonth = lunarDate.isLeapMonth
                showCalendar = false
            },
            onDismiss = { showCalendar = false },
        )
    }

    if (showTimePicker) {
        // The picker state is remembered only while the dialog is composed, so each opening starts
        // from the current notifHour and notifMinute; cancelling discards the picker's changes.
        val timeState = rememberTimePickerState(notifHour, notifMinute, is24Hour = false)
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    notifHour = timeState.hour
                    notifMinute = timeState.minute
                    showTimePicker = false
                }) { Text(strings.ok, color = colors.accent, fontWeight = FontWeight.SemiBold) }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }) { Text(strings.cancel, color = colors.textSecondary) }
            },
            title = {
                Text(strings.notificationTimeLabel, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
            },
            text = {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The picker runs in 12-hour mode, but timeState.hour is still read as 0 to
                    // 23, matching the range formatClock expects.
                    TimePicker(state = timeState)
                }
            },
            shape = AppShape.dialog,
            containerColor = colors.card,
        )
    }
}

/**
 * A full-width tappable row with a leading accent icon, a primary line, an optional secondary line
 * and a trailing arrow; it is used for the emoji, date, notification and repeat fields.
 */
@Composable
private fun FieldRow(
    icon: ImageVector,
    primary: String,
    primaryMuted: Boolean = false,
    secondary: String? = null,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShape.field)
            .background(colors.input)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = colors.accent, modifier = Modifier.size(19.dp))
        Spacer(Modifier.width(13.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = primary,
                color = if (primaryMuted) colors.textMuted else colors.textPrimary,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Medium,
                style = tabularFigures,
            )
            // Without a secondary line the spacer is skipped too, so the row shrinks to one line
            // of text.
            if (secondary != null) {
                Spacer(Modifier.height(3.dp))
                Text(secondary, color = colors.textSecondary, fontSize = 12.sp)
            }
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = colors.textMuted, modifier = Modifier.size(18.dp))
    }
}

/**
 * A pill-shaped chip whose selected state changes only its look (card background, accent color,
 * heavier weight); the caller's onClick decides what selection means.
 */
@Composable
private fun SmallToggle(label: String, selected: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .clip(AppShape.pill)
            .then(if (selected) Modifier.background(colors.card) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        Text(
            text = label,
            color = if (selected) colors.accent else colors.textSecondary,
            fontSize = 11.5.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
        )
    }
}

/**
 * Converts a 0 to 23 hour into 12-hour form with a fixed Korean period prefix, whatever the active
 * language.
 */
private fun formatClock(hour: Int, minute: Int): String {
    // Example: hour 0 gives 12, hour 13 gives 1, and hours 1 to 12 stay as they are.
    val h = when {
        hour == 0 -> 12
        hour > 12 -> hour - 12
        else -> hour
    }
    // Hour 12 is not below 12, so noon takes the second prefix, while hour 0 takes the first
    // prefix and shows as 12.
    val period = if (hour < 12) "오전" else "오후"
    // Minutes are zero-padded to two digits, so 9:05 renders as "9:05" and not "9:5".
    return "%s %d:%02d".format(period, h, minute)
}

/**
 * Upper bound on stored notification offsets, checked only when a preset chip adds an offset.
 */
const val MAX_NOTIFICATIONS = 10

/**
 * Ten presets in ascending order, each with its offset and its Korean and English labels. The
 * order here sets the chip order in the notification row, and each preset's days value is what
 * notifDays stores and what the filter for the summary text matches.
 */
val NOTIFICATION_PRESETS = listOf(
    NotificationPreset(0, "당일", "On the day"),
    NotificationPreset(1, "1일 전", "1 day"),
    NotificationPreset(3, "3일 전", "3 days"),
    NotificationPreset(7, "일주일 전", "1 week"),
    NotificationPreset(14, "2주 전", "2 weeks"),
    NotificationPreset(30, "한달 전", "1 month"),
    NotificationPreset(60, "두달 전", "2 months"),
    NotificationPreset(90, "3개월 전", "3 months"),
    NotificationPreset(100, "100일 전", "100 days"),
    NotificationPreset(180, "6개월 전", "6 months"),
)
