/*
 * Shows either the empty state with an add action or a LazyColumn of swipeable cards built from
 * uiState.items. The list body lambda is cached with remember and handed to LazyColumn. Card
 * actions write into MutableState holders owned by the caller, and a started flag set after first
 * composition drives each card's entry animation.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torbetia.dday.R
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.viewmodel.DDayUiState
import com.torbetia.dday.viewmodel.RenewOption

/**
 * 본문 콘텐츠
 * 빈 상태(EmptyState) 또는 진행 중·종료된 항목을 같은 카드 목록으로 표시.
 * 종료된 항목은 첫 번째 종료 항목 위에 분리 라벨을 추가.
 */
@Composable
internal fun MainScreenBodyContent(
    isEmpty: Boolean,
    uiState: DDayUiState,
    firstPastIndex: Int,
    padding: PaddingValues,
    onDelete: (DDayEntity) -> Unit,
    onRenew: (DDayEntity, RenewOption, String) -> Unit,
    editItem: MutableState<DDayEntity?>,
    showSheet: MutableState<Boolean>,
    shareItem: MutableState<DDayEntity?>,
    openNew: () -> Unit
) {
    // Returning here drops the remembered state below, so started resets each time the list goes
    // from empty to non-empty.
    if (isEmpty) {
        EmptyState(onAdd = openNew)
        return
    }

    var started by remember { mutableStateOf(false) }
    // Runs once after the first composition, so rememberItemAppear first sees false, then true.
    LaunchedEffect(Unit) { started = true }

    // With a bottom inset of 24dp, the bottom padding is 124dp.
    val listPadding = PaddingValues(
        start = 20.dp, end = 20.dp, top = 0.dp,
        bottom = 100.dp + padding.calculateBottomPadding()
    )
    // items 정의를 상태 변화 시에만 재계산
    val items = remember(uiState, firstPastIndex, onDelete, onRenew) {
        val list = uiState.items
        fun androidx.compose.foundation.lazy.LazyListScope.content() {
            // Keying by id keeps swipe and animation state with its item when the order changes;
            // duplicate ids make LazyColumn throw.
            itemsIndexed(list, key = { _, item -> item.id }) { index, item ->
                val toggleTooltip = stringResource(R.string.cd_tooltip_toggle)
                val editTooltip   = stringResource(R.string.cd_tooltip_edit)
                val doneLabel     = stringResource(R.string.tooltip_done_events)
                // Requiring an index above 0 hides the label when every item has ended, for
                // example when firstPastIndex is 0, and a negative value never matches.
                if (index == firstPastIndex && firstPastIndex > 0) {
                    PastDividerTooltip(text = doneLabel)
                }
                SwipeableDDayRow(item, onDelete, onRenew) { delay ->
                    DDayCard(
                        item = item,
                        appear = rememberItemAppear(started = started, delayMs = delay),
                        toggleTooltipText = toggleTooltip,
                        editTooltipText = editTooltip,
                        onEdit = { editItem.value = item; showSheet.value = true },
                        onShare = { shareItem.value = item },
                        onRenew = { option, customDate -> onRenew(item, option, customDate) }
                    )
                }
            }
        }
        val scope: androidx.compose.foundation.lazy.LazyListScope.() -> Unit = { content() }
        scope
    }
    LazyColumn(
        contentPadding = listPadding,
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = items
    )
}
