/*
 * Turns a text into a barcode bitmap sized from dimension resources and sets it on an ImageView,
 * all synchronously.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment.liqpay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.DimenRes
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

/**
 * Draws a barcode of the text into an image view, at the size of the given dimensions.
 */
object QrCodeGenerator {

    fun generate(
        context: Context,
        format: BarcodeFormat,
        @DimenRes widthRes: Int,
        @DimenRes heightRes: Int,
        text: String,
        imageView: ImageView
    ) {
        val width = context.resources.getDimensionPixelSize(widthRes)
        val height = context.resources.getDimensionPixelSize(heightRes)
        // A MARGIN of 1 keeps a one-module quiet zone. encode throws WriterException if the text
        // cannot be encoded.
        val matrix = MultiFormatWriter().encode(text, format, width, height, mapOf(EncodeHintType.MARGIN to 1))
        // Uses the matrix's own size, read row by row. Example: with width 200, index 401 is the
        // pixel at x 1, y 2.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        val bitmap = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        imageView.setImageBitmap(bitmap)
    }
}
