/*
 * Declares the home menu's view and presenter, both Openable, with openPayment and view binding.
 */
package com.lorranix.ngtv.ui.homemenu

import com.lorranix.ngtv.mvp.view.Openable

interface HomeMenuContract {
    interface View : Openable {
        fun openPayment()
    }

    interface Presenter : Openable {
        fun bindView(view: View)
        fun openPayment()
        fun unBindView()
    }
}
