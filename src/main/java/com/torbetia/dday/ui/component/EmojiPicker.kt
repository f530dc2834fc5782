/*
 * Builds the emoji selection UI: a full-height bottom sheet with a search field, scrollable
 * category chips, a count caption and an emoji grid, plus an inline row that offers the selected
 * emoji and up to three alternatives. The sheet keeps its query, active tab and pending choice in
 * remembered state, and derives the displayed list and caption from them on every recomposition.
 * Tapping a grid tile only changes the pending choice; onPick is called only from the confirm
 * button. The inline row reports taps directly through onSelect and leaves showing the sheet to
 * the caller through onOpenAll. SearchField and CategoryChip hold no state and send their input
 * back to the sheet through callbacks.
 */
package com.torbetia.dday.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.i18n.KoreanStrings
import com.torbetia.dday.ui.theme.AppShape
import com.torbetia.dday.ui.theme.LocalAppColors
import com.torbetia.dday.ui.theme.pretendard

/**
 * Caps each grid row at 7 tiles. A full row of 45dp tiles with 5dp gaps needs 7 × 45 + 6 × 5 =
 * 345dp, and FlowRow wraps sooner when the sheet is narrower.
 */
private const val COLUMNS = 7
/**
 * Sentinel tab value that lies outside the category indices 0 until EMOJI_CATEGORIES.size, so it
 * never collides with a real category.
 */
private const val RECENT_TAB = -1

