/*
 * Presenter contract typed by its view; implementations must provide unbindView.
 */
package com.lorranix.ngtv.mvp.base

interface IPresenter<V : BaseView> {

    fun unbindView()
}
