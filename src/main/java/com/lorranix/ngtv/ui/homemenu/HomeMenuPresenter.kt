package com.lorranix.ngtv.ui.homemenu

import com.lorranix.ngtv.mvp.view.Openable

/**
 * Lets the screen's state open, close and query the home menu without holding the view. Calls
 * made while no view is bound do nothing; the state listener is handed to each view bound.
 */
class HomeMenuPresenter : HomeMenuContract.Presenter {

    private var view: HomeMenuContract.View? = null
    private var listener: Openable.OnStateChangedListener? = null

    override val isOpened: Boolean
        get() = view?.isOpened ?: false

    override fun bindView(view: HomeMenuContract.View) {
        this.view = view
        view.setOnStageChangedListener(listener)
    }

    override fun unBindView() {
        view?.setOnStageChangedListener(null)
        view = null
    }

    override fun open() {
        view?.open()
    }

    /**
     * Closing a closed menu does nothing.
     */
    override fun close() {
        if (isOpened) view?.close()
    }

    override fun openPayment() {
        view?.openPayment()
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        this.listener = listener
        view?.setOnStageChangedListener(listener)
    }
}
