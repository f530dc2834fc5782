package com.torbetia.dday

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.torbetia.dday.data.BackupManager
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.data.RestoreResult
import com.torbetia.dday.ui.i18n.LocalStrings
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.i18n.stringsFor
import com.torbetia.dday.ui.screen.MainScreen
import com.torbetia.dday.ui.screen.SettingsScreen
import com.torbetia.dday.ui.theme.DDayTheme
import com.torbetia.dday.viewmodel.DDayViewModel
import java.io.File
import kotlinx.coroutines.launch

/** The app's start: the main list, or the settings page once its gear is tapped. */
class MainActivity : ComponentActivity() {

    private val viewModel: DDayViewModel by viewModels()
    private var pendingRestore by mutableStateOf<List<DDayEntity>?>(null)
    private var canUndoRestore by mutableStateOf(false)
    private val appVersion by lazy { packageManager.getPackageInfo(packageName, 0).versionName.orEmpty() }

    private val saveToDevice = registerForActivityResult(ActivityResultContracts.CreateDocument(JSON)) { uri ->
        if (uri != null) lifecycleScope.launch {
            val json = BackupManager.buildJson(viewModel.currentItems())
            BackupManager.writeToUri(this@MainActivity, uri, json)
                .onSuccess { viewModel.markBackedUp(); toast(strings().exportDone) }
                .onFailure { toast(strings().exportFailed) }
        }
    }

    private val openBackup = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            BackupManager.readFromUri(this, uri)
                .mapCatching { BackupManager.parseJson(it).getOrThrow() }
                .onSuccess { pendingRestore = it }
                .onFailure { show(RestoreResult.Failure(it.message.orEmpty())) }
        }
    }

    private val askNotifications = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        canUndoRestore = viewModel.hasRestoreSnapshot()
        setContent {
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            val settings = state.settings
            var showSettings by rememberSaveable { mutableStateOf(false) }
            DDayTheme(themeMode = settings.themeMode) {
                CompositionLocalProvider(LocalStrings provides stringsFor(settings.language)) {
                    if (showSettings) {
                        BackHandler { showSettings = false }
                        SettingsScreen(
                            settings = settings,
                            appVersion = appVersion,
                            pendingRestore = pendingRestore,
                            canUndoRestore = canUndoRestore,
                            onBack = { showSettings = false },
                            onThemeChange = { viewModel.setThemeMode(it) },
                            onLanguageChange = { viewModel.setLanguage(it) },
                            onSeparatePastChange = { viewModel.setSeparatePastItems(it) },
                            onDefaultTimeChange = { h, m -> viewModel.setDefaultNotificationTime(h, m) },
                            onBatteryOptimization = ::requestIgnoreBatteryOptimization,
                            onExportShare = ::exportShare,
                            onExportToDevice = { saveToDevice.launch(BackupManager.suggestedFileName()) },
                            onImport = { openBackup.launch(arrayOf(JSON)) },
                            onRestoreConfirm = ::restore,
                            onRestoreDismiss = { pendingRestore = null },
                            onUndoRestore = ::undoRestore,
                        )
                    } else {
                        MainScreen(
                            uiState = state,
                            onToggleSort = viewModel::toggleSort,
                            onOpenSettings = { showSettings = true },
                            onAdd = viewModel::addDDay,
                            onUpdate = viewModel::updateDDay,
                            onDelete = viewModel::deleteDDay,
                            onRenew = viewModel::renewDDay,
                            onShareImage = { file ->
                                runCatching { share(file, "image/png") }.onFailure { toast(strings().shareFailed) }
                            },
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private fun strings(): Strings = stringsFor(viewModel.uiState.value.settings.language)

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    private fun show(result: RestoreResult) = toast(
        when (result) {
            is RestoreResult.Success -> strings().restoreDone(result.count)
            is RestoreResult.Failure -> strings().restoreFailed(result.message)
        }
    )

    /** Starts a share chooser for a file under cache/shared, through the app's FileProvider. */
    private fun share(file: File, mimeType: String) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, null))
    }

    private fun exportShare() {
        lifecycleScope.launch {
            runCatching {
                val json = BackupManager.buildJson(viewModel.currentItems())
                share(BackupManager.writeToCache(this@MainActivity, json, BackupManager.suggestedFileName()), JSON)
                viewModel.markBackedUp()
            }.onFailure { toast(strings().exportFailed) }
        }
    }

    private fun restore(items: List<DDayEntity>, replace: Boolean) {
        pendingRestore = null
        lifecycleScope.launch {
            viewModel.restore(items, replace)
            canUndoRestore = viewModel.hasRestoreSnapshot()
            show(RestoreResult.Success(items.size))
        }
    }

    private fun undoRestore() {
        lifecycleScope.launch {
            if (viewModel.undoRestore()) toast(strings().undoRestoreDone)
            canUndoRestore = viewModel.hasRestoreSnapshot()
        }
    }

    private fun requestIgnoreBatteryOptimization() {
        if ((getSystemService(POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(packageName)) {
            toast(strings().batteryAlreadyDisabled)
        } else {
            startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
            )
        }
    }

    private companion object {
        const val JSON = "application/json"
    }
}
