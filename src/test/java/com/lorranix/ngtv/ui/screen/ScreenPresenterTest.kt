/*
 * Tests ScreenPresenter with its real EpgHolder, CatchUpManager and SessionManager. Every other
 * collaborator is a java.lang.reflect.Proxy fake that answers by method name. The channel-list
 * fake feeds the current channel from a PublishProcessor and hands over the category list when the
 * presenter subscribes. Both fakes append what the presenter asked of them to calls. With the io
 * and main-thread schedulers forced to trampoline, each emission runs to the end before onNext
 * returns, so assertions can read calls right after a channel is pushed.
 */
package com.lorranix.ngtv.ui.screen

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.core.AuthConfig
import com.google.gson.Gson
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.epg.ChannelEpg
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.domain.epg.EpgMode
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Pushing into this processor is how a test makes a channel current. A PublishProcessor does
     * not replay, so only emissions made after binding reach the presenter.
     */
    private val current = PublishProcessor.create<ChannelItem>()
    /**
     * The list is copied into a new ArrayList each time observeChannelList is called. A later
     * change therefore needs another bindView to reach the presenter.
     */
    private var categoryList = listOf<ChannelItem>()
    /** The category list last handed to the presenter. */
    private var shownList = ArrayList<ChannelItem>()
    private val epgHolder = EpgHolder(SchedulerProvider())
    /**
     * This is the answer of the parental fake's isPlayLocked, read at call time.
     */
    private var parentalBusy = false
    /**
     * This is the answer of the parental fake's requestPlay, wrapped in a Single at call time.
     */
    private var playable = false
    /** What the presenter asked of the channels (switches, stored aspect) and of the view. */
    private val calls = ArrayList<String>()

    /**
     * Builds an interface implementation whose every call goes to answer with the method name and
     * arguments. Proxy passes null args for a method with no parameters, hence the empty array. A
     * null answer for a method with a primitive return type fails on unboxing, so such methods
     * must get a real value.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
            when (m.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                else -> answer(m.name, args ?: arrayOf())
            }
        } as T

    /**
     * Any method not listed throws, so an unexpected call on the channel list fails the test
     * instead of quietly returning null.
     */
    private val channels: MainScreenContract.ChannelListView = fake { name, args ->
        when (name) {
            "observeChannels" -> current
            "observeChannelList" -> Flowable.just(ArrayList(categoryList).also { shownList = it })
            "observeCategory", "observeEmpty" -> Flowable.never<Any>()
            "selectChannel" -> calls.add("switch ${(args[0] as ChannelItem).name}").let { null }
            "setAspectRatio" -> calls.add("aspect ${args[0]}").let { null }
            else -> throw UnsupportedOperationException(name)
        }
    }

    /**
     * Its registry is created but never moved to another state.
     */
    private val lifecycleOwner = object : LifecycleOwner {
        private val registry = LifecycleRegistry(this)
        override fun getLifecycle() = registry
    }

    /**
     * Unlike the channel-list fake, this one returns null for any method not listed.
     */
    private val view: ScreenContract.ScreenViewContract = fake { name, args ->
        when (name) {
            "getLifecycleOwner" -> lifecycleOwner
            "setChannel", "setChannelLockedPreview", "setChannelPaidPreview" -> calls.add("$name ${(args[0] as ChannelItem).name}").let { null }
            "setProgram" -> (args[0] as Program?)?.let { calls.add("setProgram ${it.title}") }.let { null }
            else -> null
        }
    }

    private lateinit var presenter: ScreenPresenter

    @Before
    fun setUp() {
        // Trampoline runs scheduled work on the calling thread straight away, so these tests never
        // idle a looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        MessageToaster.initialize(context)
        // Every timeshift method answers with a stream that never emits.
        val timeshift: TimeshiftContract.Interactor = fake { _, _ -> Flowable.never<Any>() }
        val parental: ContentActionContract.ContentActions = fake { name, _ ->
            when (name) {
                "isPlayLocked" -> parentalBusy
                "requestPlay" -> Single.just(playable)
                else -> Observable.never<Any>()
            }
        }
        val playerSettings: SettingsContract2.PlayerSettings = fake { _, _ -> Observable.never<Any>() }
        val schedulers = SchedulerProvider()
        val catchUp = CatchUpManager(
            timeshift, channels, fake<DataSourceContract.VideoPlayback> { _, _ -> null }, fake<NavigationContract.Navigator> { _, _ -> null },
            fake<SettingsContract2.ProfileSettings> { _, _ -> null }, ResourceProvider(context), schedulers
        )
        // The same config goes to SessionManager and to the presenter.
        val authConfig = AuthConfig(false, false, false, false, 106, false, false)
        presenter = ScreenPresenter(
            channels, timeshift, catchUp, epgHolder, schedulers, parental, playerSettings,
            SessionManager(authConfig, schedulers, MemoryPreferenceStore()), authConfig, ConfigStore(context),
            AppAnalytics(context, SharedPrefManager.getInstance(context), "", AppConfig(false, false, false, false))
        )
        // Binds once here. Tests that change categoryList bind again so the new list is read.
        presenter.bindView(view)
    }

    @After
    fun tearDown() {
        // Clears the scheduler overrides so they do not carry into other tests.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * The id is the name's hashCode, so the guide test can address channel A as "A".hashCode().
     */
    private fun channel(name: String, paid: Boolean = false, blocked: Boolean = false) =
        ChannelItem.ChannelFactory.create(name.hashCode(), name, null, null, null, null, "http://live/$name", 0, 0, "hls")
            .apply { isPaid = paid; isBlocked = blocked }

    /**
     * Makes the channel current and then drops whatever the presenter did in response, so
     * assertions see only the calls caused by the next action.
     */
    private fun play(channel: ChannelItem) {
        current.onNext(channel)
        calls.clear()
    }

    @Test
    fun zappingWrapsAroundTheCategoryAndStaysWithOneChannel() {
        val (a, b, c) = listOf(channel("A"), channel("B"), channel("C"))
        categoryList = listOf(a, b, c)
        presenter.bindView(view)
        // From C, the last of three, nextChannel wraps to A. From A, channelDown wraps to C.
        play(c)
        presenter.nextChannel()
        assertEquals(listOf("switch A"), calls)
        play(a)
        presenter.channelDown()
        assertEquals(listOf("switch C"), calls)

        // In a one-channel category, both directions lead back to the current channel, and the
        // presenter issues no switch at all.
        categoryList = listOf(a)
        presenter.bindView(view)
        play(a)
        presenter.nextChannel()
        presenter.channelDown()
        assertEquals(listOf<String>(), calls)
    }

    @Test
    fun aPaidChannelShowsItsPreviewAndALockedOneWaitsForTheParentalCheck() {
        // A paid channel gets only the paid preview, with no setChannel.
        current.onNext(channel("Paid", paid = true))
        assertEquals(listOf("setChannelPaidPreview Paid"), calls)

        calls.clear()
        // With isPlayLocked true and requestPlay answering false, a blocked channel shows only the
        // locked preview.
        parentalBusy = true
        current.onNext(channel("Kids", blocked = true))
        assertEquals(listOf("setChannelLockedPreview Kids"), calls)

        calls.clear()
        // Once requestPlay answers true, the locked preview is followed by setChannel in the same
        // pass.
        playable = true
        current.onNext(channel("Kids", blocked = true))
        assertEquals(listOf("setChannelLockedPreview Kids", "setChannel Kids"), calls)

        calls.clear()
        // With isPlayLocked false, the channel is set directly without a preview.
        parentalBusy = false
        current.onNext(channel("Kids", blocked = true))
        assertEquals(listOf("setChannel Kids"), calls)
    }

    @Test
    fun anAspectRatioIsStoredOnTheCurrentChannel() {
        play(channel("A"))
        // The ratio is passed to the channel list as given.
        presenter.onAspectRatioChange(3)
        assertEquals(listOf("aspect 3"), calls)
    }

    @Test
    fun theGuideArrivingAfterTheChannelShowsItsProgramme() {
        play(channel("A"))
        // Guide times are in seconds. The programme spans one minute on either side of now, so it
        // is current.
        val now = System.currentTimeMillis() / 1000
        val news = Gson().fromJson("""{"title":"News","start_at":${now - 60},"stop_at":${now + 60}}""", Program::class.java)
        // The presenter shares epgHolder, so dispatching here reaches channel A, which was played
        // above.
        epgHolder.parseAndStartDispatchEPG(EpgResponse(EpgMode.CURRENT, listOf(ChannelEpg(listOf(news), "A".hashCode()))))
        // Dispatch is stopped so nothing keeps running past the test. The assertion expects
        // setProgram to have been called already.
        epgHolder.stopDispatchingUpdates()
        assertEquals(listOf("setProgram News"), calls)
    }

    @Test
    fun unbindingLeavesTheChannelListItWasGiven() {
        categoryList = listOf(channel("A"), channel("B"))
        // bindView hands the presenter a copy of the two-channel list, and after unbind that copy
        // must still hold both channels.
        presenter.bindView(view)
        presenter.unbindView()
        assertEquals(2, shownList.size)
    }
}
