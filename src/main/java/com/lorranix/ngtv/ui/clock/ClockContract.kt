/*
 * Pairs a clock presenter and a clock view that both open, close and report open-state changes.
 */
package com.lorranix.ngtv.ui.clock

import com.lorranix.ngtv.mvp.base.BasePresenter
import com.lorranix.ngtv.mvp.base.BaseView
import com.lorranix.ngtv.mvp.view.Openable

interface ClockContract {
    abstract class Presenter : BasePresenter<View>(), Openable

    interface View : Openable, BaseView
}
