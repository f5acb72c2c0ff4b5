/*
 * Shows and hides the clock's root view with fade animations, and counts it as open only while it
 * is visible. Each open or close tells the registered listener about the new state right after the
 * visibility changes.
 */
package com.lorranix.ngtv.ui.clock

import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.LifecycleOwner
import com.lorranix.ngtv.mvp.lifecycleOwner
import com.lorranix.ngtv.mvp.view.Openable
import ua.undernet.tv.R

class ClockView(private val rootView: View) : ClockContract.View {

    private var stageChangedListener: Openable.OnStateChangedListener? = null

    override val lifecycleOwner: LifecycleOwner
        get() = rootView.context.lifecycleOwner()

    override val isOpened: Boolean
        get() = rootView.visibility == View.VISIBLE

    override fun open() {
        rootView.startAnimation(AnimationUtils.loadAnimation(rootView.context, R.anim.fade_in))
        // Raised above its sibling views so the clock is drawn on top of them.
        rootView.bringToFront()
        rootView.visibility = View.VISIBLE
        stageChangedListener?.onStateChanged(true)
    }

    override fun close() {
        rootView.startAnimation(AnimationUtils.loadAnimation(rootView.context, R.anim.fade_out))
        // isOpened reports false as soon as close returns, even while the fade-out is still
        // running.
        rootView.visibility = View.GONE
        stageChangedListener?.onStateChanged(false)
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        stageChangedListener = listener
    }
}
