/*
 * Records app usage events through the AnalyticsManager base class. Construction turns sending
 * off, ties debug logging to the app config and sets the device_type user property on a background
 * coroutine. Each public log method builds one typed event, covering channel switching, favorites,
 * blocking, EPG views, aspect ratio, program clicks and viewing sessions. It passes that event
 * through sendEvent to logEvent, so the private method is the single path into the base class.
 */
package com.lorranix.ngtv.domain.analytics

import android.content.Context
import com.lorranix.tools.analytics.AnalyticsEvent
import com.lorranix.tools.analytics.AnalyticsManager
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.event.BlockedChannelEvent
import com.lorranix.ngtv.domain.analytics.event.ChangeAspectRatioEvent
import com.lorranix.ngtv.domain.analytics.event.EpgViewContentEvent
import com.lorranix.ngtv.domain.analytics.event.FavoriteChannelEvent
import com.lorranix.ngtv.domain.analytics.event.KeycodeSelectorEvent
import com.lorranix.ngtv.domain.analytics.event.SwitchChannelEvent
import com.lorranix.ngtv.domain.analytics.event.TvSessionEvent
import com.lorranix.ngtv.domain.analytics.event.WatchProgramClickEvent
import com.lorranix.ngtv.domain.analytics.event.WatchingTvEvent
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter
import com.lorranix.util.time.AndroidUtil
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppAnalytics(
    private var appContext: Context,
    private var sharedPrefManager: SharedPrefManager,
    private val userId: String,
    appConfig: AppConfig
) : AnalyticsManager() {

    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    init {
        // Sending starts disabled and no method in this class turns it back on. Any change to that
        // comes from a setSendingEnabled call made elsewhere.
        setSendingEnabled(false)
        setDebugLogging(appConfig.isDebug())

        // The device type is looked up on Dispatchers.Default in a GlobalScope coroutine that is
        // not bound to any lifecycle. An event sent right after construction may therefore be
        // logged before this property is set.
        GlobalScope.launch(Dispatchers.Default) {
            setUserProperty("device_type", AndroidUtil.getDeviceType(appContext).name)
        }
    }

    fun logEventChannelSelectorByKeycode(wasSelected: Boolean) {
        sendEvent(KeycodeSelectorEvent(wasSelected))
    }

    fun logBlockedChannel(typeAction: String) {
        sendEvent(BlockedChannelEvent(typeAction))
    }

    fun logEventFavorite(isFavorite: Boolean) {
        sendEvent(FavoriteChannelEvent(isFavorite))
    }

    fun logEventViewingListEpg() {
        sendEvent(EpgViewContentEvent(EpgViewContentEvent.LIST_EPG))
    }

    fun logEventViewingDetailPrograms() {
        sendEvent(EpgViewContentEvent(EpgViewContentEvent.DETAIL_TELECAST))
    }

    fun logEventChangeAspectRatio() {
        sendEvent(ChangeAspectRatioEvent())
    }

    /**
     * The four switch-channel methods differ only in the fixed source string. That string records
     * how the channel was changed: channel menu, numeric keypad, playback prev/next, or D-pad
     * up/down.
     */
    fun logSwitchChannelByChannelMenu() {
        sendEvent(SwitchChannelEvent("channel_menu"))
    }

    fun logSwitchChannelByKeycode() {
        sendEvent(SwitchChannelEvent("keypad"))
    }

    fun logSwitchChannelByPlaybackPrevNext() {
        sendEvent(SwitchChannelEvent("next_prev_playback"))
    }

    fun logSwitchChannelByUpDownDpad() {
        sendEvent(SwitchChannelEvent("up_down_dpad"))
    }

    /**
     * channelName and programName default to null, so a click on an unavailable program can be
     * reported without naming either.
     */
    fun logWatchProgramClick(available: Boolean, channelName: String? = null, programName: String? = null) {
        sendEvent(WatchProgramClickEvent(available, channelName, programName))
    }

    fun logTvSession(tvSession: ScreenFormatter.TvSession) {
        sendEvent(TvSessionEvent(tvSession))
    }

    fun logWatchingTvChannel(
        watchedRecord: ScreenFormatter.WatchedRecord,
        bufferingTimeMs: Long,
        tuningTimeMs: Long,
        errorCount: Int
    ) {
        // Buffering and tuning times are in milliseconds and, like the error count, go to the
        // event unchanged.
        sendEvent(WatchingTvEvent(watchedRecord, bufferingTimeMs, tuningTimeMs, errorCount))
    }

    /**
     * Every log method funnels through here, so a change to how all events reach logEvent belongs
     * in this one place.
     */
    private fun sendEvent(analyticsEvent: AnalyticsEvent) {
        logEvent(analyticsEvent)
    }

    companion object
}
