/*
 * Drives MainActivity through the settings page on a Korean phone-sized screen and checks what
 * each choice changes. Theme changes are checked by drawing the window into a bitmap and reading
 * one pixel, which needs the native graphics mode. Language is checked by waiting for translated
 * labels, the default reminder time by opening the add form, and the battery option through
 * Robolectric's shadows of the activity, PowerManager and Toast.
 */
package com.torbetia.dday

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The settings page and what its choices change, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-w411dp-h891dp")
class SettingsTest {
    /**
     * Order 0 makes this the outer rule, so it runs before the activity rule launches
     * MainActivity.
     */
    @get:Rule(order = 0) val state = AppStateRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun backgroundPixel(): Int {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Reads the pixel 4 px in from the bottom-left corner; the tests compare it with the
        // expected light and dark background values.
        return bitmap.getPixel(4, view.height - 4)
    }

    @Test
    fun languageAndThemeApplyAtOnceAndBackReturns() {
        compose.waitForText("아직 D-Day가 없어요")
        compose.onNodeWithContentDescription("설정").performClick()
        assertEquals(0xFFF5F2ED.toInt(), backgroundPixel())
        // Dark and English are picked one after the other without leaving the page; the next lines
        // check that both apply at once.
        compose.onNodeWithText("다크").performClick()
        compose.onNodeWithText("English").performClick()
        compose.waitForText("Appearance")
        // The theme change is polled for up to 10 seconds because it may not be drawn by the time
        // the text appears.
        compose.waitUntil(10_000) { backgroundPixel() == 0xFF16130F.toInt() }

        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForText("No D-Days yet")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("Light").performClick()
        // Close must leave settings just as Back does, with Light now in effect.
        compose.onNodeWithContentDescription("Close").performClick()
        compose.waitForText("No D-Days yet")
        compose.waitUntil(10_000) { backgroundPixel() == 0xFFF5F2ED.toInt() }
    }

    @Test
    fun defaultReminderTimeIsUsedByNewItems() {
        compose.onNodeWithContentDescription("설정").performClick()
        // Tapping the current default time opens a picker; choosing PM and confirming moves it to
        // 8:00 PM.
        compose.onNodeWithText("오전 8:00").performClick()
        compose.onNodeWithText("오후").performClick()
        compose.onNodeWithText("확인").performClick()
        compose.waitForText("오후 8:00")
        compose.onNodeWithContentDescription("닫기").performClick()
        compose.onNodeWithText("첫 D-Day 추가하기").performClick()
        // A new item's form starts from the changed default time.
        compose.onNodeWithText("오후 8:00").assertExists()
    }

    @Test
    fun batteryOptimizationIsRequestedOrSaidToBeOff() {
        compose.onNodeWithContentDescription("설정").performClick()
        compose.onNodeWithText("배터리 최적화 해제").performClick()
        // While optimisation is still on, the tap starts the system request for this package.
        val request = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:com.torbetia.dday", request.dataString)

        val power = compose.activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(power).setIgnoringBatteryOptimizations("com.torbetia.dday", true)
        // Earlier started intents are cleared so the null check below sees only what the second
        // tap starts.
        shadowOf(compose.activity).clearNextStartedActivities()
        compose.onNodeWithText("배터리 최적화 해제").performClick()
        // Once exempt, the tap shows a toast and starts nothing.
        assertEquals("이미 해제되어 있어요", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(compose.activity).nextStartedActivity)
    }
}
