/*
 * Disposes a possibly null Disposable, skipping null and already disposed ones; Java calls it as a
 * static method.
 */
package com.lorranix.common.rx

import io.reactivex.disposables.Disposable

object DisposableUtils {
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }
}
