/*
 * Shows a fixed-size white card holding a QR code for the given string, or a fallback message when
 * there is nothing to encode or encoding fails. QrLoginCard hands non-blank qrData to
 * generateQrBitmap, caching the result per distinct value. That helper encodes with ZXing into a
 * square ARGB bitmap and returns null on any exception, which makes the card show QrUnavailable
 * instead.
 */
package com.quarirel.tv.feature.auth.components

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

import java.util.EnumMap

private val QrCardSize = 128.dp
private val QrCardPadding = 8.dp
private val QrShape = RoundedCornerShape(8.dp)
/**
 * The bitmap is far larger than the card and is scaled down by ContentScale.Fit into the 112dp
 * inner area (128dp minus 8dp padding on each side).
 */
private const val QrBitmapSize = 768
private const val QrMargin = 1
/**
 * Maximum 8-bit channel value (255), used to scale Compose's 0..1 float channels.
 */
private const val MaxColorChannel = 0xFF

@Composable
fun QrLoginCard(
    modifier: Modifier = Modifier,
    qrData: String? = null,
) {
    // Keyed on qrData, so encoding reruns only when the string changes. Null, empty or
    // whitespace-only input gives null without calling the encoder.
    val qrBitmap = remember(qrData) {
        qrData?.takeIf { it.isNotBlank() }?.let(::generateQrBitmap)
    }

    Box(
        modifier = modifier
            .size(QrCardSize)
            .shadow(
                elevation = 28.dp,
                shape = QrShape,
                clip = false,
            )
            .clip(QrShape)
            .background(Color.White)
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.82f),
                shape = QrShape,
            )
            .padding(QrCardPadding),
        contentAlignment = Alignment.Center,
    ) {
        // A null bitmap covers both blank input and a failed encode, so both show the same
        // fallback.
        if (qrBitmap != null) {
            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = "QR code",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            QrUnavailable()
        }
    }
}

@Composable
private fun QrUnavailable() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(QrShape)
            .background(Color.White.copy(alpha = 0.94f))
            .padding(TvSpacing.large),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "Secure link unavailable",
            color = TvColors.matteBlack,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
        )
    }
}

private fun generateQrBitmap(qrData: String): Bitmap? {
    // Any exception from encoding or bitmap creation becomes a null result through getOrNull.
    return runCatching {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            put(EncodeHintType.CHARACTER_SET, "UTF-8")
            // Medium error correction, with a UTF-8 character set so non-ASCII text encodes
            // consistently.
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M)
            // Quiet-zone width around the code, counted in QR modules rather than pixels.
            put(EncodeHintType.MARGIN, QrMargin)
        }
        val matrix = QRCodeWriter().encode(
            qrData,
            BarcodeFormat.QR_CODE,
            QrBitmapSize,
            QrBitmapSize,
            hints,
        )

        // Pixels are stored row by row, so for x=5, y=2 the index is 2*768+5 = 1541. This matches
        // the stride of 768 passed to setPixels below.
        val pixels = IntArray(QrBitmapSize * QrBitmapSize)
        repeat(QrBitmapSize) { y ->
            repeat(QrBitmapSize) { x ->
                pixels[y * QrBitmapSize + x] = if (matrix[x, y]) {
                    // A set matrix cell is a dark module and is drawn opaque black. Unset cells
                    // are drawn opaque white.
                    Color.Black.toArgb()
                } else {
                    Color.White.toArgb()
                }
            }
        }
        Bitmap.createBitmap(QrBitmapSize, QrBitmapSize, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, QrBitmapSize, 0, 0, QrBitmapSize, QrBitmapSize)
        }
    }.getOrNull()
}

// Scales each 0..1 channel to 0..255 and packs it as an Android ARGB int.
private fun Color.toArgb(): Int {
    // Channels are truncated rather than rounded, so an alpha of 0.5 gives 127 and an alpha of 1.0
    // gives 255.
    return android.graphics.Color.argb(
        (alpha * MaxColorChannel).toInt(),
        (red * MaxColorChannel).toInt(),
        (green * MaxColorChannel).toInt(),
        (blue * MaxColorChannel).toInt(),
    )
}
