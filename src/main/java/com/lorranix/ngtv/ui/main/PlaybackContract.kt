package com.lorranix.ngtv.ui.main

import com.lorranix.ngtv.mvp.base.BasePresenter
import com.lorranix.ngtv.mvp.base.BaseView

/**
 * The main screen as a whole: it loads the channels and the guide, follows the session and asks
 * before the app is left.
 */
interface PlaybackContract {

    interface View : BaseView {
        fun showLoading(loading: Boolean)

        fun exit()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun onResume()

        abstract fun onBackPressed()
    }
}
