/*
 * A base presenter that subscribes itself to the bound view's lifecycle and collects Rx
 * subscriptions. bindView stores the view, and the view's setter calls onStart to register this
 * observer, before the view is handed to onBindView. On ON_DESTROY the observer removes itself
 * from that owner's lifecycle. Subscriptions added through addDisposable stay alive until
 * clearDisposables disposes them.
 */
package com.lorranix.ngtv.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : BaseView> : LifecycleObserver,
    IPresenter<V> {

    protected val TAG = javaClass.simpleName

    init {
        log("init()")
    }

    protected var view: V? = null
        set(value) {
            // Any assignment, including null, triggers onStart; with null, the safe calls make
            // registration a no-op.
            field = value
            onStart()
        }

    private var mCompositeDisposable: CompositeDisposable? = null

    open fun bindView(view: V) {
        log("bindView=" + view.hashCode())
        this.view = view
        onBindView(view)
    }

    abstract fun onBindView(view: V)

    open fun onStart() {
        view?.lifecycleOwner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        log("onDestroy")
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Created lazily, so adds after clearDisposables go into a fresh composite.
     */
    protected fun addDisposable(disposable: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.add(disposable)
    }

    protected fun clearDisposables() {
        log("clearDisposables")
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
    }

    protected fun log(msg:String) {
    }
}
