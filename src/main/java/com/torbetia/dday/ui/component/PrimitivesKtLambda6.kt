package com.torbetia.dday.ui.component

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

// Restart lambda for a composable in Primitives: re-invokes it with the captured
// arguments when its scope recomposes.
class `PrimitivesKt$$ExternalSyntheticLambda6`(
    private val items: List<*>,
    private val selected: Any?,
    private val onSelect: Function1<*, *>,
    private val modifier: Modifier,
    private val shape: Shape,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards the captured arguments with the incoming composer and force value; changed and
     * defaults pass through exactly as first captured.
     */
    override fun invoke(composer: Composer, force: Int) {
        PrimitivesKt.`$r8$lambda$Pv7u_htz_dY1HM498le3B8cpsUQ`(
            items, selected, onSelect, modifier, shape, changed, defaults, composer, force
        )
    }
}
