/*
 * Drives the channel number selector the way a remote does: digit presses go through
 * ChannelState.handleKeyEvent to SelectorOfChannelPresenter, which opens the view, shows the
 * number typed so far and later tunes through the interactor. The interactor is a reflective proxy
 * that records every changeChannel argument in tuned. The view object records shown numbers, the
 * last ResultSelector and its open flag. setUp swaps the io and main-thread schedulers for
 * trampoline so subscriptions run inline, and idle advances the Robolectric main looper to reach
 * the delayed tuning. The last test checks SelectorChannelAdapter's logo loading against a local
 * HttpServer.
 */
package com.lorranix.ngtv.ui.selector

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.ChannelState
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.ui.clock.ClockPresenter
import com.lorranix.ngtv.ui.main.PlaybackContract
import com.lorranix.ngtv.ui.screen.ScreenContract
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectorOfChannelPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Twelve channels whose number is their index plus one, so channels[11] is channel 12; JUnit
     * builds a new test instance per test, so the mutation in the logo test stays within that
     * test.
     */
    private val channels = ArrayList((1..12).map { n ->
        ChannelItem.ChannelFactory.create(n, "Channel $n", null, null, null, null, "http://live/$n", 0, 0, "hls")
            .apply { number = n }
    })
    /**
     * Every channel passed to changeChannel, in call order; empty means nothing was tuned.
     */
    private val tuned = ArrayList<ChannelItem>()
    /**
     * A var read by the proxy each time observeSortedChannels is called, so a test can replace it
     * before typing, as the load failure test does.
     */
    private var sortedChannels: Observable<ArrayList<ChannelItem>> = Observable.just(channels)
    /**
     * Only three methods are answered and any other throws UnsupportedOperationException, so a new
     * call from the presenter fails the tests loudly; observeChannels emits nothing, and
     * changeChannel returns null as its void result.
     */
    private val interactor = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainScreenContract.ChannelListView::class.java)) { _, method, args ->
        when (method.name) {
            "observeSortedChannels" -> sortedChannels
            "observeChannels" -> Flowable.never<ChannelItem>()
            "changeChannel" -> tuned.add(args[0] as ChannelItem).let { null }
            else -> throw UnsupportedOperationException(method.name)
        }
    } as MainScreenContract.ChannelListView

    private val view = object : SelectorOfChannelContract.View {
        val numbers = ArrayList<Int>()
        var result: ResultSelector? = null
        override var isOpened = false
        // Gives the presenter a lifecycle owner with its own registry, whose state this test never
        // advances.
        override val lifecycleOwner = object : LifecycleOwner {
            private val registry = LifecycleRegistry(this)
            override fun getLifecycle() = registry
        }
        override fun showNumber(number: Int) { numbers.add(number) }
        override fun setSelectedItem(selectedItem: ChannelItem) = Unit
        override fun showResultSelector(resultSelector: ResultSelector) { result = resultSelector }
        override fun getViewContext(): Context = context
        override fun open() { isOpened = true }
        override fun close() { isOpened = false }
        override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) = Unit
    }

    /**
     * Both are rebuilt in setUp for each test, and state holds this same presenter.
     */
    private lateinit var presenter: SelectorOfChannelPresenter
    private lateinit var state: ChannelState

    /** The playback bar, closed. */
    private val screen = object : ScreenContract.Presenter() {
        override val isOpened = false
        override fun open() = Unit
        override fun close() = Unit
        override fun setOnStageChangedListener(listener: Openable.OnStateChangedListener?) = Unit
        override fun onBindView(view: ScreenContract.ScreenViewContract) = Unit
        override fun unbindView() = Unit
        override fun nextChannel() = Unit
        override fun channelDown() = Unit
        override fun onFavoriteClick() = Unit
        override fun onBlockClick() = Unit
        override fun onAspectRatioChange(aspectRatio: Int) = Unit
        override fun activatePromo() = Unit
        override fun savePlaybackState(playbackPersistState: PlaybackPersistState) = Unit
    }

    /**
     * The playback presenter with every method doing nothing.
     */
    private val playback = object : PlaybackContract.Presenter() {
        override fun onBindView(view: PlaybackContract.View) = Unit
        override fun unbindView() = Unit
        override fun onResume() = Unit
        override fun onBackPressed() = Unit
    }

    /** The menus of the main screen, closed. */
    private inline fun <reified T> closed(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> if (method.name == "isOpened") false else null } as T

    @Before
    fun setUp() {
        // Trampoline runs io and main-thread work on the calling thread at once; without it
        // results would land on other threads after the assertions had run.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // A real AppAnalytics backed by the shared preferences, with every AppConfig flag false.
        val analytics = AppAnalytics(context, SharedPrefManager.getInstance(context), "", AppConfig(false, false, false, false))
        presenter = SelectorOfChannelPresenter(interactor, SchedulerProvider(), analytics)
        presenter.bindView(view)
        // The presenter is handed to ChannelState so key events reach it; closed() builds the two
        // menus so they report isOpened as false and return null from every other method.
        state = ChannelState(closed(), screen, closed(), presenter, playback, ClockPresenter())
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Sends a down then an up event for each code, as one remote press, and ignores whether
     * handleKeyEvent consumed it.
     */
    private fun type(vararg keyCodes: Int) = keyCodes.forEach {
        state.handleKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        state.handleKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
    }

    /**
     * Advances the main looper clock by ms, running every delayed task that comes due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun typedDigitsShowTheListAtThatNumberAndTuneToItWhenTypingStops() {
        // Typing 1 then 2 shows the running number after each digit, 1 then 12, and selects index
        // 11, the twelfth channel.
        type(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2)
        assertTrue(view.isOpened)
        assertEquals(listOf(1, 12), view.numbers)
        assertEquals(11, view.result!!.getSelection())
        // Reports the focus itself, as the list would after moving its selection.
        presenter.onSelectedItem(channels[11], 11)

        // Nothing is tuned at 2900 ms, but by 3100 ms channel 12 is tuned once and the selector
        // has closed, so the delay ends between those two times.
        idle(2900)
        assertTrue(tuned.isEmpty())
        idle(200)
        assertEquals(listOf(channels[11]), tuned)
        assertFalse(view.isOpened)
    }

    @Test
    fun aChannelClickedInTheListIsTunedAtOnce() {
        type(KeyEvent.KEYCODE_5)
        // OK goes on to the list, which reports the click.
        assertFalse(state.handleKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        // A click tunes channels[4] with no looper idling and closes the selector.
        presenter.onItemClick(channels[4], 4)
        assertEquals(listOf(channels[4]), tuned)
        assertFalse(view.isOpened)
    }

    @Test
    fun aFocusPastTheEndOfTheListTunesNothing() {
        type(KeyEvent.KEYCODE_3)
        // Index 12 is one past the last index, 11, so no channel matches the focus.
        presenter.onSelectedItem(channels[2], channels.size)
        idle(3000)
        assertTrue(tuned.isEmpty())
        // Even with nothing tuned, the timeout still closes the selector.
        assertFalse(view.isOpened)
    }

    @Test
    fun aChannelListThatFailsToLoadLeavesTheTypedNumberAndClosesAsUsual() {
        // Set before typing, so the presenter's subscription receives this IOException.
        sortedChannels = Observable.error(IOException("storage"))
        // where an error nothing handles goes; on a device it ends the app
        val unhandled = ArrayList<Throwable>()
        // Collects errors that reach RxJava's global handler; the final assertion requires the
        // presenter to deal with the failure itself.
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        type(KeyEvent.KEYCODE_4)
        // The typed digit is still shown although the list failed to load.
        assertEquals(listOf(4), view.numbers)
        idle(3000)
        assertFalse(view.isOpened)
        assertTrue(unhandled.isEmpty())
    }

    @Test
    fun aRowReusedForAChannelWithoutALogoKeepsThePlaceholderWhenTheEarlierLogoArrives() {
        // Registers Picasso's content provider so Picasso can find its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val answer = CountDownLatch(1)
        // Port 0 lets the OS choose a free port, read back through logos.address.port; the handler
        // waits on the latch, so no logo can arrive before both binds are done.
        val logos = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                answer.await()
                // The length of 4 in the header matches the four bytes written.
                exchange.sendResponseHeaders(200, 4)
                exchange.responseBody.use { it.write(byteArrayOf(1, 2, 3, 4)) }
            }
            start()
        }
        // Answers false to every ContentActions method.
        val notBusy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentActionContract.ContentActions::class.java)) { _, _, _ -> false }
        val adapter = SelectorChannelAdapter(notBusy as ContentActionContract.ContentActions)
        // Only the first channel gets a logo URL on this server; the second has none.
        adapter.setItems(listOf(channels[0].apply { logoUrl = "http://127.0.0.1:${logos.address.port}/1.png" }, channels[1]))
        // One row bound first to the logo channel and then to the one without a logo, as when a
        // row is reused while scrolling, so the first request is still pending at the rebind.
        val row = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        // The drawable shown after the second bind, kept for comparison.
        val placeholder: Drawable = row.ivLogo.drawable

        // Lets the server answer only now.
        answer.countDown()
        // Forty rounds of 50 ms of looper time plus 25 ms of real sleep give Picasso's background
        // thread time to fetch, and the main looper time to deliver the result.
        repeat(40) { idle(50); Thread.sleep(25) }
        logos.stop(0)
        // The late logo for the first channel must not replace what the rebound row shows.
        assertEquals(placeholder, row.ivLogo.drawable)
    }
}
