/*
 * Logs, at debug level, the final error left after retrying.
 */
package com.lorranix.domain.usecases

import io.reactivex.functions.Consumer
import timber.log.Timber

object RetryErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        Timber.d("after retryWhen: $e")
    }
}
