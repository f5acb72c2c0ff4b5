/*
 * Runs a channel selector where the user types a channel number. Key-down events go to
 * EditorOfNumber, and its callbacks show the number and push a ResultSelector holding the whole
 * sorted channel list to the view. A main-thread Handler posts a delayed HIDE_VIEW message on open
 * and after each key-down or touch while the selector is open; when it fires, the pending choice
 * is dispatched and the selector closes. close() logs analytics and cancels the timer, and reset()
 * clears all selection state and the cached list.
 */
package com.lorranix.ngtv.ui.selector

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.mvp.view.Openable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

class SelectorOfChannelPresenter(
        private val interactor: MainScreenContract.ChannelListView,
        private val schedulerProvider: SchedulerProvider,
        private val appAnalytics: AppAnalytics
) : SelectorOfChannelContract.Presenter(),
        EditorOfNumber.OnChangeNumberListener
{

    private var onStateChangedListener: Openable.OnStateChangedListener? = null
    // Cache filled by getAllChannels and dropped by reset, so each new session loads the list
    // again.
    private var listAllChannel: ArrayList<ChannelItem>? = null
    private var selectedItem: ChannelItem? = null
    private var lastFocusedItem: ChannelItem? = null
    // Index into listAllChannel of the focused item; dispatchChannelSelection checks it against
    // the list size.
    private var lastFocusedPosition = NO_POSITION
    private val editorOfNumber: EditorOfNumber
    // Number -1 with an empty list clears the result display.
    private val emptyResultSelector = ResultSelector(-1, arrayListOf())
    private val handler: Handler
    // Set when a channel change is dispatched, then read and cleared by close() for analytics.
    private var wasSelected = false

    init {
        editorOfNumber = EditorOfNumber()
        editorOfNumber.addListener(this)

        // Bound to the main looper so HIDE_VIEW runs on the UI thread; other message codes are
        // left unhandled.
        handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == HIDE_VIEW) {
                    // Dispatch must come before close(), because close() calls reset(), which
                    // clears selectedItem and the focus state.
                    dispatchChannelSelection()
                    close()
                    return true
                }
                return false
            }
        })

    }

    override val isOpened: Boolean
        get() = view?.isOpened ?: false

    override fun onBindView(view: SelectorOfChannelContract.View) {
        // Resubscribing clears every earlier disposable first, including pending number lookups.
        init()
        view.setOnStageChangedListener(onStateChangedListener)
    }

    override fun unbindView() {
        log("unbindView")

        // Closes while the view is still attached, so analytics can read isOpened and the view is
        // closed.
        close()

        clearDisposables()

        view?.setOnStageChangedListener(null)

        view = null
    }

    private fun init() {
        subscribeOnUpdateCurrentChannel()
    }

    // Returns the cache as a single emission, or else the interactor's stream, caching each list
    // it emits.
    private fun getAllChannels(): Observable<ArrayList<ChannelItem>> {
        val tmp = listAllChannel
        if (tmp != null)
            return Observable.just(tmp)
        return interactor.observeSortedChannels().doOnNext { listAllChannel = it }
    }

    override fun onItemClick(channelItem: ChannelItem, position: Int) {
        selectedItem = channelItem
        dispatchChannelSelection()
        close()
    }

    override fun onSelectedItem(channelItem: ChannelItem, position: Int) {
        // A channel with no number shows 0. Syncing the editor lets the check in
        // dispatchChannelSelection match this item until other digits are typed.
        view?.showNumber(channelItem.number?.toInt() ?: 0)
        editorOfNumber.setCurrentNumber(channelItem.number?.toInt() ?: 0)
        lastFocusedItem = channelItem
        lastFocusedPosition = position
    }

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // Only key-down restarts the timer and reaches the editor; every other action returns
        // false.
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            clearMessageInHandler()
            if (isOpened) {
                // Restarts the 3000 ms countdown, so the selector hides three seconds after the
                // last key.
                handler.sendEmptyMessageDelayed(HIDE_VIEW, HIDE_UI_AFTER_LAST_USAGE_TIMEOUT.toLong())
            }
            return editorOfNumber.handleKeyCode(keyEvent.keyCode)

        }
        return false
    }

    override fun handleTouchEvent(event: MotionEvent): Boolean {
        clearMessageInHandler()
        if (isOpened) {
            handler.sendEmptyMessageDelayed(HIDE_VIEW, HIDE_UI_AFTER_LAST_USAGE_TIMEOUT.toLong())
        }
        // Touches are always consumed, even while the selector is closed.
        return true
    }


    /**
     * Подписываемся на изменения в канале
     */
    private fun subscribeOnUpdateCurrentChannel() {
        // Clearing here also cancels any lookups still in flight from onNumberChanged.
        clearDisposables()
        val disposable = interactor.observeChannels()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .doOnCancel { log("Dispose: from currentChannel") }
                .subscribe { view?.setSelectedItem(it) }
        addDisposable(disposable)
    }

    override fun onNumberChanged(number: Int) {
        view?.showNumber(number)

        // Each number change adds a new subscription. With a cached list it emits once; otherwise
        // it follows the interactor's stream. The list sent to the view is not filtered by the
        // number.
        addDisposable(getAllChannels()
            .subscribeOn(schedulerProvider.io())
            .flatMapSingle(ChannelResultMapper(number))
            .observeOn(schedulerProvider.ui())
            .doOnNext { view?.showResultSelector(it) }
            .subscribe({}, { it.printStackTrace() }))
    }

    override fun onClear() {
        // Clearing resets the display to 0 and closes without dispatching any channel.
        view?.showNumber(0)
        close()
    }


    /**
     *  Выбираем канал
     */
    private fun dispatchChannelSelection() {
        // A clicked item takes priority over the focused one.
        val selected = selectedItem
        if (selected != null) {
            interactor.changeChannel(selected) // Меняем канал
            Analytics.channelTracker().trackChannelSelected(selected.number)
            wasSelected = true
        } else {
            val listChannels = listAllChannel
            val currentPosition = lastFocusedPosition
            if (currentPosition == NO_POSITION) {
                return
            }

            // If the list was never loaded or the position is out of range, nothing is selected.
            if (listChannels.isNullOrEmpty() || listChannels.size <= currentPosition) {
                return
            }
            val currentChannel = listChannels.get(currentPosition)

            // The focused item counts only while the editor still holds its number. For example,
            // if focus set 15 and the editor now reads 7, the timeout switches nothing.
            if (currentChannel.number != editorOfNumber.getCurrentNumber()) {
                return
            }
            // The channel changed to is lastFocusedItem, not the entry read from the list.
            lastFocusedItem?.let {
                interactor.changeChannel(it) // Меняем канал
                Analytics.channelTracker().trackChannelSelected(it.number)
                wasSelected = true
            }

        }
    }

    /**
     * Удаляем отложенное закрытие
     */
    private fun clearMessageInHandler() {
        handler.removeMessages(HIDE_VIEW)
    }

    /**
     * Форматируем данные для отображения списка
     */
    private class ChannelResultMapper(private val number: Int) : Function<ArrayList<ChannelItem>, Single<ResultSelector>> {

        /**
         * Pairs the typed number with the unfiltered list in one ResultSelector.
         */
        @Throws(Exception::class) override fun apply(t: ArrayList<ChannelItem>): Single<ResultSelector> {
            return mapChannels(t = t)
        }

        private fun mapChannels(t: ArrayList<ChannelItem>) : Single<ResultSelector> {
            return Single.just(ResultSelector(number, t))
        }

    }

    override fun open() {
        val v = view
        if (v != null) {
            v.open()
        } else {
            Analytics.viewTracker().trackMissingView("selectorKeyCodeView")
        }
        // The timer is scheduled even when the view is missing; when it fires, close() runs
        // against a null view.
        handler.sendEmptyMessageDelayed(HIDE_VIEW, HIDE_UI_AFTER_LAST_USAGE_TIMEOUT.toLong())
    }

    override fun close() {
        // Analytics must be read before view?.close(), because isOpened comes from the view;
        // closing an already closed selector reports nothing.
        if (isOpened) {
            appAnalytics.logEventChannelSelectorByKeycode(wasSelected)
            if (wasSelected) {
                appAnalytics.logSwitchChannelByKeycode()
                wasSelected = false
            }
        }
        clearMessageInHandler()
        // Resetting before closing the view leaves it showing the empty result.
        reset()
        view?.close()
    }

    private fun reset() {
        view?.showResultSelector(emptyResultSelector)
        editorOfNumber.clear()
        listAllChannel = null
        selectedItem = null
        wasSelected = false
        lastFocusedItem = null
        lastFocusedPosition = NO_POSITION
    }


    // The listener reaches the view only in onBindView, so setting it later does not update a view
    // that is already bound.
    override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) {
        onStateChangedListener = listener
    }


    companion object {
        /**
         * HIDE_VIEW is the Handler message code, and the timeout is in milliseconds.
         */
        private const val HIDE_VIEW = 105
        private const val HIDE_UI_AFTER_LAST_USAGE_TIMEOUT = 3000
        private const val NO_POSITION = -1
    }
}
