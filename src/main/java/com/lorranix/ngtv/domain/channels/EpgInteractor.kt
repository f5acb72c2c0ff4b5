/*
 * Loads the full EPG from the repository on the io scheduler, hands it to the EpgHolder for
 * parsing and dispatch, and then refreshes it every 12 hours. Each refresh begins with release(),
 * which clears the holder and disposes the running download and timer, so this class keeps at most
 * one download and one timer at a time. Per-channel queries fetch programs on the io scheduler
 * and, as a side effect, append them to the same holder. Download errors are forwarded to
 * DownloadEpgManager, which is also given updateEpg as its repeat action.
 */
package com.lorranix.ngtv.domain.channels

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.util.time.Profiler
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.epg.ChannelEpg
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.domain.epg.DownloadEpgManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit

class EpgInteractor(private val epgRepository: DataSourceContract.VideoCatalog,
                    private val epgHolder: EpgHolder,
                    private val schedulerProvider: SchedulerProvider,
                    private val downloadEpgManager: DownloadEpgManager) : DataSourceContract.VideoPlayback {
    /**
     * Subscriptions owned by this class. release() disposes each one and sets it back to null, and
     * startPeriodicEpgUpdates uses that null to tell whether a timer already exists.
     */
    private var downloadEpgDisposable: Disposable? = null
    private var timerUpdateEpgDisposable: Disposable? = null
    private var downloadEpgForChannelDisposable: Disposable? = null
    private var eventDisposable: Disposable? = null

    init {
        Analytics.getInstance().register(this)
        // The manager gets updateEpg as the action to run when it repeats a download, so a repeat
        // takes the same release-then-load path.
        downloadEpgManager.setEpgRepeatDownloadAction(object : Action {
            @Throws(Exception::class)
            override fun run() {
                updateEpg()
            }
        })
    }

    override fun initialize() {

    }

    override fun updateEpg() {
        // Release runs first. It empties the holder and disposes the old download and timer, so a
        // second call cancels the first instead of racing it. The cached EPG stays empty until the
        // new response is parsed.
        release()
        val profiler = Profiler(TAG)
        downloadEpgDisposable = epgRepository.loadEpg()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        downloadEpgManager.handleEpgDownloadError(throwable)
                    }
                })
                .subscribeWith(object : DisposableSingleObserver<EpgResponse>() {
                    override fun onSuccess(response: EpgResponse) {
                        profiler.log("download EPG success")
                        epgHolder.parseAndStartDispatchEPG(response)

                        Analytics.getInstance().onEpgDownloaded()
                        // release() has just nulled the timer, so each success starts a fresh
                        // 12-hour countdown. A failed download starts no timer here.
                        startPeriodicEpgUpdates()
                    }

                    override fun onError(e: Throwable) {
                        AppLog.error(TAG, "Error download EPG: " + e.message)
                    }
                })

    }

    private fun startPeriodicEpgUpdates() {
        // The null check keeps a second timer from starting. Observable.interval emits its first
        // tick one full interval after subscribing, here 12 hours later, not at once.
        if (timerUpdateEpgDisposable == null) {
            timerUpdateEpgDisposable = Observable
                    .interval(intervalUpdateEpg, TimeUnit.HOURS, schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(tick: Long) {
                            updateEpg()
                        }
                    })
        }
    }

    override fun getFullEpgForChannel(channelItem: ChannelItem): Single<ProgramResponse> {
        // A null channelId returns an InvalidParameterException error without making any request.
        // Otherwise the id is unwrapped with !! below.
        return if (channelItem.channelId != null) {
            epgRepository
                    .getFullEpgForChannel(channelItem.channelId!!)
                    .subscribeOn(schedulerProvider.io())
                    .doOnSuccess(object : Consumer<ProgramResponse> {
                        override fun accept(response: ProgramResponse) {
                            epgHolder.appendEpg(ChannelEpg(response.programs, channelItem.channelId!!))
                        }
                    })
                    .doOnError { t -> AppLog.logException(TAG, "getFullEpgForChannel error: ", t) }
        } else Single.error<ProgramResponse>(InvalidParameterException())
    }

    /**
     * from and to go to the repository unchanged. Programs are appended to the holder under the
     * given channelId, and failures go to the manager instead of the log.
     */
    override fun getPrograms(channelId: Int, from: Int, to: Int): Single<ProgramResponse> {
        return epgRepository
                .getEpg(channelId, from, to)
                .subscribeOn(schedulerProvider.io())
                .doOnSuccess(object : Consumer<ProgramResponse> {
                    override fun accept(response: ProgramResponse) {
                        epgHolder.appendEpg(ChannelEpg(response.programs, channelId))
                    }
                })
                .doOnError(downloadEpgManager::handleEpgDownloadError)
    }

    override fun release() {
        epgHolder.clear()
        DisposableUtils.dispose(eventDisposable)
        eventDisposable = null
        DisposableUtils.dispose(downloadEpgDisposable)
        downloadEpgDisposable = null
        DisposableUtils.dispose(timerUpdateEpgDisposable)
        timerUpdateEpgDisposable = null
        DisposableUtils.dispose(downloadEpgForChannelDisposable)
        downloadEpgForChannelDisposable = null
        downloadEpgManager.release()
    }

    companion object {

        private val TAG = EpgInteractor::class.java.simpleName
        /**
         * Hours between scheduled refreshes, used with TimeUnit.HOURS.
         */
        private const val intervalUpdateEpg = 12L
    }
}
