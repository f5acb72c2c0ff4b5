/*
 * Builds a two-column debug overlay inside a supplied container showing playback and timeshift
 * details, and redraws it once per second while started. Construction inflates the layout and
 * finds both columns. show() toggles visibility and starts or stops the refresh loop. Each refresh
 * clears the columns, rebuilds every row from the playback controller and event logger, then
 * reposts itself on the container's message queue as a Runnable. Names go into the first column
 * and values into the second, one view each per row, so the two stay aligned.
 */
package com.lorranix.ngtv.ui.screen.debugview

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.lorranix.ngtv.ui.screen.playback.PlaybackController
import com.lorranix.ngtv.ui.screen.playback.PlaybackMode
import ua.undernet.tv.R
import java.text.SimpleDateFormat
import java.util.Locale

class TimeshiftDebugViewHelper(
    // root container to place render debug view
    mDebugViewGroup: ViewGroup,
    private val context: Context,
    private val playbackController: PlaybackController,
    private val exoEventLogger: ExoEventLogger
) : Runnable {
    companion object {
        private var NOT_AVAILABLE = "none"
        private var REFRESH_INTERVAL_MS: Int = 1000
        private var TEXT_SIZE_SP: Float = 12f
    }

    /**
     * Assigned from the constructor parameter in init before inflate() reads it, so it is ready
     * once construction finishes.
     */
    private lateinit var mDebugViewGroup: ViewGroup
    private lateinit var column1: LinearLayout
    private lateinit var column2: LinearLayout
    /**
     * Guards start() and stop() so repeated calls neither begin a second refresh chain nor remove
     * callbacks when none were posted.
     */
    private var started = false

    init {
        this.mDebugViewGroup = mDebugViewGroup
        inflate()
    }

    private fun inflate() {
        // Clearing first means the container holds only the freshly inflated overlay, not earlier
        // children.
        mDebugViewGroup.removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.debug_view, mDebugViewGroup, true)
        column1 = mDebugViewGroup.findViewById(R.id.debug_view_column1)
        column2 = mDebugViewGroup.findViewById(R.id.debug_view_column2)
    }

    fun show(show: Boolean) {
        if (show) {
            mDebugViewGroup.visibility = View.VISIBLE
            start()
        } else {
            mDebugViewGroup.visibility = View.GONE
            stop()
        }
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        updateAndPost()
    }

    fun stop() {
        if (!started) {
            return
        }
        started = false
        // Removing this Runnable from the container's queue ends the loop, since the refresh only
        // continues by reposting itself.
        mDebugViewGroup.removeCallbacks(this)
    }

    /**
     * Both columns are cleared before rows are appended, or rows would pile up every second. The
     * pending post is removed before reposting so that only one refresh stays queued, even when
     * start() runs while a post is still waiting.
     */
    private fun updateAndPost() {
        column1.removeAllViews()
        column2.removeAllViews()
        appendVideoInfo()
        appendPlaybackMode()
        appendBitrate()
        appendLiveWindow()
        appendCurrentTime()
        appendTimeshiftTime()
        appendTimeshiftResponse()

        // Update the debug view after the configured delay.
        mDebugViewGroup.removeCallbacks(this)
        mDebugViewGroup.postDelayed(this, REFRESH_INTERVAL_MS.toLong())
    }

    override fun run() {
        // Called from the container's message queue after the delay, which continues the cycle
        // until stop() removes it.
        updateAndPost()
    }

    private fun appendPlaybackMode() {
        appendRow("PlaybackMode", "[ ${playbackController.playbackMode} ]")
    }

    private fun appendLiveWindow() {
        val end = playbackController.liveWindowEnd / 1000
        val start = playbackController.liveWindowStart / 1000
        appendRow("LiveWindow", "[  $start , $end ] ")
    }

    private fun appendBitrate() {
        // Treats the estimate as bits per second and divides by 8 × 1024. For example, 819200
        // shows as "100.00 KiB/s".
        val bandwidth = exoEventLogger.lastBitrateEstimate.toFloat() / 8192
        appendRow("Bandwidth", "[  ${"%.2f KiB/s".format(bandwidth)} ]")
    }

    private fun appendCurrentTime() {
        // A new formatter is built on every refresh and uses the device's default time zone and
        // locale.
        appendRow("Current Time", "[  ${SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis())} ]")
    }

    private fun appendTimeshiftTime() {
        // Timeshift rows appear only outside ON_AIR, so the number of rows changes with the mode.
        // Both columns change together, so alignment holds.
        if (playbackController.playbackMode != PlaybackMode.ON_AIR) {
            val time = playbackController.timeshiftTime
            val dateString = SimpleDateFormat("HH:mm:ss").format(time)
            appendRow("Timeshift Time", "[  $dateString ]")
        }
    }

    private fun appendTimeshiftResponse() {
        if (playbackController.playbackMode != PlaybackMode.ON_AIR) {
            playbackController.timeshiftResponse?.also {

                it.responseTime?.also {
                    // The value is multiplied by 1000 before formatting, so it is handled as
                    // seconds. For example, 3600 is formatted as 3,600,000 milliseconds.
                    val dateString = SimpleDateFormat("HH:mm:ss").format(it * 1000)
                    appendRow("Response Time", "[  $dateString ]")
                }

                val offsetString = it.offset
                appendRow("Response Offset", "[  $offsetString ]")
            }
        }
    }

    private fun appendVideoInfo() {
        val videoFormat = exoEventLogger.lastVideoFormat
        val audioFormat = exoEventLogger.lastAudioFormat
        // The video rows are left out entirely until the logger holds both a video and an audio
        // format.
        if (videoFormat == null || audioFormat == null) {
            return
        }
        appendRow("Video Resolution", getVideoResolution(videoFormat))
        // Strips the MIME prefix, so "video/avc" becomes "avc".
        val videoCodec = videoFormat.sampleMimeType!!.replace("video/", "")
        val audioCodec = audioFormat.sampleMimeType!!.replace("audio/", "")
        appendRow(
            "Video/Audio Codecs",
            String.format(
                "%s%s/%s%s",
                videoCodec,
                getFormatId(videoFormat),
                audioCodec,
                getFormatId(audioFormat)
            )
        )
        appendRow(
            "Video/Audio Bitrate",
            String.format(
                "%s/%s",
                toHumanReadable(videoFormat.bitrate),
                toHumanReadable(audioFormat.bitrate)
            )
        )
        appendRow(
            "Aspect Ratio",
            if (videoFormat.pixelWidthHeightRatio == Format.NO_VALUE.toFloat()
                || videoFormat.pixelWidthHeightRatio == 1f
            ) NOT_AVAILABLE
            else (String.format(Locale.US, "%.02f", videoFormat.pixelWidthHeightRatio))
        )
        appendRow(
            "Hardware Accelerated",
            isHardwareAccelerated(videoFormat)
        )
    }

    /**
     * Each row adds exactly one view to each column, so a name and its value sit at the same
     * index.
     */
    private fun appendRow(name: String, value: String) {
        appendNameColumn(createTextView(name))
        appendValueColumn(createTextView(value))
    }

    private fun appendRow(name: String, value: Boolean) {
        appendNameColumn(createTextView(name))
        appendValueColumn(createTextView(value))
    }

    private fun appendNameColumn(textView: TextView) {
        // Right-aligning the names places them flush against the value column.
        textView.gravity = Gravity.END
        column1.addView(textView)
    }

    private fun appendValueColumn(textView: TextView) {
        column2.addView(textView)
    }

    private fun createTextView(text: String): TextView {
        return TextView(context).also {
            it.text = text
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
        }
    }

    private fun createTextView(bool: Boolean): TextView {
        return TextView(context).also {
            it.text = bool.toString()
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
        }
    }

    /**
     * Negative bitrates such as Format.NO_VALUE show as "none". A bitrate of 2500000 shows as
     * "2.50Mbit".
     */
    private fun toHumanReadable(bitrate: Int): String {
        return if (bitrate < 0) NOT_AVAILABLE else String.format(
            Locale.ENGLISH,
            "%.2fMbit",
            bitrate.toFloat() / 1000000
        )
    }

    private fun getFormatId(format: Format): String {
        // The track id is added in parentheses only when it is all digits. For example, id "1"
        // gives "(1)" and id "v1" gives nothing.
        return if (TextUtils.isDigitsOnly(format.id)) String.format(
            "(%s)",
            format.id
        ) else ""
    }

    private fun getVideoResolution(format: Format): String {
        var result = format.width.toString() +
            "x" + format.height
        // The frame rate is truncated, so 29.97 fps gives "1920x1080@29". A rate that is not
        // positive is left out.
        result += if (format.frameRate > 0) "@" + format.frameRate.toInt() else ""
        return result
    }

    private fun isHardwareAccelerated(format: Format?): Boolean {
        if (format == null) return false
        var decoderInfo: MediaCodecInfo?
        try {
            // Asks for the first decoder listed for the MIME type with secure and tunneling
            // decoding off. Names starting with the software prefixes count as not accelerated;
            // any other name counts as accelerated.
            decoderInfo = MediaCodecUtil.getDecoderInfo(format.sampleMimeType!!, false, false)
            // software decoders of Google/Android are not hardware accelerated
            for (component in arrayOf("omx.google.", "c2.android.")) {
                if (decoderInfo!!.name.lowercase(Locale.getDefault()).startsWith(component)) {
                    return false
                }
            }
            return true
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            // A failed decoder query is logged, and the method falls through to report false.
            e.printStackTrace()
        }
        return false
    }
}
