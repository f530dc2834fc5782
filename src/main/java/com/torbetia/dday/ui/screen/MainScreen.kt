/*
 * Draws the main D-Day list screen from a DDayUiState and sends every edit back up through the
 * callback parameters. Only three values live here: whether the add/edit sheet is open, which
 * entity it edits, and which entity is being shared. Items flow into a header summary, then into
 * either an empty-state view or a keyed list of cards, chosen by a crossfade. Card actions set the
 * local state, which opens the AddEditSheet or the ShareCardDialog. Both are drawn after the
 * Scaffold, so they sit on top of the list.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.DDayForm
import com.torbetia.dday.ui.component.AddEditSheet
import com.torbetia.dday.ui.component.DDayCard
import com.torbetia.dday.ui.component.RoundIconButton
import com.torbetia.dday.ui.component.ShareCardDialog
import com.torbetia.dday.ui.component.SortChip
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.pressScale
import com.torbetia.dday.ui.theme.softCard
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.viewmodel.DDayUiState
import com.torbetia.dday.viewmodel.RenewOption
import com.torbetia.dday.viewmodel.SortMode
import java.io.File

// ──────────────────────────────────────────────────────────────────────────
//  메인 — D-Day 목록 (소프트 카드 스타일, 항목 있음/없음 두 상태)
// ──────────────────────────────────────────────────────────────────────────
@Composable
fun MainScreen(
    uiState: DDayUiState,
    onToggleSort: () -> Unit,
    onOpenSettings: () -> Unit,
    onAdd: (DDayForm) -> Unit,
    onUpdate: (DDayEntity, DDayForm) -> Unit,
    onDelete: (DDayEntity) -> Unit,
    onRenew: (DDayEntity, RenewOption, String?) -> Unit,
    onShareImage: (File) -> Unit
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // These use remember rather than rememberSaveable, so an open sheet or share dialog does not
    // survive a configuration change.
    var showSheet by remember { mutableStateOf(false) }
    var editItem by remember { mutableStateOf<DDayEntity?>(null) }
    var shareItem by remember { mutableStateOf<DDayEntity?>(null) }
    // 지난 항목 구역이 시작되는 위치 — 분리 설정이 꺼져 있으면 -1
    val separatePast = uiState.settings.separatePastItems
    // The index is recomputed only when the list or the setting changes. indexOfFirst returns -1
    // when no item has a negative day count, so no divider appears. For example, day counts [3,
    // 10, -2, -5] give 2, which puts the divider above the third card.
    val firstPastIndex = remember(uiState.items, separatePast) {
        if (uiState.settings.separatePastItems)
            uiState.items.indexOfFirst { DDayCalc.daysUntil(it.date) < 0 }
        else -1
    }
    // The lambda is remembered so both add buttons get the same instance. Clearing editItem before
    // opening makes the sheet start in add mode.
    val openAdd = remember { {
        editItem = null
        showSheet = true
    } }

    // The pill only shows when items exist, because EmptyState draws its own add pill. That keeps
    // exactly one add button on screen.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = c.background,
        floatingActionButton = {
            if (uiState.items.isNotEmpty()) {
                // 화면 하단의 작은 중앙 필
                AddPill(label = s.addDDay, onClick = openAdd)
            }
        },
        floatingActionButtonPosition = FabPosition.Center
    ) { p ->
        Column(Modifier.fillMaxSize().padding(top = p.calculateTopPadding())) {
            Header(uiState, onToggleSort, onOpenSettings)
            // 항목 유무(= 비어있음 ↔ 목록)만 페이드. 목록 안에서 항목이 바뀔 때는 reorder 애니메이션이 처리.
            Crossfade(targetState = uiState.items.isEmpty(), label = "list-empty") { isEmpty ->
                if (isEmpty) {
                    EmptyState(onAdd = openAdd)
                } else {
                    // The extra 100dp of bottom padding lets the last card scroll above the
                    // centred floating pill.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(
                            start = 16.dp, end = 16.dp, top = 2.dp,
                            bottom = p.calculateBottomPadding() + 100.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Keying by id lets animateItem move cards when the order changes. The idx
                        // > 0 check skips the divider when the first card is already past, because
                        // then the whole list is past and there is nothing above it to separate.
                        itemsIndexed(uiState.items, key = { _, item -> item.id }) { idx, entity ->
                            if (idx == firstPastIndex && idx > 0) PastDivider()
                            // Edit sets the entity before opening the sheet, so the sheet sees it
                            // on first composition. Delete and renew pass the captured entity
                            // straight through.
                            DDayCard(
                                dday = entity,
                                onEdit = { editItem = entity; showSheet = true },
                                onShare = { shareItem = entity },
                                onDelete = { onDelete(entity) },
                                onRenew = { opt, customDate -> onRenew(entity, opt, customDate) },
                                modifier = Modifier.animateItem()
                            )
                        }
                    }
                }
            }
        }
    }
    // The editing value is read once here. It decides whether the sheet gets a share action.
    if (showSheet) {
        val editing = editItem
        // onSave reads editItem when the user saves: a non-null value means update, null means
        // add. Both dismiss and save reset editItem, so the next open defaults to add mode.
        AddEditSheet(
            editItem = editing,
            defaultHour = uiState.settings.defaultNotificationHour,
            defaultMinute = uiState.settings.defaultNotificationMinute,
            recentEmojis = uiState.settings.recentEmojis,
            onDismiss = { showSheet = false; editItem = null },
            onSave = { form ->
                val current = editItem
                if (current != null) onUpdate(current, form) else onAdd(form)
                showSheet = false; editItem = null
            },
            onShare = editing?.let { e -> { // editItem 스마트 캐스트 우회
                showSheet = false; shareItem = e                           // 편집 중이던 항목을 그대로 공유
            } }
        )
    }
    // The dialog stays up while shareItem is non-null. Sharing from the sheet closes the sheet and
    // sets this in the same step.
    shareItem?.let { entity ->
        ShareCardDialog(
            dday = entity,
            onShare = onShareImage,
            onDismiss = { shareItem = null }
        )
    }
}

/**
 * Builds the title row: a title and item summary on the left, then an optional sort chip and a
 * settings button.
 */
