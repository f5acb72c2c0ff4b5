/*
 * Wires the main screen's parts together. onCreate sets the layout, builds the channel menu's
 * drawer, binds the home menu, clock, channel selector and content actions to their views, binds
 * its own presenter and registers an HDMI broadcast receiver. onDestroy undoes each of these.
 * Every key event goes to KeyEventHandler first and reaches normal dispatch only if unhandled. The
 * presenter drives the loading indicator and the exit.
 */
package com.lorranix.ngtv.ui.main

import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.data.receiver.HdmiReceiver
import com.lorranix.ngtv.di.application.AppComponent
import com.lorranix.ngtv.domain.dialog.KeyEventHandler
import com.lorranix.ngtv.ui.activity.BaseActivity
import com.lorranix.ngtv.ui.clock.ClockContract
import com.lorranix.ngtv.ui.clock.ClockView
import com.lorranix.ngtv.ui.homemenu.HomeMenuContract
import com.lorranix.ngtv.ui.selector.SelectorOfChannelContract
import com.lorranix.ngtv.widgets.multileveldrawer.MultiLevelNavigationDrawer
import javax.inject.Inject
import ua.undernet.tv.R

/**
 * The main screen: the video with its overlays (the screen view), the channel menu, the home menu,
 * tuning by number and the clock. The remote's keys go through KeyEventHandler first.
 */
class PlaybackActivity : BaseActivity(), PlaybackContract.View {

    @Inject
    lateinit var presenter: PlaybackContract.Presenter

    @Inject
    lateinit var keyEventHandler: KeyEventHandler

    @Inject
    lateinit var channelMenu: MainScreenContract.NavigationDrawerView

    @Inject
    lateinit var homeMenuPresenter: HomeMenuContract.Presenter

    @Inject
    lateinit var clockPresenter: ClockContract.Presenter

    @Inject
    lateinit var selectorPresenter: SelectorOfChannelContract.Presenter

    @Inject
    lateinit var contentActions: ContentActionContract.ContentActions

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private val hdmiReceiver = HdmiReceiver()

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override fun injectActivity(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)
        // The drawer is created in code, placed in its container and then handed to the channel
        // menu.
        val drawer = MultiLevelNavigationDrawer(this)
        findViewById<FrameLayout>(R.id.channel_menu_container).addView(drawer)
        channelMenu.setDrawer(drawer)
        // The sub-presenters and content actions are bound before presenter.bindView, which starts
        // the channel and guide load.
        homeMenuPresenter.bindView(findViewById(R.id.home_menu))
        clockPresenter.bindView(ClockView(findViewById(R.id.clock)))
        selectorPresenter.bindView(findViewById(R.id.channel_selector))
        contentActions.bind(this)
        presenter.bindView(this)
        registerReceiver(hdmiReceiver, IntentFilter(HdmiReceiver.ACTION_HDMI_PLUGGED))
    }

    override fun onResume() {
        super.onResume()
        // PlaybackPresenter uses this to have the session monitor check the session each time the
        // screen comes back.
        presenter.onResume()
    }

    /**
     * KeyEventHandler sees every key first. When it returns true the event stops there, and the
     * activity's own key handling, focused views and Back included, never gets it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        keyEventHandler.handleKeyEvent(event) || super.dispatchKeyEvent(event)

    @Deprecated("The platform's back handling, kept for the remote's Back key.")
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showLoading(loading: Boolean) {
        // The view is looked up on each call. The presenter calls this for each channel-list
        // state, with true while loading.
        findViewById<View>(R.id.playback_loading).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun exit() {
        finish()
    }

    /**
     * Unregisters the receiver and unbinds or releases everything bound in onCreate before
     * super.onDestroy.
     */
    override fun onDestroy() {
        unregisterReceiver(hdmiReceiver)
        presenter.unbindView()
        homeMenuPresenter.unBindView()
        clockPresenter.unbindView()
        selectorPresenter.unbindView()
        channelMenu.release()
        contentActions.reset()
        super.onDestroy()
    }
}
