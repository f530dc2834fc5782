package com.torbetia.dday.data

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * 백업 JSON 직렬화/역직렬화 + SAF 파일 입출력.
 * - color 값은 그대로 보존한다.
 */
object BackupManager {

    private const val APP = "colabear-dday-android"
    private const val FORMAT_VERSION = 1
    private val DATE_PATTERN = Regex("\\d{4}-\\d{2}-\\d{2}")

    /** 현재 디데이 목록을 백업 JSON 문자열로 만든다 (pretty-print). */
    fun buildJson(items: List<DDayEntity>): String {
        val arr = JSONArray()
        for (e in items) {
            arr.put(JSONObject().apply {
                put("title", e.title)
                put("date", e.date)
                put("emoji", e.emoji)
                put("createdAt", e.createdAt)
                put("notificationEnabled", e.notificationEnabled)
                put("notificationDays", e.notificationDays)
                put("notificationHour", e.notificationHour)
                put("notificationMinute", e.notificationMinute)
                put("isLunar", e.isLunar)
                put("lunarDate", e.lunarDate)
                put("lunarIntercalation", e.lunarIntercalation)
                put("repeatMode", e.repeatMode)
                put("color", e.color)
            })
        }
        // parseJson reads only items; app, version, exportedAt and count are written but never
        // checked on import.
        return JSONObject().apply {
            put("app", APP)
            put("version", FORMAT_VERSION)
            put("exportedAt", System.currentTimeMillis())
            put("count", items.size)
            put("items", arr)
        }.toString(2)
    }

    /**
     * 백업 JSON 문자열 → DDayEntity 목록. 형식이 잘못되면 Failure 로 감싼 설명 메시지.
     * 항목별 최소 검증: title 비어있지 않음 + date 가 yyyy-MM-dd 형식.
     */
    fun parseJson(raw: String): Result<List<DDayEntity>> = runCatching {
        val root = JSONObject(raw)
        val arr = root.optJSONArray("items")
            ?: throw IllegalArgumentException("items 배열이 없습니다")
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            val title = o.optString("title")
            val date = o.optString("date")
            require(title.isNotBlank()) { "제목이 빈 항목이 있습니다 (${i + 1}번째)" }
            // matches needs the whole string to fit, so extra text fails; only the digit shape is
            // checked here.
            require(DATE_PATTERN.matches(date)) { "날짜 형식이 올바르지 않습니다: $date" }
            // Missing fields get defaults; a missing createdAt becomes the time of import.
            DDayEntity(
                title = title,
                date = date, // yyyy-MM-dd 그대로 보존
                emoji = o.optString("emoji", "📅").ifBlank { "📅" },
                createdAt = o.optLong("createdAt", System.currentTimeMillis()),
                notificationEnabled = o.optBoolean("notificationEnabled", false),
                notificationDays = o.optString("notificationDays", ""),
                notificationHour = o.optInt("notificationHour", 8),
                notificationMinute = o.optInt("notificationMinute", 0),
                isLunar = o.optBoolean("isLunar", false),
                lunarDate = o.optString("lunarDate", ""),
                lunarIntercalation = o.optBoolean("lunarIntercalation", false),
                repeatMode = o.optString("repeatMode", "none"),
                color = o.optString("color", "")
            )
        }
    }

    /** 공유/저장용 기본 파일명 */
    fun suggestedFileName(): String {
        val stamp = LocalDateTime.now().format(FILE_STAMP)
        return "dday-backup-$stamp.json"
    }

    // ── 자동 스냅샷 ─────────────────────────
    // 현재 디데이 목록을 앱 내부 저장소(filesDir)의 단일 파일로 쓴다.
    // 수동 백업(파일 공유)과 같은 포맷(buildJson)이라 parseJson 으로 그대로 읽힌다.

    private const val SNAPSHOT_FILE = "restore_snapshot.json"
    /**
     * Minute resolution: two exports in the same minute get the same suggested name.
     */
    private val FILE_STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm")

    /** 현재 디데이 목록으로 복원 스냅샷을 갱신한다. 실패해도 무시(보조 기능). */
    fun saveSnapshot(context: Context, items: List<DDayEntity>) {
        // Overwrites the single snapshot file; any error, including one from buildJson, is
        // swallowed.
        runCatching { File(context.filesDir, SNAPSHOT_FILE).writeText(buildJson(items)) }
    }

    /** 저장된 스냅샷을 디데이 목록으로 읽는다. 없거나 읽기 실패면 null. */
    fun readSnapshot(context: Context): List<DDayEntity>? {
        val f = File(context.filesDir, SNAPSHOT_FILE)
        if (!f.exists()) return null
        val raw = runCatching { f.readText() }.getOrNull() ?: return null
        // A missing file, a read error and a bad format all give null, so callers cannot tell them
        // apart.
        return parseJson(raw).getOrNull()
    }

    /** 복원 가능한 스냅샷이 있는지 */
    fun hasSnapshot(context: Context): Boolean = File(context.filesDir, SNAPSHOT_FILE).exists()

    /** 스냅샷 제거 */
    fun clearSnapshot(context: Context) {
        runCatching { File(context.filesDir, SNAPSHOT_FILE).delete() }
    }

    /** 백업 JSON 을 내부 캐시 폴더에 임시 파일로 쓰고 File 반환. */
    @Throws(IOException::class)
    fun writeToCache(context: Context, json: String, fileName: String): File {
        val dir = File(context.cacheDir, "shared").apply { mkdirs() }
        val file = File(dir, fileName)
        file.writeText(json)
        return file
    }

    /** SAF 로 받은 Uri 에 JSON 문자열을 쓴다. */
    fun writeToUri(context: Context, uri: Uri, json: String): Result<Unit> = runCatching {
        // "wt" truncates the target, so writing a shorter backup over a longer file leaves none of
        // the old bytes behind.
        context.contentResolver.openOutputStream(uri, "wt")?.use {
            // Kotlin encodes as UTF-8 here, matching decodeToString on read.
            it.write(json.toByteArray())
        } ?: error("파일을 열 수 없습니다")
    }

    /** SAF 로 받은 Uri 에서 JSON 문자열을 읽는다. */
    fun readFromUri(context: Context, uri: Uri): Result<String> = runCatching {
        context.contentResolver.openInputStream(uri)?.use {
            // Reads the whole file into memory at once.
            it.readBytes().decodeToString()
        } ?: error("파일을 열 수 없습니다")
    }
}
