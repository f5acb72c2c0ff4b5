/*
 * A TV playback control overlay: it inflates its layout into itself, binds the child views with
 * ButterKnife and turns button clicks, D-pad keys and seek-bar drags into calls on three listener
 * interfaces that are set from outside. The same caller drives it back through setters that swap
 * icons and time text, move the seek bar and enable or disable groups of buttons. A button is
 * enabled or disabled by changing its enabled flag, focusability and alpha together, so a disabled
 * button is dimmed and D-pad focus skips it. open() and close() show or hide the overlay, let the
 * seek bar take focus or not, and report the new state to the state listener. Every listener is
 * nullable and called with a safe call, so events that arrive before a listener is set are
 * dropped.
 */
package com.lorranix.ngtv.ui.screen.playback

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.ui.screen.ScreenContract
import ua.undernet.tv.R

class PlaybackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Openable,
    ScreenContract.PlaybackControlView {

    private var playbackControlListener: ScreenContract.PlaybackControlView.PlaybackControlsListener? =
        null
    private var channelActionListener: ScreenContract.PlaybackControlView.ChannelActionListener? =
        null
    private var channelNavigationListener: ScreenContract.PlaybackControlView.ChannelNavigationListener? =
        null
    private var onStateChangedListener: Openable.OnStateChangedListener? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged seeks
     * only during a touch drag. It is public, so outside code can read or change it.
     */
    var isDragging: Boolean = false
    @BindView(R.id.playback_view_top_line)
    lateinit var topLine: View
    @BindView(R.id.playback_view_seekbar)
    lateinit var seekBar: CustomSeekBar
    @BindView(R.id.playback_view_tv_start_time)
    lateinit var startTime: TextView
    @BindView(R.id.playback_view_tv_end_time)
    lateinit var endTime: TextView

    @BindView(R.id.playback_view_btn_rewind)
    lateinit var btnRewind: AppCompatImageButton
    @BindView(R.id.playback_view_btn_block)
    lateinit var btnBlock: AppCompatImageButton
    @BindView(R.id.playback_view_btn_forward)
    lateinit var btnForward: AppCompatImageButton
    @BindView(R.id.playback_view_btn_favorite)
    lateinit var btnFavorite: AppCompatImageButton
    @BindView(R.id.playback_view_btn_previous)
    lateinit var btnPrevious: AppCompatImageButton
    @BindView(R.id.playback_view_btn_play_pause)
    lateinit var btnPlayPause: AppCompatImageButton
    @BindView(R.id.playback_view_btn_next)
    lateinit var btnNext: AppCompatImageButton
    @BindView(R.id.playback_view_btn_aspect)
    lateinit var btnAspect: AppCompatImageButton
    @BindView(R.id.playback_view_btn_live)
    lateinit var btnLive: AppCompatImageButton

    /**
     * View.isShown is true only when this view and all of its ancestors are visible and it is
     * attached to a window, so a hidden parent also counts as closed.
     */
    override val isOpened: Boolean
        get() = isShown

    /**
     * The order matters: views must be bound before temporaryDisableButtons and attachListener
     * run, because reading an unbound lateinit field throws UninitializedPropertyAccessException.
     */
    init {
        val root = inflate(context, R.layout.playback_view, this)
        ButterKnife.bind(this, root)
        temporaryDisableButtons()
        attachListener()
    }

    @OnClick(R.id.playback_view_btn_previous)
    internal fun onPreviousBtnClick() {
        channelNavigationListener?.onPrevious()
    }

    @OnClick(R.id.playback_view_btn_next)
    internal fun onNextBtnClick() {
        channelNavigationListener?.onNext()
    }

    @OnClick(R.id.playback_view_btn_play_pause)
    internal fun onPlayPauseBtnClick() {
        playbackControlListener?.onPlayPause()
    }

    @OnClick(R.id.playback_view_btn_block)
    internal fun onBlockBtnClick() {
        channelActionListener?.onBlock()
    }

    @OnClick(R.id.playback_view_btn_favorite)
    internal fun onFavoriteBtnClick() {
        channelActionListener?.onFavorite()
    }

    @OnClick(R.id.playback_view_btn_live)
    internal fun onLiveBtnClick() {
        playbackControlListener?.onLive()
    }

    @OnClick(R.id.playback_view_btn_aspect)
    internal fun onAspectBtnClick() {
        channelActionListener?.onAspect()
    }

    /**
     * Forward and rewind get three input paths that all call the same listener method with 0: the
     * center or enter key, touch through RepeatTouchListener, and the left or right key while the
     * seek bar has focus.
     */
    private fun attachListener() {

        // Only ACTION_DOWN is consumed. A held key sends repeated down events, so holding center
        // calls onForward(0) once per event. The up event and all other keys return false and get
        // the button's default handling.
        btnForward.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        playbackControlListener?.onForward(0)
                        true
                    } else {
                        false
                    }
                }
                return false
            }
        })

        btnRewind.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        playbackControlListener?.onRewind(0)
                        true
                    } else {
                        false
                    }
                }
                return false
            }
        })

        // Touch input on rewind goes to RepeatTouchListener, which receives the same onRewind(0)
        // callback as the key path.
        btnRewind.setOnTouchListener(
            RepeatTouchListener(400, 100,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        playbackControlListener?.onRewind(0)
                    }
                })
        )

        btnForward.setOnTouchListener(
            RepeatTouchListener(400, 100,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        playbackControlListener?.onForward(0)
                    }
                }

            )
        )

        // Returning true for left and right consumes the key, so the seek bar's own key stepping
        // never runs for them. Up, down and other keys return false, so focus can still leave the
        // seek bar.
        seekBar.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            playbackControlListener?.onRewind(0)
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            playbackControlListener?.onForward(0)
                            return true
                        }
                    }
                }
                return false
            }
        })

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Seeks only for touch drags. Progress set from code, including
                // setProgressAnimate, arrives with fromUser false and never calls onSeek.
                if (isDragging and fromUser) playbackControlListener?.onSeek(progress, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isDragging = true
                // The callback parameter named seekBar hides the property, so the qualified
                // this@PlaybackView reference is needed to reach the bound CustomSeekBar.
                this@PlaybackView.seekBar.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isDragging = false
                this@PlaybackView.seekBar.onStopTrackingTouch(seekBar)
            }
        })
    }

    private fun temporaryDisableButtons() {
        disableButton(btnLive)
    }

    /**
     * A view that is not focusable drops out of D-pad focus search. The half alpha is the only
     * visual sign that the button is disabled.
     */
    private fun disableButton(btn: AppCompatImageButton) {
        btn.isEnabled = false
        btn.isFocusable = false
        btn.alpha = 0.5f
    }

    /**
     * The isEnabled guard makes repeated calls harmless: a button that is already enabled keeps
     * its focus and alpha, and clearFocus runs only when the button goes from disabled to enabled.
     */
    private fun enableButton(btn: AppCompatImageButton) {
        if (!btn.isEnabled) {
            btn.isEnabled = true
            btn.isFocusable = true
            btn.clearFocus()
            btn.alpha = 1f
        }
    }

    override fun setBlocked(value: Boolean) {
        if (value) {
            btnBlock.setImageResource(R.drawable.ic_padlock)
        } else {
            btnBlock.setImageResource(R.drawable.ic_padlock_unlock)
        }
    }

    override fun setFavorite(value: Boolean) {
        if (value) {
            btnFavorite.setImageResource(R.drawable.ic_bookmark_shape)
        } else {
            btnFavorite.setImageResource(R.drawable.ic_bookmark_border)
        }
    }

    /**
     * The icon shows the action a press will take: pause while playing, play while stopped.
     */
    override fun setCurrentlyPlaying(value: Boolean) {
        if (value) {
            btnPlayPause.setImageResource(R.drawable.exo_controls_pause)
        } else {
            btnPlayPause.setImageResource(R.drawable.exo_controls_play)
        }
    }

    override fun setTimeString(time: String) {
        startTime.text = time
    }

    override fun setDurationString(duration: String) {
        endTime.text = duration
    }

    override fun setPlaybackControlListener(listener: ScreenContract.PlaybackControlView.PlaybackControlsListener?
    ) {
        this.playbackControlListener = listener
    }

    override fun setChannelActionListener(listener: ScreenContract.PlaybackControlView.ChannelActionListener
    ) {
        this.channelActionListener = listener
    }

    override fun setChannelNavigationListener(listener: ScreenContract.PlaybackControlView.ChannelNavigationListener
    ) {
        this.channelNavigationListener = listener
    }

    override fun hideLiveProgress() {
    }

    /**
     * Any value other than VISIBLE, whether INVISIBLE or GONE, disables the controls. The buttons
     * stay on screen and only their enabled state changes.
     */
    override fun setPlaybackControlsVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            seekBar.enableSeek(true)
            enableButton(btnPlayPause)
            enableButton(btnRewind)
            enableButton(btnForward)
        } else {
            seekBar.enableSeek(false)
            disableButton(btnPlayPause)
            disableButton(btnRewind)
            disableButton(btnForward)
        }
    }

    /**
     * Unlike the other visibility setters, this one applies the value to the views themselves.
     * When hiding, it clears both times and resets progress to 0, so old values do not reappear
     * when the views are shown again.
     */
    override fun setPlaybackProgressVisibility(visibility: Int) {
        seekBar.visibility = visibility
        startTime.visibility = visibility
        endTime.visibility = visibility
        if (visibility != View.VISIBLE) {
            endTime.text = null
            startTime.text = null
            seekBar.progress = 0
        }
    }


    /**
     * Each argument is checked against VISIBLE on its own. For example, (VISIBLE, GONE, VISIBLE)
     * enables favorite and aspect and disables block.
     */
    override fun setChannelActionsVisibility(
        favorites: Int,
        block: Int, aspect: Int
    ) {
        if (favorites == View.VISIBLE) {
            enableButton(btnFavorite)
        } else {
            disableButton(btnFavorite)
        }
        if (block == View.VISIBLE) {
            enableButton(btnBlock)
        } else {
            disableButton(btnBlock)
        }
        if (aspect == View.VISIBLE) {
            enableButton(btnAspect)
        } else {
            disableButton(btnAspect)
        }
    }

    /**
     * Applies one value to all three actions through the three-argument overload.
     */
    override fun setChannelActionsVisibility(visibility: Int) {
        setChannelActionsVisibility(visibility, visibility, visibility)
    }


    override fun setChannelNavigationVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            enableButton(btnPrevious)
            enableButton(btnNext)
        } else {
            disableButton(btnPrevious)
            disableButton(btnNext)
        }
    }

    /**
     * Focus goes to play/pause when it is enabled, otherwise to next. bringToFront raises this
     * view above its siblings in the parent, and the listener is told about the change only after
     * all of this is done.
     */
    override fun open() {
        seekBar.canTakeFocus = true
        visibility = View.VISIBLE
        if (btnPlayPause.isEnabled) {
            btnPlayPause.requestFocus()
        } else {
            btnNext.requestFocus()
        }

        bringToFront()

        if (onStateChangedListener != null) onStateChangedListener!!.onStateChanged(
            true
        )
    }

    /**
     * Focus rights are taken from the seek bar before the overlay is hidden. GONE also frees the
     * overlay's layout space.
     */
    override fun close() {
        seekBar.canTakeFocus = false
        visibility = View.GONE
        if (onStateChangedListener != null) onStateChangedListener!!.onStateChanged(
            false
        )
    }

    override fun setProgress(progress: Int) {
        seekBar.progress = progress
    }

    /**
     * ObjectAnimator sets the "progress" property through setProgress on each frame. For example,
     * going from 20 to 80 runs for 1000 ms, with large steps at first that shrink near 80. When
     * the value is already equal, nothing happens.
     */
    fun setProgressAnimate(progress: Int) {
        if (seekBar.progress != progress) {
            val anim = ObjectAnimator.ofInt(seekBar, "progress", seekBar.progress, progress)
            anim.duration = 1000
            anim.interpolator = DecelerateInterpolator()
            anim.start()
        }
    }

    override fun setLiveProgress(progress: Int) {
        seekBar.setLiveProgress(progress)
    }

    override fun clearState() {
        seekBar.hideLiveThumb()
    }

    fun disableLive() {
        // If focus is on live or forward, it moves to play/pause before live becomes unfocusable.
        if (btnLive.hasFocus() || btnForward.hasFocus()) {
            btnPlayPause.requestFocus()
        }
        // View.NO_ID drops the explicit down target that enableLive sets.
        btnPlayPause.nextFocusDownId = View.NO_ID
        disableButton(btnLive)
    }

    fun enableLive() {
        enableButton(btnLive)
        // With this set, pressing down from play/pause moves focus to the live button.
        btnPlayPause.nextFocusDownId = R.id.playback_view_btn_live
    }

    fun disableFastForward() {
        disableButton(btnForward)
    }

    fun enableFastForward() {
        enableButton(btnForward)
    }

    override fun disableFavorite() {
        disableButton(btnFavorite)
    }

    override fun enableFavorite() {
        enableButton(btnFavorite)
    }

    override fun disableAspect() {
        disableButton(btnAspect)
    }

    override fun enableAspect() {
        enableButton(btnAspect)
    }

    /**
     * The stored listener receives true from open() and false from close(). Passing null stops
     * these notifications.
     */
    override fun setOnStageChangedListener(onStateChangedListener: Openable.OnStateChangedListener?) {
        this.onStateChangedListener = onStateChangedListener
    }
}