@Composable
private fun Header(uiState: DDayUiState, onToggleSort: () -> Unit, onOpenSettings: () -> Unit) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    // nearestDays being null selects the summary variant without an upcoming day.
    val nearest = uiState.nearestDays
    Row(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        Column(Modifier.weight(1f)) {
            Text(s.appTitle, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = c.textPrimary)
            // With no items, only the title shows and the summary line is left out.
            if (uiState.items.isNotEmpty()) {
                Spacer(Modifier.height(5.dp))
                Text(
                    if (nearest != null) s.summary(uiState.items.size, nearest)
                    else s.summaryNoUpcoming(uiState.items.size),
                    fontSize = 12.5.sp, color = c.textSecondary
                )
            }
        }
        // 정렬 스위치는 항목이 있을 때만 표시
        if (uiState.items.isNotEmpty()) {
            // The label names the current sort mode; tapping hands control to onToggleSort.
            SortChip(if (uiState.sortMode == SortMode.CLOSEST) s.sortClosest else s.sortNewest, onToggleSort)
        }
        // Settings stays reachable even when the list is empty.
        RoundIconButton(Icons.Outlined.Settings, s.settings, onOpenSettings)
    }
}

/**
 * Builds the accent-coloured pill button used both as the floating add button and as the
 * empty-state call to action.
 */
@Composable
private fun AddPill(label: String, onClick: () -> Unit) {
    val c = LocalAppColors.current
    // One remembered interaction source is shared by pressScale and clickable, so the scale effect
    // and the ripple react to the same press.
    val src = remember { MutableInteractionSource() }
    Row(
        Modifier
            .pressScale(src)
            .softCard(c, background = c.accent, shape = AppShape.pill, elevation = 14.dp, shadowTint = c.accent)
            .clickable(interactionSource = src, indication = ripple(), onClick = onClick)
            .padding(horizontal = 26.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the label next to it already says what the
        // button does.
        Icon(Icons.Default.Add, null, Modifier.size(16.dp), c.onAccent)
        Text(label, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, color = c.onAccent)
    }
}

/** 놓친 일정 구역의 시작을 가볍게 표시하는 구분선 */
@Composable
private fun PastDivider() {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    Row(
        Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(s.pastSectionLabel, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = c.textMuted)
        // The weighted 1dp box takes all the width left after the label, drawing a rule out to the
        // edge.
        Box(Modifier.weight(1f).height(1.dp).background(c.border))
    }
}

/**
 * Centres the illustration, message and add pill. The 60dp bottom padding lifts the group slightly
 * above true centre.
 */
@Composable
private fun EmptyState(onAdd: () -> Unit) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.padding(start = 44.dp, end = 44.dp, bottom = 60.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            EmptyIllustration()
            Spacer(Modifier.height(30.dp))
            Text(s.emptyTitle, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = c.textPrimary)
            Spacer(Modifier.height(9.dp))
            Text(s.emptyBody, fontSize = 13.5.sp,
                color = c.textSecondary, textAlign = TextAlign.Center, lineHeight = 22.sp)
            Spacer(Modifier.height(30.dp))
            AddPill(label = s.emptyCta, onClick = onAdd)
        }
    }
}

