/*
 * Gives one injected singleton through which streams pick a scheduler by role (io, main thread,
 * computation or a fresh thread) instead of calling the RxJava factories directly.
 */
package com.lorranix.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The schedulers the app's streams run on.
 */
@Singleton
class SchedulerProvider @Inject constructor() {
    fun io(): Scheduler = Schedulers.io()

    fun ui(): Scheduler = AndroidSchedulers.mainThread()

    fun computation(): Scheduler = Schedulers.computation()

    fun backgroundThread(): Scheduler = Schedulers.newThread()
}
