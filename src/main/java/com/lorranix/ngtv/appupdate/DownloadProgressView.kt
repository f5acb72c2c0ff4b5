package com.lorranix.ngtv.appupdate

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ua.undernet.tv.R

/**
 * The update download's progress: a bar and "read of total MB".
 */
class DownloadProgressView(context: Context) : LinearLayout(context) {
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 1000 }
    private val text = TextView(context)

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(text)
    }

    fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        bar.isIndeterminate = contentLength <= 0 && !done
        if (contentLength > 0) bar.progress = (bytesRead * 1000 / contentLength).toInt()
        if (done) bar.progress = bar.max
        text.text = context.getString(R.string.download_progress, bytesRead / MEGABYTE, contentLength.coerceAtLeast(0) / MEGABYTE)
    }

    private companion object {
        const val MEGABYTE = 1024f * 1024f
    }
}
