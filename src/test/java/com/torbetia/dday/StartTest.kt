/*
 * Launches MainActivity with no locale qualifier and checks that the empty list screen shows its
 * English texts.
 */
package com.torbetia.dday

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val state = AppStateRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTheEmptyStateInTheSystemLanguage() {
        compose.onNodeWithText("D-Days").assertIsDisplayed()
        compose.onNodeWithText("No D-Days yet").assertIsDisplayed()
        // The line break is part of the expected text, so the rendered string has to match it
        // exactly.
        compose.onNodeWithText("Tap the + button below\nto add your first D-Day").assertIsDisplayed()
        compose.onNodeWithText("Add your first D-Day").assertIsDisplayed()
    }
}
