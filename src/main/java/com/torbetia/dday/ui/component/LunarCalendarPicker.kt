/*
 * Shows a dialog with a month grid in which each solar day also carries its lunar day, both from
 * LunarCalendarHelper.solarToLunar, and returns the chosen solar date with its lunar date.
 * LunarCalendarDialog owns two pieces of state, displayMonth and selectedDate. The header, grid
 * and summary panel read them, while the arrow buttons, day cells and the jump-to-today label
 * change them. Every lunar conversion is wrapped in runCatching, so a date that cannot be
 * converted shows no lunar text instead of throwing. Confirm converts the selected date once more
 * and hands both values to onConfirm; cancel and outside dismissal call onDismiss.
 */
package com.torbetia.dday.ui.component

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.theme.AppColors
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.softCard
import com.torbetia.dday.ui.theme.tabularFigures
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.util.LunarCalendarHelper
import com.torbetia.dday.util.LunarDate
import com.torbetia.dday.viewmodel.DDayViewModel
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

// ============================================================================
// 양력/음력 통합 달력 팝업
// ----------------------------------------------------------------------------
// 하나의 월 그리드에서 양력(Solar)과 음력(Lunar)을 동시에 표시하며, 사용자가
// 선택한 양력 날짜로부터 해당 시점의 음력 일자를 자동 재계산합니다.
//   - 상단  : 월 이동(< 월 >) + 양력 월 타이틀 + 음력 월 범위(예: "음력 4월 · 5월")
//   - 중앙  : 7열 달력 그리드 (각 셀에 양력 크게 + 음력 월/일 보조)
//   - 선택날 요약 : `formatDateWithWeekday` + 해당일 음력 + D-day + "오늘로" 점프
//   - 하단  : 취소 / 확인 버튼
// 숫자는 `tabularFigures` 로 정렬.
// ============================================================================

/** 요일 순서(일요일 시작). */
private val WEEK_ORDER = listOf(
    DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
    DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY,
)

/**
 * Hosts all dialog state and builds the UI from top to bottom: header, weekday row, grid, summary
 * panel and buttons. Any change to displayMonth or selectedDate recomposes the affected parts.
 */
