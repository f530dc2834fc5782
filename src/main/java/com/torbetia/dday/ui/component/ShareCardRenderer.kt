/*
 * Draws a D-day card onto a fixed-size bitmap and saves it as a PNG. render gets the day count and
 * picks either the "today" palette or the normal one. It then draws the tile, emoji, title, date,
 * an optional lunar line, the D-day label and the brand line, in that order, and writes the file.
 * Every text line except the brand line goes through drawCentered, which centers text on a point
 * and can shrink the title to fit a width. Any failure along the way returns null.
 */
package com.torbetia.dday.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat

import com.torbetia.dday.R
import com.torbetia.dday.data.DDayEntity
import com.torbetia.dday.ui.i18n.Strings
import com.torbetia.dday.ui.theme.LightAccent
import com.torbetia.dday.ui.theme.LightAccentInk
import com.torbetia.dday.ui.theme.LightAccentTint
import com.torbetia.dday.ui.theme.LightInk
import com.torbetia.dday.ui.theme.LightMuted
import com.torbetia.dday.ui.theme.LightTileTints
import com.torbetia.dday.ui.theme.tintIndex
import com.torbetia.dday.util.DDayCalc
import com.torbetia.dday.viewmodel.DDayViewModel

import java.io.File
import java.io.FileOutputStream

/**
 * Renders the shareable D-day card (1080×1080) straight onto a Bitmap with the
 * Android Canvas, using the app's fonts (loaded via ResourcesCompat) with system
 * defaults as fallback. Returns the PNG written to the cache dir, or null on failure.
 */
object ShareCardRenderer {

    /**
     * Horizontal centering is derived from SIZE, but every y position below is hard-coded for
     * 1080.
     */
    private const val SIZE = 1080

    /**
     * Catching Throwable means a missing font, a drawing error or an I/O failure all end in null
     * rather than an exception.
     */
    fun render(context: Context, dday: DDayEntity, s: Strings): File? {
        return try {
            val regular = ResourcesCompat.getFont(context, R.font.pretendard_regular) ?: Typeface.DEFAULT
            val semiBold = ResourcesCompat.getFont(context, R.font.pretendard_semibold) ?: Typeface.DEFAULT_BOLD

            val days = DDayCalc.daysUntil(dday.date)
            // Only a count of exactly zero selects the today palette and label; all other counts,
            // negative included, go through formatDDay.
            val isToday = days == 0L

            // On the day itself the card switches to the accent palette.
            val bgColor = (if (isToday) LightAccentTint else Color(0xFFFAF7F2)).toArgb()
            // The normal tile color is looked up in LightTileTints at the index tintIndex gives
            // for the emoji.
            val tileFill = (if (isToday) Color.White else LightTileTints[tintIndex(dday.emoji)]).toArgb()
            val valueColor = (if (isToday) LightAccent else LightInk).toArgb()
            val metaColor = (if (isToday) LightAccentInk else LightMuted).toArgb()

            val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(bgColor)

            // Tile: 244px square, horizontally centered, 196px from the top.
            val tileSize = 244f
            // (1080 - 244) / 2 = 418, so the tile spans x 418 to 662 and y 196 to 440.
            val tileLeft = (SIZE - tileSize) / 2f
            val tileTop = 196f
            val tileRect = RectF(tileLeft, tileTop, tileLeft + tileSize, tileTop + tileSize)
            val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = tileFill }
            canvas.drawRoundRect(tileRect, 76f, 76f, tilePaint)

            drawCentered(canvas, dday.emoji, SIZE / 2f, tileTop + tileSize / 2f, 124f, android.graphics.Color.BLACK, regular)
            // Only the title passes maxWidth, so a long title shrinks instead of running past
            // 920px; its color stays LightInk even on the day itself.
            drawCentered(canvas, dday.title, SIZE / 2f, 586f, 62f, LightInk.toArgb(), semiBold, maxWidth = 920f)
            drawCentered(canvas, DDayViewModel.formatDate(dday.date), SIZE / 2f, 660f, 36f, metaColor, regular)
            // The 708px row is drawn only when formatLunarInfo returns non-null; otherwise it
            // stays empty.
            DDayViewModel.formatLunarInfo(dday)?.let {
                drawCentered(canvas, it, SIZE / 2f, 708f, 31f, metaColor, regular)
            }

            val labelText = if (isToday) s.todayLabel else DDayCalc.formatDDay(days)
            drawCentered(canvas, labelText, SIZE / 2f, 856f, 142f, valueColor, semiBold)

            // Brand line: centered group, 8px dot + 14px gap + label.
            val brandDotY = 972f
            val brandDotR = 8f
            val brandLabel = s.appTitle
            val brandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = metaColor
                textSize = 30f
                typeface = semiBold
            }
            val brandLabelW = brandPaint.measureText(brandLabel)
            // Example: a label measuring 200px gives a group width of 16 + 14 + 200 = 230, a start
            // x of 425, a dot center at 433 and text starting at 455.
            val brandGroupW = brandDotR * 2 + 14 + brandLabelW
            val brandStartX = (SIZE - brandGroupW) / 2f
            val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = LightAccent.toArgb() }
            canvas.drawCircle(brandStartX + brandDotR, brandDotY, brandDotR, dotPaint)
            canvas.drawText(brandLabel, brandStartX + brandDotR * 2 + 14, brandDotY + 11, brandPaint)

            // The name depends only on the id, so sharing the same D-day again overwrites the
            // earlier PNG.
            val dir = File(context.cacheDir, "shared").apply { mkdirs() }
            val file = File(dir, "dday-${dday.id}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // This frees the pixels once compression has finished; the bitmap must not be touched
            // after this line.
            bitmap.recycle()
            file
        } catch (_: Throwable) {
            null
        }
    }

    private fun drawCentered(
        canvas: Canvas,
        text: String,
        cx: Float,
        cy: Float,
        textSize: Float,
        color: Int,
        typeface: Typeface,
        maxWidth: Float? = null,
    ) {
        // Blank text such as an empty emoji draws nothing.
        if (text.isBlank()) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = textSize
            this.textAlign = Paint.Align.CENTER
            this.typeface = typeface
        }
        if (maxWidth != null) {
            var size = paint.textSize
            // Shrinks in 2px steps until the text fits or reaches 24px; from 62px that is at most
            // 19 steps, and text still too wide at 24px is drawn as it is.
            while (paint.measureText(text) > maxWidth && size > 24f) {
                size -= 2f
                paint.textSize = size
            }
        }
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // cy acts as the visual middle: the baseline is moved down by half the measured glyph
        // height.
        canvas.drawText(text, cx, cy + bounds.height() / 2f, paint)
    }
}
