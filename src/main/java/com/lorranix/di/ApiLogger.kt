/*
 * Passes every OkHttp logging line to Timber at debug level under the B2C_API -> HTTP tag.
 */
package com.lorranix.di

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

internal object ApiLogger: HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.tag("B2C_API -> HTTP").d(message)
    }
}
