/*
 * Presents the current channel on the TV screen. It follows the channel, category and channel-list
 * streams of the channel list interactor and decides for each channel whether to play it or show a
 * locked or paid preview. It also shows the current EPG programme, the parental-control and
 * favourite state, and the promo banner. onBindView wires the view's listeners, then init
 * subscribes to the streams on the io scheduler with delivery on ui, and showPromoIfNeed sets the
 * promo. Each new current channel passes through setCurrentChannel into dispatchCurrentChannel.
 * unbindView resets state and disposes subscriptions before dropping the view, so a later bind
 * starts from scratch.
 */
package com.lorranix.ngtv.ui.screen

import android.util.Log
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.device.DeviceType
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.core.session.PromoType
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.domain.helpers.MediaHelper
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import com.lorranix.ngtv.mvp.view.Openable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import ua.undernet.tv.R

/**
 * Класс для работы с состоянием вью канала.
 * Следит за списком каналов, текущим и управляет состоянием блокировки и избранного текущего.
 * Отображает текущую программу у текущего канала и промо-информацию.
 * Поддержка TimeshiftMode
 */
class ScreenPresenter(
    private val channelsInteractor: MainScreenContract.ChannelListView,
    private val timeshiftInteractor: TimeshiftContract.Interactor,
    private val catchUpManager: CatchUpManager,
    private val epgHolder: EpgHolder,
    private val schedulerProvider: SchedulerProvider,
    private val parentalControlManager: ContentActionContract.ContentActions,
    private val sharedPrefManager: SettingsContract2.PlayerSettings,
    private val sessionManager: SessionManager,
    private val authConfig: AuthConfig,
    private val deviceConfig: ConfigStore,
    private val appAnalytics: AppAnalytics
) :
    ScreenContract.Presenter(),
    Openable,
    ScreenContract.ScreenViewContract.ScreenListener {

    /**
     * Set only on Android TV devices (see init below); every use goes through a safe call, so
     * other devices skip it.
     */
    private var mediaHelper: MediaHelper? = null
    /**
     * Channels of the current category, used only to find the neighbours for nextChannel and
     * channelDown; replaced whole by each list emission and by resetToDefault.
     */
    private var currentCategoryChannelsList = arrayListOf<ChannelItem>()
    /**
     * Starts as the empty placeholder; the isEmpty checks in dispatchCurrentChannel,
     * onFavoriteClick and onBlockClick make the presenter ignore actions until a real channel
     * arrives.
     */
    private var currentChannel = ChannelItem.ChannelFactory.empty()
    private var onStateChangedListener: Openable.OnStateChangedListener? = null
    /**
     * Disposed in disposeDisposablesIfNeeded but not assigned anywhere in this class.
     */
    private var getEpgForChannelDisposable: Disposable? = null
    /**
     * Holds the pending requestPlay check for a blocked channel; each dispatch disposes it first,
     * so a late answer for an earlier channel cannot start playback.
     */
    private var channelBlockStateChangeDisposable: Disposable? = null
    /**
     * Holds the pending block or unblock request started by onBlockClick; it is also disposed on
     * dispatch, so a channel switch drops the answer.
     */
    private var playChannelAfterPermissionModeChangeDisposable: Disposable? = null
    private var restrictedModeYUpdatesDisposable: Disposable? = null
    private var timerUpdatePromoDayDisposable: Disposable? = null

    /**
     * True until the first playable channel reaches the view; it makes catchUpManager.start run
     * once per reset cycle.
     */
    private var firstDispatchChannel = true

    init {
        if (deviceConfig.getDeviceConfig().deviceType == DeviceType.AndroidTv)
            mediaHelper = MediaHelper.getInstance()
    }


    /**
     * Open means the view's controls are visible; without a bound view it reports closed.
     */
    override val isOpened: Boolean
        get() = view?.isControlsVisible ?: false

    /**
     * Wraps around: for the list [A, B, C] with C current it returns B, and with A current it
     * returns C. It returns null when the current channel is not found by indexOf or is the only
     * entry.
     */
    private fun getPreviousOrLastChannel(): ChannelItem? {
        if (currentCategoryChannelsList.isNotEmpty()) {
            val index = currentCategoryChannelsList.indexOf(currentChannel)
            return when {
                index < 0 -> null
                index == 0 && currentCategoryChannelsList.size > 1 -> {
                    currentCategoryChannelsList.last()
                }
                index > 0 -> {
                    currentCategoryChannelsList[index - 1]
                }
                else -> {
                    null
                }
            }
        }
        return null
    }

    /**
     * Wraps forward: for [A, B, C] with C current, index 2 + 1 equals the size, so it returns A. A
     * single-entry list or a current channel missing from the list gives null.
     */
    private fun getNextOrFirstChannel(): ChannelItem? {
        if (currentCategoryChannelsList.isNotEmpty()) {
            val index = currentCategoryChannelsList.indexOf(currentChannel)
            return when {
                index < 0 -> null
                currentCategoryChannelsList.size > 1 -> {
                    if (index + 1 == currentCategoryChannelsList.size)
                        currentCategoryChannelsList.first()
                    else
                        currentCategoryChannelsList[index + 1]
                }
                else -> null
            }
        }
        return null
    }

    /**
     * The listeners are set before init so that the first emissions from the subscriptions find
     * the view ready; the promo is decided once per bind.
     */
    override fun onBindView(view: ScreenContract.ScreenViewContract) {
        view.setOnStageChangedListener(onStateChangedListener)
        view.setScreenViewListener(this@ScreenPresenter)
        init()
        showPromoIfNeed()
    }

    /**
     * resetToDefault runs while the view is still set, so its resetPlayback call reaches the view.
     * The view reference is cleared last.
     */
    override fun unbindView() {
        Log.d(TAG, "unbindView")
        resetToDefault()
        clearDisposables()
        disposeDisposablesIfNeeded()
        view?.setOnStageChangedListener(null)
        view = null
    }

    /**
     * Проверка канала на блокировку родительским контролем
     */
    private fun dispatchCurrentChannel() {
        // An empty channel, for example after a reset, clears all state instead of updating the
        // view.
        if (currentChannel.isEmpty) {
            resetToDefault()
            return
        }

        // Drops any pending parental check or block request from the previous channel before this
        // one is handled.
        DisposableUtils.dispose(channelBlockStateChangeDisposable)
        channelBlockStateChangeDisposable = null
        DisposableUtils.dispose(playChannelAfterPermissionModeChangeDisposable)
        playChannelAfterPermissionModeChangeDisposable = null

        // Three cases follow: an unblocked channel plays with favourites enabled; a blocked
        // channel plays without favourites while parental control does not lock playback;
        // otherwise a locked preview is shown with no programme until requestPlay answers true.
        view?.let {
            it.setBlocked(currentChannel.isBlocked)
            if (!currentChannel.isBlocked) {
                setChannel(currentChannel, false)
                it.setFavoriteEnabled(true)
                it.setFavorite(currentChannel.isFavorite)
                refreshEpg()
            } else {
                it.setFavoriteEnabled(false)
                it.setFavorite(false)

                // проверка на то, включен ли у нас родительский контроль
                if (!parentalControlManager.isPlayLocked) {
                    setChannel(currentChannel, false)
                    refreshEpg()
                } else {
                    setProgram(null)
                    setChannel(currentChannel, true)
                    it.setFavoriteEnabled(false)

                    // проверка на блокировку канала
                    // если канал заблокирован - проигрывания быть не может
                    channelBlockStateChangeDisposable = parentalControlManager.requestPlay(currentChannel)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe({ isPlayable ->
                                if (isPlayable) {
                                    setChannel(currentChannel, false)
                                    refreshEpg()
                                }
                            }, { error -> error.printStackTrace() })
                }
            }
        }
    }

    /**
     * Метод устанавливает канал: заблокированный, платный или доступный для проигрывания
     * @param isLocked - флаг того , заблокирован ли канал
     */
    private fun setChannel(channel: ChannelItem, isLocked: Boolean) {
        // The first matching case wins: a locked channel gets the locked preview even if it is
        // paid. Only the normal case counts as the first dispatch. mediaHelper receives the
        // channel in all three cases.
        view.also {
            if (isLocked)
                it?.setChannelLockedPreview(channel)
            else if (channel.isPaid)
                it?.setChannelPaidPreview(channel)
            else {
                it?.setChannel(channel)
                notifyFirstDispatch()
            }
        }
        mediaHelper?.setChannel(channel)
    }

    private fun notifyFirstDispatch() {
        if (firstDispatchChannel) {
            catchUpManager.start()
            firstDispatchChannel = false
        }
    }

    /**
     * Unlike refreshEpg, this also passes the programme to mediaHelper; dispatchCurrentChannel
     * uses it with null to clear the programme of a locked channel.
     */
    private fun setProgram(program: Program?) {
        view?.setProgram(program)
        mediaHelper?.setProgram(program)
    }

    /**
     * Handles telecasts requested through the timeshift interactor: playback starts from the
     * programme's beginning and its details are shown.
     */
    private fun playProgram(program: Program) {
        AppLog.log(TAG, "playProgram() = ${program.title}")
        view?.showProgramFromStart(program)
        view?.setProgram(program)
    }

    /**
     * Unlike playProgram, this starts the requested programme at the position carried by the
     * request.
     */
    private fun handlePlayProgramRequest(request: TimeshiftContract.PlayProgramRequest) {
        view?.setProgram(request.program)
        view?.showProgram(request.program, true, request.position)
    }

    /**
     * Вернуть в нулевое состояние - нет текущего канала и всей информации о текущем
     */
    private fun resetToDefault() {
        // An empty list makes both neighbour lookups return null until a new list arrives. The list
        // given is the channel list's own, so it is dropped, not cleared.
        currentCategoryChannelsList = arrayListOf()
        // Restoring the empty placeholder makes later favourite and block clicks no-ops until a
        // channel is emitted again.
        currentChannel = ChannelItem.ChannelFactory.empty()
        view?.resetPlayback()
        // Re-arms notifyFirstDispatch, so catchUpManager.start runs again for the next playable
        // channel.
        firstDispatchChannel = true
    }

    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        this.onStateChangedListener = listener
    }

    private fun init() {
        // Disposing first means a repeated bind does not leave duplicate subscriptions running
        // alongside the new ones.
        disposeDisposablesIfNeeded()
        clearDisposables()
        // doOnNext stores the channel before subscribe dispatches it, so dispatchCurrentChannel
        // always works on the newly emitted channel.
        addDisposable(
            channelsInteractor.observeChannels()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnNext(::setCurrentChannel)
                .subscribe { dispatchCurrentChannel() }
        )
        addDisposable(
            channelsInteractor.observeCategory()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { view?.setCategoryString(it.name) }
        )
        // The list is only stored here; navigation reads it later, so no view update is needed.
        addDisposable(
            channelsInteractor.observeChannelList()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnNext(::setCurrentCategoryChannelsList)
                .subscribe()
        )
        addDisposable(
            epgHolder.epgUpdatesObservable
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                // as in dispatchCurrentChannel, a blocked channel's programme waits for its check
                .subscribe { if (!currentChannel.isBlocked || !parentalControlManager.isPlayLocked) refreshEpg() }
        )
        // Both timeshift streams are consumed in doOnNext, with an empty subscribe just to start
        // them.
        addDisposable(
            timeshiftInteractor.getRequestedPlaybackTelecast()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnNext(::playProgram)
                .subscribe()
        )
        addDisposable(
            timeshiftInteractor.getRequestPlaybackProgram()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnNext(::handlePlayProgramRequest)
                .subscribe()
        )
        // Data saver on selects the Android player type and off selects Vxg. An hls channel only
        // gets the new type. Any other channel whose view type differs is stopped and dispatched
        // again so playback restarts with the new player.
        addDisposable(
            sharedPrefManager.observeDataSaver()
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe { dataSaverEnabled ->
                    val playerType = if (dataSaverEnabled) ScreenContract.PlayerTypes.CustomPlayerType.Android else ScreenContract.PlayerTypes.CustomPlayerType.Vxg
                    val isHls = "hls" == currentChannel.type
                    // для не-hls каналов плеер перезапускается при смене типа плеера
                    val needUpdate = if (isHls) false
                    else
                        view?.getCustomPlayerType() != playerType
                    view?.setCustomChannelsPlayerType(playerType)
                    if (needUpdate) {
                        view?.stopPlayer()
                        dispatchCurrentChannel()
                    }
                }
        )

        // An empty-list signal clears the current channel, list and playback, exactly as on
        // unbind.
        addDisposable(
            channelsInteractor.observeEmpty()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { resetToDefault() }
        )

        // Kept in its own field, outside addDisposable, and disposed in
        // disposeDisposablesIfNeeded. An emission of true while the current channel is blocked
        // re-runs dispatchCurrentChannel, which reapplies the three blocked and unblocked cases.
        restrictedModeYUpdatesDisposable =
            parentalControlManager.observePlayLocked()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { isAvailable ->
                    if (isAvailable && currentChannel.isBlocked) {
                        dispatchCurrentChannel()
                    }
                }
    }

    /**
     * Checks run in order: anonymous users, then a missing session or promo type, disable the
     * promo before its type is considered.
     */
    private fun showPromoIfNeed() {

        val session = sessionManager.currentSession
        val isAnonymous = authConfig.isAnonymous

        if(isAnonymous){
            view?.setPromoEnabled(false)
            return
        }

        val promoType = session?.promoType

        if (session == null || promoType == null) {
            view?.setPromoEnabled(false)
            return
        }

        // SMALL_PROMO and PAUSED show the same paused message; only BIG_PROMO shows a day count
        // and starts the daily timer.
        when (promoType) {
            PromoType.SMALL_PROMO -> {
                view?.setPromoEnabled(true)
                view?.setPromoMessage(R.string.promo_paused_message)
            }
            PromoType.PAUSED -> {
                view?.setPromoEnabled(true)
                view?.setPromoMessage(R.string.promo_paused_message)
            }
            PromoType.BIG_PROMO -> {
                view?.setPromoEnabled(true)
                setDaysLeftToEndPromo(session.promoDaysLeft)
                startPeriodicPromoDayUpdates()
            }
            else -> view?.setPromoEnabled(false)
        }
    }

    /**
     * The null check keeps one timer per bind; disposeDisposablesIfNeeded nulls the field, so a
     * new bind can start it again.
     */
    private fun startPeriodicPromoDayUpdates() {
        if (timerUpdatePromoDayDisposable == null) {
            timerUpdatePromoDayDisposable =
                Observable.interval(1, TimeUnit.DAYS)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe { calculatingAndShowCurrentDay(it.toInt()) }
        }
    }

    private fun setDaysLeftToEndPromo(daysLeft: Int) {
        view?.setDaysLeftToEndPromo(daysLeft)
    }

    /**
     * The interval emits 0, 1, 2 and so on, once a day. That tick is subtracted from the session's
     * current promoDaysLeft, so 10 days left with tick 2 shows 8. Without a session nothing is
     * updated.
     */
    private fun calculatingAndShowCurrentDay(currentDay: Int) {
        sessionManager.currentSession?.let {
            setDaysLeftToEndPromo(it.promoDaysLeft - currentDay)
        }
    }

    private fun setCurrentChannel(channel: ChannelItem) {
        currentChannel = channel
    }

    private fun setCurrentCategoryChannelsList(channels: List<ChannelItem>) {
        currentCategoryChannelsList = channels as ArrayList<ChannelItem>
    }

    /**
     * Получение и установка текущей телепрограммы
     */
    private fun refreshEpg() {
        // The programme is looked up fresh from epgHolder for whatever channel is current, so
        // calling it after an EPG update or a channel switch gives the matching programme. It is
        // shown only in the view.
        val program = epgHolder.getCurrentProgramForChannel(currentChannel)
        view?.setProgram(program)
    }

    /**
     * With several channels it always moves, wrapping at the end. A single-channel category shows
     * a toast instead; other null results are ignored silently.
     */
    override fun nextChannel() {
        val nextChannel = getNextOrFirstChannel()
        if (nextChannel != null) {
            channelsInteractor.selectChannel(nextChannel)
        } else if (currentCategoryChannelsList.size == 1) {
            MessageToaster.handleEvent("NO_MORE_CHANNELS_IN_CATEGORY")
        }
    }

    /**
     * Mirror of nextChannel: it moves back with wrap-around, and a single-channel category shows
     * the same toast.
     */
    override fun channelDown() {
        val prevChannel = getPreviousOrLastChannel()
        if (prevChannel != null) {
            channelsInteractor.selectChannel(prevChannel)
        } else if (currentCategoryChannelsList.size == 1) {
            MessageToaster.handleEvent("NO_MORE_CHANNELS_IN_CATEGORY")
        }
    }

    /**
     * The view is updated first, then the channel object and the interactor, so the star changes
     * without waiting for storage. Analytics logs the new state.
     */
    override fun onFavoriteClick() {
        if (!currentChannel.isEmpty) {
            val isFavorite = !currentChannel.isFavorite
            view?.setFavorite(isFavorite)
            currentChannel.setFavorite(isFavorite)
            channelsInteractor.setFavorite(isFavorite)
            appAnalytics.logEventFavorite(isFavorite)
        }
    }

    override fun onAspectRatioChange(aspectRatio: Int) {
        channelsInteractor.setAspectRatio(aspectRatio)
        appAnalytics.logEventChangeAspectRatio()
    }

    /**
     * Any earlier pending request is dropped before a new one starts, so repeated clicks keep at
     * most one request alive.
     */
    override fun onBlockClick() {
        DisposableUtils.dispose(playChannelAfterPermissionModeChangeDisposable)
        playChannelAfterPermissionModeChangeDisposable = null

        if (currentChannel.isEmpty) {
            return
        }
        // Unblocking is applied only when the answer is true and a view is still bound. The
        // redispatch then takes the unblocked path and starts playback.
        if (currentChannel.isBlocked) {
            playChannelAfterPermissionModeChangeDisposable =
                parentalControlManager.requestUnblock(currentChannel)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ unblock ->
                        if (unblock && view != null) {
                            currentChannel.setBlocked(false)
                            channelsInteractor.setBlocked(false)
                            dispatchCurrentChannel()
                        }
                    }, { error -> error.printStackTrace() })
        } else {
            // A successful block updates the view first, then the channel and the interactor;
            // favourites are disabled as for any blocked channel.
            playChannelAfterPermissionModeChangeDisposable =
                parentalControlManager.requestBlock(currentChannel)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ blocked ->
                        if (blocked) {
                            view?.let {
                                it.setBlocked(true)
                                it.setFavoriteEnabled(false)
                                it.setFavorite(false)
                            }
                            currentChannel.setBlocked(true)
                            channelsInteractor.setBlocked(true)
                        }
                    }, { error -> error.printStackTrace() })
        }
    }

    override fun activatePromo() {
        sessionManager.invalidateCurrentSession()
    }

    /**
     * The state is passed straight to catchUpManager.
     */
    override fun savePlaybackState(playbackPersistState: PlaybackPersistState?) {
        catchUpManager.savePlaybackState(playbackPersistState)
    }

    override fun close() {
        view?.onHideControls()
    }

    override fun open() {
        view?.showControlsWithTimeout()
    }

    /**
     * Disposes and nulls each individually held subscription, including the promo timer, so a null
     * check such as the one in startPeriodicPromoDayUpdates sees it as gone.
     */
    private fun disposeDisposablesIfNeeded() {
        DisposableUtils.dispose(channelBlockStateChangeDisposable)
        channelBlockStateChangeDisposable = null
        DisposableUtils.dispose(playChannelAfterPermissionModeChangeDisposable)
        playChannelAfterPermissionModeChangeDisposable = null
        DisposableUtils.dispose(getEpgForChannelDisposable)
        getEpgForChannelDisposable = null
        DisposableUtils.dispose(restrictedModeYUpdatesDisposable)
        restrictedModeYUpdatesDisposable = null
        DisposableUtils.dispose(timerUpdatePromoDayDisposable)
        timerUpdatePromoDayDisposable = null
    }
}
