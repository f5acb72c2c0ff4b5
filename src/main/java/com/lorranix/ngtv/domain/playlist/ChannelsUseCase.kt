package com.lorranix.ngtv.domain.playlist

import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.domain.download.NetworkUnavailableException
import com.lorranix.ngtv.domain.download.NoPermissionOnReadStorageException
import com.lorranix.ngtv.domain.exceptions.HttpForbiddenException
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * The state of loading the channel list, and what a failed load leads to: a refused sign-in sends
 * the user to sign in again, a playlist file that may not be read asks for the storage permission
 * (and loads again once it is given), no network retries until there is one.
 */
class ChannelsUseCase(
    private val activityRouter: ActivityRouter,
    private val permissionManager: PermissionResultContract.PermissionsView
) {
    private val state = BehaviorSubject.create<ChannelsResult>()
    private var refreshListener: Runnable? = null
    private var channelCount = 0

    fun setRefreshListener(listener: Runnable) {
        refreshListener = listener
    }

    fun observeState(): Flowable<ChannelsResult> = state.toFlowable(BackpressureStrategy.LATEST)

    fun startLoading() {
        state.onNext(ChannelsResult(ChannelsResult.State.LOADING))
    }

    fun processChannels(channels: List<*>): CompletableSource = Completable.fromAction { channelCount = channels.size }

    fun finishLoading() {
        val loaded = if (channelCount > 0) ChannelsResult.State.LOADED else ChannelsResult.State.EMPTY
        state.onNext(ChannelsResult(loaded, channelCount))
    }

    fun handleError(throwable: Throwable) {
        state.onNext(ChannelsResult(ChannelsResult.State.ERROR, error = throwable))
        when (throwable) {
            is HttpForbiddenException -> activityRouter.navigateToAuth()
            is NoPermissionOnReadStorageException -> permissionManager.requestPermissions(REQUEST_READ_PLAYLIST) { _, granted ->
                if (granted) refreshListener?.run()
            }
        }
    }

    fun applyRetry(errors: Flowable<Throwable>): Publisher<*> = errors.flatMap { error ->
        if (error is NetworkUnavailableException) Flowable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
        else Flowable.error(error)
    }

    class ChannelsResult(val state: State, val count: Int = 0, val error: Throwable? = null) {
        enum class State { LOADING, LOADED, EMPTY, ERROR }
    }

    private companion object {
        const val REQUEST_READ_PLAYLIST = 736
        const val RETRY_DELAY_SECONDS = 10L
    }
}
