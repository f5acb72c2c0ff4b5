package com.lorranix.omegatv.auth.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Keeps the screen's subscriptions until the view model is cleared and hands navigation commands
 * to the fragment (BaseFragment), each once.
 */
abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    private val commands = SingleLiveEvent<ViewCommand>()

    fun commands(): LiveData<ViewCommand> = commands

    protected fun sendCommand(command: ViewCommand) {
        commands.postValue(command)
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun log(message: String) {
        Timber.tag(javaClass.simpleName).d(message)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
