/*
 * Drives MainActivity under Robolectric to check sharing, backup export and restore end to end.
 * The helpers read what the app hands to the system: sharedFile drains the activities the shadow
 * recorded until it finds a share chooser and maps its content URI back to a cache file,
 * answerPicker feeds a chosen file back as a document picker's result, and waitForToast polls for
 * toasts that arrive after background work. Each test seeds rows through the DAO, acts on visible
 * text, then checks the stored items, the shared bytes or the toast.
 */
package com.torbetia.dday

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import com.torbetia.dday.data.BackupManager
import com.torbetia.dday.data.DDayEntity
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sharing a card, backing up, restoring and undoing a restore, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ActionsTest {
    /**
     * Order 0 makes the singleton reset run before the compose rule launches the activity.
     */
    @get:Rule(order = 0) val state = AppStateRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()
    /**
     * A getter, so each use takes the shadow of the activity current at that moment.
     */
    private val shadow get() = shadowOf(compose.activity)

    /** The file behind the stream of the share chooser the app started last. */
    private fun sharedFile(mimeType: String): File {
        var chooser: Intent? = null
        compose.waitUntil(10_000) {
            // Each nextStartedActivity call removes one recorded intent, so intents started before
            // the chooser are dropped; the sequence ends at null when none remain.
            chooser = generateSequence { shadow.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        // The chooser wraps the actual send intent, which carries the MIME type and the stream
        // URI.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(mimeType, send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Everything but the last segment must be the FileProvider authority followed by its
        // shared path.
        assertEquals("content://com.torbetia.dday.fileprovider/shared", uri.toString().substringBeforeLast('/'))
        // The test takes that shared path to be the shared folder in the cache dir, with the URI's
        // last segment as the file name.
        return File(compose.activity.cacheDir, "shared/${uri.lastPathSegment}")
    }

    /**
     * Restore and backup toasts come after their coroutine resumes on the main looper, which may be
     * after the list changed: each check first lets that looper run.
     */
    private fun waitForToast(text: String) = compose.waitUntil(10_000) {
        compose.waitForIdle()
        ShadowToast.getTextOfLatestToast() == text
    }

    /**
     * Sorted, so the checks do not depend on the order rows come back in.
     */
    private fun titles() = compose.items().map { it.title }.sorted()

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings").performClick()
        // Waiting for this text confirms the page has opened with no backup recorded yet.
        compose.waitForText("No backup yet")
    }

    /** Answers the system document picker that the app opened last with [file]. */
    private fun answerPicker(action: String, file: File) {
        // Takes and removes the latest start-for-result, so each picker is answered once.
        val started = shadow.nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // Delivers RESULT_OK with a file URI as the user's pick.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun backupFile(vararg titles: String) = File(compose.activity.filesDir, "backup.json").apply {
        // Every item gets the same date, two days ahead, and the same emoji, so only the titles
        // tell them apart.
        writeText(BackupManager.buildJson(titles.map { DDayEntity(title = it, date = today.plusDays(2).toString(), emoji = "📅") }))
    }

    /** With one item "Old" stored, imports [file] through the settings page and the document picker. */
    private fun importOverOneItem(file: File) {
        // Dated tomorrow, unlike the backup items two days ahead.
        compose.seed(DDayEntity(title = "Old", date = today.plusDays(1).toString(), emoji = "📅"))
        openSettings()
        compose.onNodeWithText("Import backup").performClick()
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, file)
    }

    @Test
    fun longPressSharesTheCardAsAPng() {
        val id = compose.seed(DDayEntity(title = "Concert", date = today.plusDays(5).toString(), emoji = "🎵")).single()
        compose.waitForText("Concert")
        compose.onNodeWithText("Concert").performTouchInput { longClick() }
        compose.onNodeWithText("Share as image").assertExists()
        compose.onNodeWithText("Share image").performClick()
        val png = sharedFile("image/png")
        // The file name carries the id the insert returned, tying the image to the long-pressed
        // item.
        assertEquals("dday-$id.png", png.name)
        // The first four bytes must match the PNG signature: 0x89 followed by P, N and G.
        assertTrue(png.readBytes().copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())))
    }

    @Test
    fun exportShareSharesTheJsonAndRecordsTheBackup() {
        compose.seed(
            DDayEntity(title = "One", date = today.plusDays(1).toString(), emoji = "📅"),
            DDayEntity(title = "Two", date = today.plusDays(2).toString(), emoji = "📅"),
        )
        openSettings()
        compose.onNodeWithText("Export backup").performClick()
        // Appears once the export has recorded a backup time.
        compose.waitForText("Last backup:", substring = true)
        val json = sharedFile("application/json").readText()
        assertEquals(listOf("One", "Two"), BackupManager.parseJson(json).getOrThrow().map { it.title }.sorted())
    }

    @Test
    fun saveToDeviceWritesTheChosenFile() {
        compose.seed(DDayEntity(title = "Kept", date = today.plusDays(1).toString(), emoji = "📅"))
        openSettings()
        compose.onNodeWithText("Save to device").performClick()
        val target = File(compose.activity.filesDir, "chosen.json")
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, target)
        compose.waitForText("Last backup:", substring = true)
        waitForToast("Backup saved")
        assertEquals(listOf("Kept"), BackupManager.parseJson(target.readText()).getOrThrow().map { it.title })
    }

    @Test
    fun restoreReplacesAndUndoBringsThePreviousItemsBack() {
        importOverOneItem(backupFile("A", "B"))
        // The confirmation shows the count taken from the picked file before anything changes.
        compose.waitForText("The backup contains 2 D-Days.")
        compose.onNodeWithText("Replace").performClick()
        // Replace drops Old entirely: only the two restored titles remain.
        compose.waitForItems { items -> items.map { it.title }.sorted() == listOf("A", "B") }
        compose.waitForText("Undo restore")
        waitForToast("Restored 2 items")

        // Scrolled into view first, since the button may sit below the visible part of the
        // settings page.
        compose.onNodeWithText("Undo restore").performScrollTo().performClick()
        // Undo brings back the exact earlier list, Old alone, not a merge of both.
        compose.waitForItems { items -> items.map { it.title } == listOf("Old") }
        compose.waitForNoText("Undo restore")
        waitForToast("Reverted to the previous state")
    }

    @Test
    fun restoreMergeKeepsTheCurrentItems() {
        importOverOneItem(backupFile("A", "B"))
        compose.onNodeWithText("Merge").performClick()
        // Merge adds both backup items to Old: 1 + 2 = 3 rows.
        compose.waitForItems { it.size == 3 }
        assertEquals(listOf("A", "B", "Old"), titles())
        waitForToast("Restored 2 items")
    }

    @Test
    fun aMalformedFileSaysWhyAndChangesNothing() {
        // The value soon is not a parseable date, so parsing fails before any restore prompt.
        importOverOneItem(File(compose.activity.filesDir, "bad.json").apply { writeText("""{"items":[{"title":"X","date":"soon"}]}""") })
        compose.waitForIdle()
        // The toast is the failure prefix followed by the parser's own message, which quotes the
        // bad value.
        assertEquals("Restore failed: 날짜 형식이 올바르지 않습니다: soon", ShadowToast.getTextOfLatestToast())
        // No confirmation dialog opens for a file that fails to parse.
        compose.onNodeWithText("Restore?").assertDoesNotExist()
        assertEquals(listOf("Old"), titles())
    }
}