/** 비어있음 상태의 일러스트 — 비스듬한 카드 위에 플러스 타일 */
@Composable
private fun EmptyIllustration() {
    val c = LocalAppColors.current
    val shadowTone = if (c.isDark) c.card else c.border
    // Sizes are fractions of the 182×108dp canvas, so the drawing scales as a whole. Only corner
    // radii, insets and stroke widths use fixed dp.
    Canvas(Modifier.size(182.dp, 108.dp)) {
        val w = size.width; val h = size.height
        // At full size, cardW is 0.58 × 182dp ≈ 105.6dp. The three stacked cards are widths
        // derived from it, each centred horizontally with (w − width) / 2.
        val cardW = w * 0.58f
        // 뒷장 (살짝 왼쪽 기울어짐)
        withTransform({ rotate(-7f, pivot = Offset(w * 0.5f, h * 0.28f)) }) {
            // The back card is 86% of cardW wide and rotated −7° about a point near the top
            // centre, so it peeks out tilted to the left.
            drawRoundRect(
                shadowTone,
                topLeft = Offset((w - cardW * 0.86f) / 2f, 0f),
                size = Size(cardW * 0.86f, h * 0.30f),
                cornerRadius = CornerRadius(13.dp.toPx())
            )
        }
        // 중간장 (살짝 오른쪽 기울어짐)
        withTransform({ rotate(4f, pivot = Offset(w * 0.5f, h * 0.44f)) }) {
            // The middle card is 96% of cardW wide and starts 17% down. It is rotated 4° the other
            // way, so the two back cards fan apart.
            drawRoundRect(
                c.sunken,
                topLeft = Offset((w - cardW * 0.96f) / 2f, h * 0.17f),
                size = Size(cardW * 0.96f, h * 0.33f),
                cornerRadius = CornerRadius(14.dp.toPx())
            )
        }
        // 앞장
        val l = (w - cardW) / 2f; val t = h * 0.38f
        // The front card starts at t = 0.38h and is 0.55h tall, so it ends at 0.93h. At 108dp that
        // is a top of about 41dp and a height of about 59.4dp.
        drawRoundRect(c.card, Offset(l, t), Size(cardW, h * 0.55f), CornerRadius(16.dp.toPx()))
        // 플러스 타일
        val tileSize = h * 0.55f * 0.46f
        // The tile is 46% of the front card's height (about 27.3dp at full size). It is inset 11dp
        // from the card's left edge and centred vertically in the card.
        drawRoundRect(
            c.accentTint,
            Offset(l + 11.dp.toPx(), t + (h * 0.55f - tileSize) / 2f),
            Size(tileSize, tileSize),
            CornerRadius(6.dp.toPx())
        )
        val cx = l + 11.dp.toPx() + tileSize / 2f
        // 0.275h is half of the card's 0.55h height, so cy is the card's vertical centre. That
        // matches the tile's centre.
        val cy = t + h * 0.275f
        // Each arm is 26% of the tile, so the plus spans 52% of the tile in each direction.
        val arm = tileSize * 0.26f
        drawLine(c.accent, Offset(cx, cy - arm), Offset(cx, cy + arm), 1.8f.dp.toPx(), StrokeCap.Round)
        drawLine(c.accent, Offset(cx - arm, cy), Offset(cx + arm, cy), 1.8f.dp.toPx(), StrokeCap.Round)
        // 제목/부제 막대
        val lx = l + 11.dp.toPx() + tileSize + 12.dp.toPx()
        // Both bars start 12dp right of the tile. The title bar spans cy − 8dp to cy − 3dp, and
        // the shorter subtitle bar spans cy + 2dp to cy + 6dp, leaving a 5dp gap.
        drawRoundRect(shadowTone, Offset(lx, cy - 8.dp.toPx()), Size(cardW * 0.36f, 5.dp.toPx()), CornerRadius(2.5f.dp.toPx()))
        drawRoundRect(c.sunken, Offset(lx, cy + 2.dp.toPx()), Size(cardW * 0.22f, 4.dp.toPx()), CornerRadius(2.dp.toPx()))
    }
}
