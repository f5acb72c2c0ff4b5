/*
 * Drawer level that shows one programme's details and reports to the drawer. setData clears the
 * view, shows the programme's title and times at once and asks the presenter for the rest, which
 * comes back through showProgram, showProgress and showDetails. The presenter arrives through the
 * injected attachPresenter during construction when the application is App, is attached again
 * whenever the view enters a window, and is detached when it leaves, which cancels its loads.
 * Opening and closing change visibility and tell both the drawer callbacks and the single state
 * listener; a focus search in the return-back direction is reported as onFocusLeave.
 */
package com.lorranix.ngtv.ui.channelmenu.infotelecast

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorranix.ngtv.App
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.ui.channelmenu.infotelecast.presenter.InfoTelecastPresenter
import com.lorranix.ngtv.widgets.gallery.GalleryImage
import com.lorranix.ngtv.widgets.gallery.GalleryView
import com.lorranix.ngtv.widgets.multileveldrawer.view.DataView
import com.lorranix.ngtv.widgets.multileveldrawer.view.DrawerView
import com.lorranix.util.time.TimeUtils
import javax.inject.Inject
import ua.undernet.tv.R

/**
 * The programme info level: title, channel, time, description, tags and the pictures of the
 * programme. Opening it takes focus (the pictures when there are some); focus leaving it to the
 * left is reported to the info listeners as onFocusLeave.
 */
class ViewInfoTelecast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DataView<Program>, InfoTelecastPresenter.View {

    private var presenter: InfoTelecastPresenter? = null
    /**
     * Every listener added here gets open, close, item-change and focus-leave calls, in the order
     * added.
     */
    private val listeners = ArrayList<DrawerView.DrawerCallback<Program>>()
    private var stateListener: Openable.OnStateChangedListener? = null
    /**
     * The direction that counts as leaving the view; setDirectionReturnBack changes it from left.
     */
    private var directionReturnBack = View.FOCUS_LEFT
    /**
     * Set by showDetails and cleared by reset; it decides where requestContentFocus puts focus.
     */
    private var hasImages = false

    private val title: TextView
    private val channel: TextView
    private val time: TextView
    private val description: TextView
    private val tags: TextView
    private val progress: ProgressBar
    private val gallery: GalleryView

    init {
        inflate(context, R.layout.view_info_telecast, this)
        title = findViewById(R.id.info_telecast_title)
        channel = findViewById(R.id.info_telecast_channel)
        time = findViewById(R.id.info_telecast_time)
        description = findViewById(R.id.info_telecast_description)
        tags = findViewById(R.id.info_telecast_tags)
        progress = findViewById(R.id.info_telecast_progress)
        gallery = findViewById(R.id.info_telecast_gallery)
        // Focusable so the view itself can hold focus when there are no pictures.
        isFocusable = true
        (context.applicationContext as? App)?.appComponent?.inject(this)
    }

    /**
     * Called by the component's inject(this) in init as a method-injection point, so the presenter
     * is attached before the view is in a window.
     */
    @Inject
    fun attachPresenter(presenter: InfoTelecastPresenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    /**
     * Only VISIBLE counts as open; INVISIBLE reads as closed.
     */
    override val isOpened: Boolean
        get() = visibility == VISIBLE

    override fun open() {
        // Made visible before the focus request, since a view that is gone cannot take focus.
        visibility = VISIBLE
        for (listener in listeners) listener.onOpen()
        stateListener?.onStateChanged(true)
        requestContentFocus()
    }

    override fun close() {
        visibility = GONE
        for (listener in listeners) listener.onClose()
        stateListener?.onStateChanged(false)
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        stateListener = listener
    }

    override fun requestContentFocus() {
        // Before the details arrive hasImages is false, so focus goes to the view; showDetails
        // moves it to the gallery later if focus is still inside.
        if (hasImages) gallery.requestFocusOnFirstItem() else requestFocus()
    }

    override fun setData(data: Program?) {
        // The previous programme is cleared first, so none of it shows while the new one loads;
        // null data leaves the view empty and tells no listener.
        reset()
        if (data == null) return
        // The channel name is null at first; the presenter fills it in once the channel list
        // answers.
        showProgram(data, null)
        // Without a presenter only the title and times show.
        presenter?.load(data)
        for (listener in listeners) listener.onItemChanged(data)
    }

    /**
     * The programme comes as a Program; a Bundle carries nothing for this view.
     */
    override fun setData(data: Bundle) = Unit

    override fun reset() {
        title.text = null
        channel.text = null
        time.text = null
        description.text = null
        tags.text = null
        progress.visibility = GONE
        hasImages = false
        // The gallery's content is released as well as hidden, so the previous programme's
        // pictures are not kept.
        gallery.releaseContent()
        gallery.visibility = GONE
    }

    override fun setDirectionReturnBack(directionReturnBack: Int) {
        this.directionReturnBack = directionReturnBack
    }

    override fun showProgress() {
        progress.visibility = VISIBLE
    }

    override fun setInfoListener(listener: DrawerView.DrawerCallback<Program>) {
        listeners.add(listener)
    }

    override fun showProgram(program: Program, channelName: String?) {
        title.text = program.fullName
        channel.text = channelName
        time.text = resources.getString(
            R.string.channel_menu_program_time,
            TimeUtils.getDate(program.startAtMillis),
            TimeUtils.getLocalizedTimeStringShort(program.startAtMillis, context),
            TimeUtils.getLocalizedTimeStringShort(program.stopAtMillis, context)
        )
    }

    override fun showDetails(description: String, tags: String, images: List<GalleryImage>) {
        progress.visibility = GONE
        this.description.text = description
        this.tags.text = tags
        // Example: an empty list hides the gallery and keeps focus on the view itself.
        hasImages = images.isNotEmpty()
        gallery.visibility = if (hasImages) VISIBLE else GONE
        if (hasImages) {
            gallery.setData(ArrayList(images))
            // hasFocus is true when the view or any view inside has focus; when focus is elsewhere
            // it is left alone.
            if (hasFocus()) gallery.requestFocusOnFirstItem()
        }
    }

    /**
     * Focus leaving one of the views inside.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        // Listeners are told before the search runs, whichever view it then finds.
        if (direction == directionReturnBack) for (listener in listeners) listener.onFocusLeave()
        return super.focusSearch(focused, direction)
    }

    /**
     * Focus leaving this view itself, when it holds focus for lack of pictures.
     */
    override fun focusSearch(direction: Int): View? {
        if (direction == directionReturnBack) for (listener in listeners) listener.onFocusLeave()
        return super.focusSearch(direction)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // attachView only stores the view, so attaching here as well as in attachPresenter just
        // sets the same view again.
        presenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        // detachView cancels the loads in progress and drops the view, so no result reaches a view
        // out of its window.
        presenter?.detachView()
        super.onDetachedFromWindow()
    }
}
