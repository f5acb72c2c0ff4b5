/*
 * Shows a card for resuming a channel program: the channel logo and name, the program title, its
 * air time and how far playback got. The constructor inflates the layout and binds the child views
 * once. setupView then fills them from the channel, the program and the playback position, so the
 * bound views must not be used before construction finishes.
 */
package com.lorranix.ngtv.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.devbrackets.android.exomedia.util.TimeFormatUtil
import com.lorranix.core.util.StringUtils
import com.lorranix.util.time.TimeUtils
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.epg.Program
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale
import ua.undernet.tv.R

class ContinueWatchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttrs
) {

    @BindView(R.id.iv_channel_logo)
    lateinit var ivChannelLogo: ImageView

    @BindView(R.id.tv_channel_name)
    lateinit var tvChannelName: TextView

    @BindView(R.id.program_title)
    lateinit var tvProgramName: TextView

    @BindView(R.id.program_date)
    lateinit var tvProgramDate: TextView

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.tv_time_progress)
    lateinit var tvTimeProgress: TextView

    /**
     * The month name and the time digits follow the device's default locale.
     */
    private val formatDateAndTime = SimpleDateFormat("dd-MMM HH:mm", Locale.getDefault())
    private val formatHourMinutes = SimpleDateFormat("HH:mm", Locale.getDefault())

    init {
        inflate(context, R.layout.view_continue_watching, this)
        ButterKnife.bind(this)
    }

    fun setupView(channelItem: ChannelItem, resumeProgram: Program, progressMs: Long) {
        tvChannelName.text = channelItem.name
        val iconUrl = channelItem.logoUrl
        // With no logo URL the image view is left as it is; a failed load falls back to a built-in
        // TV icon.
        if (iconUrl != null) {
            Picasso.get().load(iconUrl).into(ivChannelLogo, object : Callback {
                override fun onError(e: Exception) {
                    ivChannelLogo.setImageResource(R.drawable.ic_tv_rotated)
                }

                override fun onSuccess() {}
            })
        }
        tvProgramName.text = resumeProgram.fullName
        // Joins the capitalised weekday of the start, the start as "dd-MMM HH:mm", then only the
        // stop's "HH:mm".
        tvProgramDate.text = StringUtils.capitalize(TimeUtils.getDayOfWeek(resumeProgram.startAtMillis)) + " " +
                formatDateAndTime.format(resumeProgram.startAtMillis) + " - " +
                formatHourMinutes.format(resumeProgram.stopAtMillis)
        // The progress is in thousandths of the program's duration: 600000 ms played of a 3600000
        // ms program gives 600000000 / 3600000 = 166. Multiplying before dividing keeps the
        // fraction in Long arithmetic instead of truncating to zero.
        progressBar.progress =
            (progressMs * 1000 / resumeProgram.durationMs).toInt()
        // Shows the elapsed time over the total, both formatted from milliseconds.
        tvTimeProgress.text = TimeFormatUtil.formatMs(progressMs) + "/" + TimeFormatUtil.formatMs(resumeProgram.durationMs)
    }
}
