/*
 * Passes every OkHttp logging line from the sign-in client to Timber at debug level under the
 * AUTH_B2C tag.
 */
package com.lorranix.di

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

internal object AuthLogger: HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.tag("AUTH_B2C").d(message)
    }
}
