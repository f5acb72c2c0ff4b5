package com.lorranix.ngtv.ui.selector

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.mvp.base.BasePresenter
import com.lorranix.ngtv.mvp.base.BaseView
import com.lorranix.ngtv.mvp.view.Openable

/**
 * Tuning by number: digits typed on the remote show the channel list at that number; the channel
 * chosen there, or still focused when typing stops, becomes current.
 */
interface SelectorOfChannelContract {

    abstract class Presenter : BasePresenter<View>(), Openable {
        abstract fun handleKeyEvent(keyEvent: KeyEvent): Boolean

        abstract fun handleTouchEvent(event: MotionEvent): Boolean

        /**
         * The channel was clicked in the list.
         */
        abstract fun onItemClick(channelItem: ChannelItem, position: Int)

        /**
         * The channel got the focus in the list.
         */
        abstract fun onSelectedItem(channelItem: ChannelItem, position: Int)
    }

    interface View : BaseView, Openable {
        fun showNumber(number: Int)

        /**
         * The current channel, marked in the list.
         */
        fun setSelectedItem(selectedItem: ChannelItem)

        fun showResultSelector(resultSelector: ResultSelector)

        fun getViewContext(): Context
    }
}
