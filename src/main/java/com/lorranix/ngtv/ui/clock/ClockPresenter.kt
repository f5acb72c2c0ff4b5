/*
 * Passes open and close requests to the bound clock view and reads its open state, reporting
 * closed when no view is bound. Binding installs a relay so that the view's state changes reach
 * the listener set here.
 */
package com.lorranix.ngtv.ui.clock

import com.lorranix.ngtv.mvp.view.Openable

class ClockPresenter : ClockContract.Presenter() {
    private var stageChangedListener: Openable.OnStateChangedListener? = null

    override fun onBindView(view: ClockContract.View) {
        // Forward the view's open/close notifications to the presenter's listener
        view.setOnStageChangedListener(object : Openable.OnStateChangedListener {
            override fun onStateChanged(isOpened: Boolean) {
                stageChangedListener?.onStateChanged(isOpened)
            }
        })
    }

    override val isOpened: Boolean
        get() = view?.isOpened ?: false

    /**
     * Detaches the relay first, so the old view stops notifying this presenter.
     */
    override fun unbindView() {
        view?.setOnStageChangedListener(null)
        view = null
    }

    override fun open() {
        view?.open()
    }

    override fun close() {
        view?.close()
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        stageChangedListener = listener
    }
}
