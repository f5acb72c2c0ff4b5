/*
 * Keeps each channel's EPG in memory, keyed by channel id, along with a snapshot of every
 * channel's current program for fast lookups. A response goes through parseAndStartDispatchEPG,
 * which replaces the EPG list and folds in any additional EPG held back for channels not yet
 * known. It then stores a fresh snapshot and starts a 30-second timer that rebuilds it. Each
 * stored snapshot emits true on epgUpdatesObservable. Lookups try the snapshot first and fall back
 * to asking the channel's EPG directly, while clear drops all data and stops the timer.
 */
package com.lorranix.ngtv.domain.epg

import android.util.SparseArray
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.util.time.Profiler
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.epg.ChannelEpg as Epg
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.epg.getProgramByTimestamp
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class EpgHolder @Inject constructor(private val schedulerProvider: SchedulerProvider) {

    var epgMode = EpgMode.CURRENT
    /**
     * Holds only channels whose program list is non-empty, so isEpgPresent means at least one
     * channel has programs.
     */
    private val epgSparseArray: SparseArray<Epg> = SparseArray()
    /**
     * Additional EPG for channels missing from epgSparseArray, one entry per channel id; a second
     * appendEpg for the same missing channel replaces the first instead of merging with it.
     */
    private val additionEpgSparseArray: SparseArray<Epg> = SparseArray()
    /**
     * Null until the first dispatch and after clear, and it can go stale between timer ticks,
     * which is why the fast lookup checks isCurrent.
     */
    private var currentProgramsSnapshot: SparseArray<Program?>? = null
    private var currentProgramUpdateDisposable: Disposable? = null
    private val epgUpdatePublishSubject = PublishSubject.create<Boolean>()

    var onEpgUpdateListener: OnEpgUpdateListener? = null

    val isEpgPresent: Boolean
        get() = epgSparseArray.size() != 0
    val epgUpdatesObservable: Observable<Boolean>
        get() = epgUpdatePublishSubject

    /**
     * Builds a new array on each read by asking every stored channel EPG for its current program
     * at that moment, and logs the elapsed time with the channel count.
     */
    private val currentProgramForChannels: SparseArray<Program?>
        get() {
            val profiler = Profiler("EpgHolder")
            val programs = SparseArray<Program?>(epgSparseArray.size())
            for (i in 0 until epgSparseArray.size()) {
                val channelId = epgSparseArray.keyAt(i)
                val channelEpg = epgSparseArray.get(channelId)
                if (channelEpg != null) {
                    programs.put(channelId, channelEpg.currentProgram)
                } else {
                    programs.put(channelId, null)
                }
            }
            profiler.log("getCurrentProgram Local programs =" + programs.size())
            return programs
        }

    fun parseAndStartDispatchEPG(epgResponse: EpgResponse) {
        // The mode is taken even when the list is null, so hasEpgForChannel follows the new mode
        // regardless.
        epgMode = epgResponse.epgMode
        val epgList = epgResponse.epgList
        // A null list leaves the previous EPG and snapshot in place and only logs an analytics
        // event.
        if (epgList != null) {
            setEpgList(epgList)
            startDispatchingUpdates()
            onEpgUpdateListener?.onEpgDataUpdated()
        } else {
            Analytics.getInstance().logEvent("EpgProgramList")
        }
    }

    //Set the whole EPG list.
    fun setEpgList(epgList: List<Epg>) {
        // Only the main list is cleared; pending additions survive and are merged if their channel
        // appears in this list.
        epgSparseArray.clear()
        for (channelEpg in epgList) {
            val programsList = channelEpg.programsList
            // Channels with a null or empty program list are dropped and so count as having no
            // EPG.
            if (programsList != null && !programsList.isEmpty()) {
                val additionEpg = additionEpgSparseArray.get(channelEpg.channelId)
                if (additionEpg != null) {
                    channelEpg.merge(additionEpg)
                    // Removed once merged, so a later setEpgList does not merge the same programs
                    // again.
                    additionEpgSparseArray.remove(channelEpg.channelId)
                }
                epgSparseArray.put(channelEpg.channelId, channelEpg)
            }
        }
    }

    //Merge additional EPG into the channel's EPG, or keep it until that channel's EPG is set.
    fun appendEpg(additionalEpg: Epg) {
        val channelEpg = epgSparseArray.get(additionalEpg.channelId)
        if (channelEpg != null) {
            channelEpg.merge(additionalEpg)
            // Rebuilds the snapshot at once so the merged programs are visible before the next
            // tick, and subscribers get true.
            setCurrentProgramsForChannels(currentProgramForChannels)
        } else {
            additionEpgSparseArray.put(additionalEpg.channelId, additionalEpg)
        }
    }

    fun getCurrentProgramForChannel(channelItem: ChannelItem): Program? {
        val channelId = channelItem.channelId

        // For example, if the snapshot holds a program that has ended, the fast path returns null
        // and the slow path asks the channel's EPG for its current program.
        return if (isEpgPresent && channelId != null) {
            getCurrentProgramForChannelIdFast(channelId)
                ?: getCurrentProgramForChannelIdSlow(channelId)
        } else null
    }

    fun getProgramForTimestamp(channelItem: ChannelItem, overrideTimestamp: Long): Program? {
        val channelEpg = getEpgForChannel(channelItem)
        return if (channelEpg != null) {
            channelEpg.programsList.getProgramByTimestamp(overrideTimestamp)
        } else null
    }

    // Looks up the cached program; returns null when it is missing or no longer current.
    internal fun getCurrentProgramForChannelIdFast(channelId: Int): Program? {
        val program = currentProgramsSnapshot?.get(channelId)
        return if (program != null && program.isCurrent) {
            program
        } else null

    }

    internal fun getCurrentProgramForChannelIdSlow(channelId: Int): Program? {
        val channelEpg = getEpgForChannelWithId(channelId)
        return channelEpg?.currentProgram
    }

    fun getEpgForChannel(channelItem: ChannelItem?): Epg? {
        if (channelItem != null) {
            val channelId = channelItem.channelId
            if (channelId != null) {
                return getEpgForChannelWithId(channelId)
            }
        }
        return null
    }

    internal fun getEpgForChannelWithId(channelId: Int): Epg? {
        return epgSparseArray.get(channelId)
    }

    fun hasEpgForChannel(channelItem: ChannelItem): Boolean {
        val channelId = channelItem.channelId
        // In CURRENT mode this is false even when the channel has EPG data.
        if (channelId != null) return epgSparseArray.get(channelId) != null && epgMode != EpgMode.CURRENT
        return false
    }

    private fun setCurrentProgramsForChannels(programSparseArray: SparseArray<Program?>?) {
        currentProgramsSnapshot = programSparseArray
        // A null array is stored without notifying subscribers.
        if (programSparseArray != null) {
            epgUpdatePublishSubject.onNext(true)
        }
    }

    private fun startDispatchingUpdates() {
        // No timer is started when every channel was dropped for having no programs.
        if (!isEpgPresent) return
        setCurrentProgramsForChannels(currentProgramForChannels)
        // A running timer is kept, so repeated responses refresh the snapshot without stacking
        // timers.
        if (currentProgramUpdateDisposable == null) {
            // The first tick comes one period after subscribing, so the snapshot stored just above
            // covers the first 30 seconds. The snapshot is rebuilt on the main thread, where the
            // EPG list is set and cleared, and stored on the io scheduler.
            currentProgramUpdateDisposable = Observable.interval(
                PERIODICAL_EPG_UPDATES_TIMEOUT_SEC,
                TimeUnit.SECONDS
            )
                .timeInterval()
                .observeOn(schedulerProvider.ui())
                .map { currentProgramForChannels }
                .observeOn(schedulerProvider.io())
                .subscribe({ programSparseArray ->
                    setCurrentProgramsForChannels(
                        programSparseArray
                    )
                })
        }
    }

    fun stopDispatchingUpdates() {
        // Nulling the field lets the next startDispatchingUpdates create a new timer.
        DisposableUtils.dispose(currentProgramUpdateDisposable)
        currentProgramUpdateDisposable = null
    }

    fun clear() {
        epgSparseArray.clear()
        additionEpgSparseArray.clear()
        if (currentProgramsSnapshot != null) {
            currentProgramsSnapshot!!.clear()
            currentProgramsSnapshot = null
        }
        // Afterwards isEpgPresent is false, so current-program lookups return null until a new
        // list is set.
        stopDispatchingUpdates()
    }

    interface OnEpgUpdateListener {
        /**
         * Called after each non-null list in parseAndStartDispatchEPG, not on timer ticks or
         * appends.
         */
        fun onEpgDataUpdated()
    }

    companion object {
        const val PERIODICAL_EPG_UPDATES_TIMEOUT_SEC = 30L
        val NO_SUITABLE_EPG = -1
    }
}
