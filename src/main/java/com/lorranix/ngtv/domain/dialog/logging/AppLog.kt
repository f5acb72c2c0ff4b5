/*
 * Static wrappers that write one message at a time under the given tag through Timber, at debug,
 * info or error level, or at error level with a throwable. What appears depends on the trees that
 * are planted.
 */
package com.lorranix.ngtv.domain.dialog.logging

import timber.log.Timber

/**
 * The app's log, by tag.
 */
object AppLog {
    @JvmStatic
    fun log(tag: String, message: String) = Timber.tag(tag).d(message)

    @JvmStatic
    fun info(tag: String, message: String) = Timber.tag(tag).i(message)

    @JvmStatic
    fun error(tag: String, message: String) = Timber.tag(tag).e(message)

    @JvmStatic
    fun logException(tag: String, message: String, throwable: Throwable) = Timber.tag(tag).e(throwable, message)
}