/** Emoji picker bottom sheet with search, categories and recent emojis. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun EmojiPickerSheet(
    selected: String,
    recentEmojis: List<String>,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = LocalAppColors.current
    val strings = LocalStrings.current
    // Compared by reference, so only that exact KoreanStrings instance selects the Korean category
    // labels. Any other strings object gets the English labels.
    val isKo = strings === KoreanStrings
    // Skipping the partial state makes the sheet open fully expanded instead of stopping at half
    // height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    var query by remember { mutableStateOf("") }
    // Seeded from selected only once, because remember has no key. A later change to selected does
    // not overwrite the pending choice while the sheet stays composed.
    var current by remember { mutableStateOf(selected) }

    // -1 = "최근" tab, 0..N = categories
    var tab by remember {
        // The starting tab is decided once: the recent tab if there are recents, otherwise the
        // first category, index 0.
        mutableIntStateOf(if (recentEmojis.isNotEmpty()) RECENT_TAB else 0)
    }

    // Uses isNotBlank, so a whitespace-only query such as "  " still shows the category view, even
    // though the clear button appears because the query is not empty.
    val isSearching = query.isNotBlank()
    // Keyed on query, so searchEmojis reruns only when the text changes. It also runs for a blank
    // query, but that result is ignored while isSearching is false.
    val searchResults = remember(query) { searchEmojis(query) }
    // Search takes priority over the tab. The category lookup relies on tab being a valid index,
    // and only the forEachIndexed chips below and RECENT_TAB ever assign it.
    val displayEmojis: List<String> = when {
        isSearching -> searchResults.map { it.emoji }
        tab == RECENT_TAB -> recentEmojis
        else -> EMOJI_CATEGORIES[tab].items.map { it.emoji }
    }
    val countLabel = when {
        // The caption shows the trimmed query, so " cat " is reported as "cat".
        isSearching -> strings.emojiSearchResult(query.trim(), searchResults.size)
        tab == RECENT_TAB -> strings.emojiCategoryCount(strings.emojiRecent, recentEmojis.size)
        else -> {
            val cat = EMOJI_CATEGORIES[tab]
            // Category labels follow the same isKo switch as the chips, so the caption and the
            // selected chip always show matching text.
            strings.emojiCategoryCount(if (isKo) cat.koLabel else cat.enLabel, cat.items.size)
        }
    }

    // Swiping the sheet away or tapping outside it calls onDismiss without calling onPick, so the
    // pending choice is dropped.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = AppShape.sheet,
        containerColor = c.card,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp),
        ) {
            // The header close action also dismisses without picking.
            SheetHeader(title = strings.iconPickerTitle, onClose = onDismiss)
            Spacer(Modifier.height(16.dp))

            // Search field
            SearchField(
                query = query,
                placeholder = strings.emojiSearchPlaceholder,
                onQueryChange = { query = it },
                onClear = { query = "" },
            )

            // Category tabs (hidden during search for a flat result view)
            if (!isSearching) {
                // This spacer sits inside the tab branch, so the gap disappears together with the
                // chips while searching.
                Spacer(Modifier.height(14.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The recent chip appears only when recents exist, and it is placed first so
                    // it shows at the far left.
                    if (recentEmojis.isNotEmpty()) {
                        CategoryChip(
                            icon = null,
                            label = strings.emojiRecent,
                            selected = tab == RECENT_TAB,
                            onClick = { tab = RECENT_TAB },
                        )
                    }
                    // The loop index i is the same index that displayEmojis and countLabel use to
                    // read EMOJI_CATEGORIES.
                    EMOJI_CATEGORIES.forEachIndexed { i, cat ->
                        CategoryChip(
                            icon = cat.icon,
                            label = if (isKo) cat.koLabel else cat.enLabel,
                            selected = tab == i,
                            onClick = { tab = i },
                        )
                    }
                }
            }
            Spacer(Modifier.height(14.dp))

            // Count caption
            Text(
                text = countLabel,
                color = c.textMuted,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(8.dp))

            // This branch is reached when a search has no matches or the recent tab has an empty
            // list.
            if (displayEmojis.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(strings.emojiNoResult, color = c.textMuted, fontSize = 13.sp)
                }
            } else {
                // heightIn(max = 300.dp) combined with verticalScroll lets the grid grow up to
                // 300dp and then scroll inside the sheet.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 300.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    maxItemsInEachRow = COLUMNS,
                ) {
                    // Tiles are highlighted by string equality, so an emoji listed twice is
                    // highlighted in both places. A tap sets only current.
                    displayEmojis.forEach { emoji ->
                        val active = emoji == current
                        Box(
                            modifier = Modifier
                                .width(45.dp)
                                .aspectRatio(1f)
                                .clip(AppShape.tileSmall)
                                .background(if (active) c.accentTint else c.input)
                                .clickable { current = emoji },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(emoji, fontSize = 22.sp)
                        }
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            // The label starts with the pending emoji followed by the confirm text. onPick
            // receives current, and closing the sheet is left to the caller.
            PrimaryButton(
                label = "$current ${strings.iconPickerConfirm}",
                onClick = { onPick(current) },
            )
            Spacer(Modifier.height(30.dp))
        }
    }
}

/** Inline quick-pick row: the current emoji, a few recent ones and a button that opens the full picker. */
@Composable
fun EmojiQuickRow(
    selected: String,
    recentEmojis: List<String>,
    onSelect: (String) -> Unit,
    onOpenAll: () -> Unit,
) {
    val c = LocalAppColors.current
    val strings = LocalStrings.current
    // Example: recents [A, B, C, D] with B selected gives [A, C, D]. Recents [B] with B selected
    // filter down to nothing, so the first three ALL_EMOJI_ITEMS are used instead. The second
    // filter then removes B if it is among those three, which can leave only two.
    val quick = remember(recentEmojis, selected) {
        recentEmojis
            .filter { it != selected }
            .take(3)
            .ifEmpty { ALL_EMOJI_ITEMS.take(3).map { it.emoji } }
            .filter { it != selected }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected emoji is always shown first, in a larger tile with the accent background,
        // and is not clickable here.
        IconTile(selected, size = 62.dp, emojiSize = 30.sp, containerColor = c.accentTint,
            shape = AppShape.tile)
        quick.forEach { emoji ->
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(AppShape.tileSmall)
                    .background(c.input)
                    .clickable { onSelect(emoji) },
                contentAlignment = Alignment.Center,
            ) {
                Text(emoji, fontSize = 21.sp)
            }
        }
        // weight(1f) gives the open-all button whatever width remains after the fixed-size tiles.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .clip(AppShape.tileSmall)
                .background(c.input)
                .clickable(onClick = onOpenAll),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description marks the icon as decorative, since the text beside it
            // carries the meaning.
            Icon(Icons.Outlined.Search, null, Modifier.size(13.dp), tint = c.textSecondary)
            Text(
                text = strings.emojiAll,
                color = c.textSecondary,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

// ─── Internal helpers ─────────────────────────────────────────────────────────

@Composable
private fun SearchField(
    query: String,
    placeholder: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
) {
    val c = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShape.field)
            .background(c.input)
            .padding(horizontal = 15.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.Search, null, Modifier.size(16.dp), tint = c.textMuted)
        Spacer(Modifier.width(10.dp))
        Box(modifier = Modifier.weight(1f)) {
            // BasicTextField has no placeholder of its own, so hint text is drawn underneath it in
            // the same Box while the query is empty. Declaring the hint first keeps the field on
            // top, where it receives input.
            if (query.isEmpty()) {
                Text(placeholder, color = c.textMuted, fontSize = 14.sp)
            }
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = c.textPrimary,
                    fontSize = 14.sp,
                    fontFamily = pretendard,
                ),
                singleLine = true,
                cursorBrush = SolidColor(c.accent),
            )
        }
        // The clear icon appears only when there is text. Clipping to the pill shape before
        // clickable keeps the ripple round.
        if (query.isNotEmpty()) {
            Icon(
                Icons.Outlined.Close,
                null,
                Modifier
                    .size(16.dp)
                    .clip(AppShape.pill)
                    .clickable(onClick = onClear),
                tint = c.textMuted,
            )
        }
    }
}

/**
 * A null icon marks the recent chip, which draws a history icon instead of an emoji. The selected
 * state changes the background, tint and font weight.
 */
@Composable
private fun CategoryChip(
    icon: String?,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val c = LocalAppColors.current
    Row(
        modifier = Modifier
            .clip(AppShape.pill)
            .background(if (selected) c.accentTint else c.input)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Text(icon, fontSize = 13.sp)
        } else {
            // Recent clock icon
            Icon(
                imageVector = Icons.Outlined.History,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = if (selected) c.accentInk else c.textSecondary,
            )
        }
        // maxLines = 1 keeps every chip on a single line, so the horizontally scrolling row does
        // not grow taller for long labels.
        Text(
            text = label,
            color = if (selected) c.accentInk else c.textSecondary,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}
