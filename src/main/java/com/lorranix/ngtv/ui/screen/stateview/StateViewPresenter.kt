package com.lorranix.ngtv.ui.screen.stateview

import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.android.ResourceProvider
import com.lorranix.ngtv.ui.screen.ScreenContract
import ua.undernet.tv.R

/**
 * What the state overlay shows: the spinner while the stream loads (with a note when the device is
 * offline) or the lock of a blocked channel. The state is kept while no view is bound and shown
 * on bind.
 */
class StateViewPresenter(
    private val connectionChecker: ConnectionChecker,
    private val resourceProvider: ResourceProvider
) : ScreenContract.PlaybackState.InfoContract, ScreenContract.PlaybackState.ActivatePromoContract {

    private var view: PlaybackStateView? = null
    private var buffering = false
    private var locked = false

    override fun bind(view: PlaybackStateView) {
        this.view = view
        render()
    }

    override fun clear() {
        view = null
    }

    /** A stream loads: the channel is no longer behind the lock. */
    override fun showBuffering() {
        locked = false
        buffering = true
        render()
    }

    override fun hideBuffering() {
        buffering = false
        render()
    }

    override fun clearState() {
        buffering = false
        locked = false
        render()
    }

    /**
     * The lock shown belonged to the previous channel.
     */
    override fun onChannelSwitched() {
        locked = false
        render()
    }

    override fun onChannelLocked() {
        locked = true
        buffering = false
        render()
    }

    private fun render() {
        val message = when {
            locked -> resourceProvider.getString(R.string.blocked_channel)
            buffering && !connectionChecker.isNetworkAvailable() -> resourceProvider.getString(R.string.no_network_connection)
            else -> null
        }
        view?.show(buffering, message)
    }
}