@Composable
fun LunarCalendarDialog(
    initialDate: LocalDate,
    onConfirm: (LocalDate, LunarDate) -> Unit,
    onDismiss: () -> Unit,
) {
    // 테마 팔레트와 화면 문구
    val c = LocalAppColors.current
    // Localized labels; only jumpToToday, cancel and ok are used below.
    val s = LocalStrings.current

    // 표시 월 + 선택 날짜 (양력 기준)
    var displayMonth by remember { mutableStateOf(YearMonth.from(initialDate)) }
    // Selection is kept apart from the shown month, so paging to another month keeps the old
    // selection, and confirm still returns it even when it is off screen.
    var selectedDate by remember { mutableStateOf(initialDate) }
    // Read once while the dialog stays in composition, so the today ring, the D-day text and the
    // jump target all use the same date.
    val today = remember { LocalDate.now() }

    // 선택 날짜의 음력 (요약 패널 표시용). 변환 실패 시 null.
    val lunarOfSelected = remember(selectedDate) {
        // Keyed on selectedDate, so the conversion runs again only when the selection changes; any
        // exception becomes null and hides the lunar part of the summary.
        runCatching { LunarCalendarHelper.solarToLunar(selectedDate) }.getOrNull()
    }

    // Back press and taps outside the dialog reach onDismiss, just as the cancel button does.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .softCard(c, c.card, AppShape.dialog, 24.dp)
                .padding(start = 18.dp, top = 22.dp, end = 18.dp, bottom = 18.dp),
        ) {
            // ── 헤더: < 월타이틀 (가운데) > 음력 월 범위 서브라벨 ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // minusMonths carries across years, for example 2024-01 becomes 2023-12; no lower
                // bound is set here, and the same holds for plusMonths on the right.
                MonthNavButton(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    onClick = { displayMonth = displayMonth.minusMonths(1) },
                )
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The first day of the month is formatted with the locale pattern from
                    // monthFormatter, so the order of year and month follows the device locale.
                    Text(
                        text = displayMonth.atDay(1).format(monthFormatter()),
                        color = c.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        style = tabularFigures,
                    )
                    // A null span, which means conversion failed, skips both the spacer and the
                    // subtitle, so the header shrinks to a single line.
                    lunarMonthSpan(displayMonth)?.let { span ->
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = span,
                            color = c.textMuted,
                            fontSize = 11.sp,
                        )
                    }
                }
                MonthNavButton(
                    icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    onClick = { displayMonth = displayMonth.plusMonths(1) },
                )
            }

            Spacer(Modifier.height(18.dp))

            // ── 요일 헤더 (일~토) ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Each label takes weight 1f, the same share as a grid cell, so the header columns
                // line up with the day columns.
                WEEK_ORDER.forEach { dow ->
                    Text(
                        text = dow.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        modifier = Modifier.weight(1f),
                        color = weekdayColor(c, dow),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))

            // ── 달력 그리드 ──
            val firstDow = displayMonth.atDay(1).dayOfWeek
            // WEEK_ORDER starts on Sunday, so this is the number of empty cells before day 1; a
            // month that starts on a Wednesday gets 3.
            val leadingBlanks = WEEK_ORDER.indexOf(firstDow) // 0..6
            val totalCells = leadingBlanks + displayMonth.lengthOfMonth()
            // Ceiling division by 7. With 3 blanks and 31 days there are 34 cells, so (34+6)/7
            // gives 5 rows. With 6 blanks and 31 days there are 6 rows. A 28-day February starting
            // on Sunday needs only 4, so the grid height changes from month to month.
            val rowCount = (totalCells + 6) / 7

            for (row in 0 until rowCount) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    for (col in 0 until 7) {
                        val cellIndex = row * 7 + col
                        // Maps a grid position to a day of the month. With 3 leading blanks, cells
                        // 0 to 2 give 0 or less and cell 3 gives day 1.
                        val dayNum = cellIndex - leadingBlanks + 1
                        if (dayNum < 1 || dayNum > displayMonth.lengthOfMonth()) {
                            // The blank keeps the same weight and 0.78 aspect ratio as DayCell, so
                            // leading and trailing gaps take up exactly one cell each and the row
                            // does not collapse.
                            Spacer(Modifier.weight(1f).aspectRatio(0.78f))
                            continue
                        }
                        val date = displayMonth.atDay(dayNum)
                        DayCell(
                            date = date,
                            isSelected = date == selectedDate,
                            isToday = date == today,
                            modifier = Modifier.weight(1f),
                            onClick = { selectedDate = date },
                        )
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // ── 선택 날짜 요약 패널 (양력/요일 + 음력 + D-day + 오늘로) ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppShape.field)
                    .background(c.accentTint)
                    .padding(horizontal = 16.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The text column takes the remaining width, so the jump-to-today label keeps its
                // natural size on the right.
                Column(modifier = Modifier.weight(1f)) {
                    // LocalDate.toString gives the ISO yyyy-MM-dd form, and that string is what
                    // formatDateWithWeekday receives here.
                    Text(
                        text = DDayViewModel.formatDateWithWeekday(
                            selectedDate.toString(),
                        ),
                        color = c.accentInk,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        style = tabularFigures,
                    )
                    Spacer(Modifier.height(3.dp))
                    // Builds "lunar date · D-day" when conversion worked, or just the D-day text
                    // when lunarOfSelected is null.
                    val sub = buildString {
                        append(
                            if (lunarOfSelected != null)
                                LunarCalendarHelper.formatLunarDate(lunarOfSelected) + " · "
                            else "",
                        )
                        // The D-day is counted from the remembered today, so it stays consistent
                        // with the ring shown in the grid.
                        append(DDayCalc.formatDDay(DDayCalc.daysUntil(selectedDate.toString(), today)))
                    }
                    Text(
                        text = sub,
                        color = c.accentInk.copy(alpha = 0.72f),
                        fontSize = 11.5.sp,
                        style = tabularFigures,
                    )
                }
                // "오늘로" 점프 — 보조 라벨
                Text(
                    text = s.jumpToToday,
                    modifier = Modifier
                        .clip(AppShape.pill)
                        .background(
                            if (c.isDark) c.accentInk.copy(alpha = 0.14f)
                            else Color.White.copy(alpha = 0.72f),
                        )
                        .clickable {
                            // Both values are set so the grid pages to today's month as well as
                            // selecting it; setting only selectedDate would leave the grid on the
                            // old month.
                            selectedDate = today
                            displayMonth = YearMonth.from(today)
                        }
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                    color = c.accentInk,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            Spacer(Modifier.height(14.dp))

            // ── 취소 / 확인 버튼 ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel calls onDismiss directly and discards the selection.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(AppShape.pill)
                        .background(c.input)
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = s.cancel,
                        color = c.textSecondary,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(AppShape.pill)
                        .background(c.accent)
                        .clickable {
                            // The lunar date is converted again from selectedDate here instead of
                            // reusing lunarOfSelected, so the confirmed value always matches the
                            // date being returned. A date that cannot be converted is not
                            // confirmed.
                            val lunar = runCatching {
                                LunarCalendarHelper.solarToLunar(selectedDate)
                            }.getOrNull()
                                ?: return@clickable
                            // Only onConfirm is called here; nothing in this method closes the
                            // dialog after confirming.
                            onConfirm(selectedDate, lunar)
                        }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = s.ok,
                        color = c.onAccent,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// 달력 셀 — 큰 양력 일자 + 작은 음력 표기. 선택 = 채움, 오늘 = 테두리 링.
// 음력 1일은 일자 대신 음력 월 이름을 표기한다.
// ---------------------------------------------------------------------------
@Composable
private fun DayCell(
    date: LocalDate,
    isSelected: Boolean,
    isToday: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Theme palette for this cell; the lunar value is converted per cell and remembered per date,
    // so changing the month runs up to 31 conversions.
    val c = LocalAppColors.current
    // 셀의 음력 일자. 변환 실패 시 null.
    val lunar = remember(date) {
        // A failed conversion gives null, and the cell then shows only the solar number.
        runCatching { LunarCalendarHelper.solarToLunar(date) }.getOrNull()
    }

    // 셀 텍스트 톤 — 선택(채움)=onAccent, 오늘·일요일=accent, 토요일=textSecondary,
    // 나머지=textPrimary.
    val solarColor = when {
        // Branch order sets priority: the selected state beats today, which beats weekend tones.
        // For example, a selected Sunday that is also today uses onAccent.
        isSelected -> c.onAccent
        isToday -> c.accent
        date.dayOfWeek == DayOfWeek.SUNDAY -> c.accent
        date.dayOfWeek == DayOfWeek.SATURDAY -> c.textSecondary
        else -> c.textPrimary
    }
    // False when lunar is null, because null compared with 1 is never equal.
    val lunarFirst = lunar?.day == 1
    val lunarColor = when {
        isSelected -> c.onAccent.copy(alpha = 0.75f)
        // The first lunar day is tinted with the accent unless the cell is selected, where the
        // softened onAccent keeps it readable on the filled background.
        lunarFirst -> c.accent
        else -> c.textMuted
    }

    // The caller's modifier carries weight(1f), and aspectRatio 0.78 matches the blank spacers, so
    // every column keeps the same width and height.
    Box(
        modifier = modifier
            .aspectRatio(0.78f)
            .padding(1.dp)
            .clip(AppShape.tileSmall)
            .background(if (isSelected) c.accent else Color.Transparent)
            .then(
                if (isToday && !isSelected)
                    Modifier.border(
                        1.5.dp,
                        c.accent.copy(alpha = 0.55f),
                        AppShape.tileSmall,
                    )
                else Modifier,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Semibold marks both the selected day and today; every other day uses medium weight.
            Text(
                text = date.dayOfMonth.toString(),
                color = solarColor,
                fontSize = 14.sp,
                fontWeight = if (isSelected || isToday) FontWeight.SemiBold else FontWeight.Medium,
                style = tabularFigures,
            )
            // Spacer and lunar text are drawn only when conversion succeeded.
            if (lunar != null) {
                Spacer(Modifier.height(1.dp))
                // On lunar day 1 the label shows the lunar month number followed by "월" instead of
                // the day, marking where each lunar month starts inside the solar grid.
                Text(
                    text = if (lunarFirst) "${lunar.month}월" else lunar.day.toString(),
                    color = lunarColor,
                    fontSize = 9.5.sp,
                    fontWeight = if (lunarFirst) FontWeight.SemiBold else FontWeight.Normal,
                    style = tabularFigures,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// 월 네비게이션 버튼 (둥근 배경, < / >)
// ---------------------------------------------------------------------------
@Composable
private fun MonthNavButton(icon: ImageVector, onClick: () -> Unit) {
    val c = LocalAppColors.current
    // A fixed 34dp round target using the input background, matching the cancel button tone.
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(AppShape.pill)
            .background(c.input)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The 18dp arrow icon is centred in the 34dp box and tinted with the secondary text tone.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = c.textSecondary,
        )
    }
}

/** 요일 헤더 색 — 일요일 accent, 토요일·평일 보조 톤. 미묘하게 구분만 한다. */
private fun weekdayColor(c: AppColors, dow: DayOfWeek): Color = when (dow) {
    // Only Sunday stands out in the header. Saturday and weekdays share textSecondary here,
    // whereas DayCell draws Saturday numbers in textSecondary and weekday numbers in textPrimary.
    DayOfWeek.SUNDAY -> c.accent
    DayOfWeek.SATURDAY -> c.textSecondary
    else -> c.textSecondary
}

/**
 * 헤더 타이틀용 양력 월 형식 — 현재 로케일에 맞춘 "yMMMM" 패턴.
 */
private fun monthFormatter(): DateTimeFormatter {
    // Built anew on each call from the current default locale, so a locale change shows up on the
    // next recomposition of the header.
    val locale = Locale.getDefault()
    // DateFormat.getBestDateTimePattern reorders the "yMMMM" skeleton to suit the locale, and the
    // formatter uses that same locale for month names.
    return DateTimeFormatter.ofPattern(
        DateFormat.getBestDateTimePattern(locale, "yMMMM"),
        locale,
    )
}

/**
 * 그 양력 달의 음력 월 범위를 서브라벨로. 양력 1일과 말일의 음력 월이 같으면 단일,
 * 다르면 범위. 변환 실패 시 null.
 */
private fun lunarMonthSpan(month: YearMonth): String? = runCatching {
    // Only the first and last days are converted, so the label names at most two lunar months, and
    // an exception from either call makes the whole label null.
    val first = LunarCalendarHelper.solarToLunar(month.atDay(1))
    val last = LunarCalendarHelper.solarToLunar(month.atEndOfMonth())
    // 서브라벨 포맷 — 사용자에게 보이는 음력 월 한글 라벨.
    if (first.month == last.month) "음력 ${first.month}월"
    else "음력 ${first.month}월 · ${last.month}월"
}.getOrNull()
