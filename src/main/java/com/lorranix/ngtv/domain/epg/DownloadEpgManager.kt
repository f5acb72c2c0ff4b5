/*
 * Reacts to EPG download failures. Every error is logged, domain errors send the user to the auth
 * screen, and source download errors schedule one delayed retry and are reported, with the custom
 * URLs attached when the source is custom. The retry runs an action registered beforehand through
 * setEpgRepeatDownloadAction, and no retry happens without it. Each new schedule disposes the
 * pending one, and release cancels it.
 */
package com.lorranix.ngtv.domain.epg

import com.lorranix.common.rx.DisposableUtils
import com.lorranix.core.SourceType
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.playlist.exception.GeneralPlaylistDownloadException as SourceException
import com.lorranix.ngtv.domain.exceptions.DomainException
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class DownloadEpgManager @Inject constructor(
    private val activityRouter: ActivityRouter,
    private val sourceManager: SourceContract.SourceManager,
) {

    /**
     * Stays null until set, and scheduleEpgDownloadRetry does nothing while it is null.
     */
    private var epgRepeatDownloadAction: Action? = null

    /**
     * Holds the pending delayed retry so that a later failure or release can cancel it.
     */
    private var disposableRetry: Disposable? = null

    companion object {
        private val TAG = DownloadEpgManager::class.java.simpleName
    }

    fun handleEpgDownloadError(t: Throwable) {
        Analytics.logger().logException(t)
        // A 403 in DownloadEpgResolution arrives here as a DomainException, and throwables of any
        // other type are only logged.
        when (t) {
            is DomainException -> activityRouter.navigateToAuth()
            is SourceException -> {
                scheduleEpgDownloadRetry()

                // Only custom sources get the toast and the URL properties attached before
                // reporting.
                if (t.sourceType == SourceType.CUSTOM) {
                    MessageToaster.handleEvent("UPDATE_EPG_ERROR")
                    Analytics.setProperty("CUSTOM_EPG_URL", sourceManager.customEpgUrl())
                    Analytics.setProperty("CUSTOM_PLAYLIST_URL", sourceManager.customPlaylistUrl())
                    Analytics.reporter().reportCustomEpgError(t.cause)
                } else {
                    Analytics.reporter().reportEpgError(t.cause)
                }
            }
        }
    }

    fun setEpgRepeatDownloadAction(epgRepeatDownloadAction: Action) {
        this.epgRepeatDownloadAction = epgRepeatDownloadAction
    }

    // Runs the repeat action once on the main thread after a fixed delay; errors are ignored
    private fun scheduleEpgDownloadRetry() {
        val repeatAction = this.epgRepeatDownloadAction
        if (repeatAction != null) {
            // Disposing first keeps at most one retry pending, so a second failure within 20
            // seconds restarts the delay.
            DisposableUtils.dispose(disposableRetry)
            disposableRetry = Observable.just(1)
                .delay(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { Completable.fromAction(repeatAction) }
                .subscribe({}, {})
        }
    }

    fun release() {
        DisposableUtils.dispose(disposableRetry)
        disposableRetry = null
    }

}
