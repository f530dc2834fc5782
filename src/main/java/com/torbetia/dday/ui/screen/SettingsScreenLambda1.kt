/*
 * Holds every argument of a settingsScreenContent call as fields, so the call can be passed around
 * as a two-argument function.
 */
package com.torbetia.dday.ui.screen

import androidx.compose.runtime.Composer
import com.torbetia.dday.data.AppSettings

class SettingsScreenLambda1(
    val settings: AppSettings,
    val text: String,
    val items: List<Any?>,
    val flag: Boolean,
    val onClick: () -> Unit,
    val onFirst: (Any?) -> Unit,
    val onSecond: (Any?) -> Unit,
    val onThird: (Any?) -> Unit,
    val onFourth: (Any?, Any?) -> Unit,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onChange: (Any?, Any?) -> Unit,
    val onAction5: () -> Unit,
    val onAction6: () -> Unit,
    val value16: Int,
    val value17: Int,
) : Function2<Any?, Any?, Unit> {
    /**
     * Forwards each stored field unchanged, then appends p1 cast to Composer and p2 cast to Int.
     * Any other argument types throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        settingsScreenContent(settings, text, items, flag, onClick, onFirst, onSecond, onThird, onFourth, onAction1, onAction2, onAction3, onAction4, onChange, onAction5, onAction6, value16, value17, p1 as Composer, p2 as Int)
    }
}
