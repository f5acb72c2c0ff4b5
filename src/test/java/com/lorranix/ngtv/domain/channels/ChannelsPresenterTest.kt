/*
 * Builds the channel presenter the way ChannelModule does, over the real playlist repository, a
 * Room in-memory database and a playlist read from this class's JSON. The tests check how it
 * groups channels into categories and what it keeps across instances. All presenters built in one
 * test share the database and SharedPrefManager, so a second presenter() call acts as a restart.
 * Rx schedulers are swapped for trampoline so loading runs on the test thread, and each presenter
 * blocks until its first LOADED state.
 */
package com.lorranix.ngtv.domain.channels

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.common.persistence.SharedPreferenceStore
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.common.VideoListContract
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.di.PlaylistModule
import com.lorranix.ngtv.di.channel.ChannelModule
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.feature.CatchUpChecker
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.stubs.ChannelInfoStub
import com.lorranix.ngtv.stubs.StubListRepository
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelsPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val preferences = SharedPrefManager.getInstance(context)
    private val config = object : SourcesConfig {
        override val enableLocalChannel = true
        override val enablePlaylistCaching = false
        override val enableFetchPaidChannels = false
        override val enableCustomPlaylist = false
    }

    /** News 1, 2; Films 3 (HD), 4; Kids 5 (adult, locked). */
    private var playlist = """[
        {"id":1,"number":1,"name":"One","url":"u1","type":"hls","category":{"id":10,"name":"News"}},
        {"id":2,"number":2,"name":"Two","url":"u2","type":"hls","category":{"id":10,"name":"News"}},
        {"id":3,"number":3,"name":"Three","url":"u3","type":"hls","hd":true,"category":{"id":20,"name":"Films"}},
        {"id":4,"number":4,"name":"Four","url":"u4","type":"hls","category":{"id":20,"name":"Films"}},
        {"id":5,"number":5,"name":"Five","url":"u5","type":"hls","locked":true,"category":{"id":30,"name":"Kids"}}]"""

    @Before
    fun setUp() {
        // Trampoline runs io and main-thread work on the calling thread, so blocking calls return
        // without a real scheduler; tearDown resets both plugins.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        FirebaseApp.initializeApp(context)
        // The last channel and category are kept in preferences, so they are cleared to start each
        // test with nothing restored.
        preferences.clearLastChannel()
        preferences.clearLastCategory()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** A presenter as ChannelModule builds it, over the app's playlist repository and this database. */
    private fun presenter(): MainScreenContract.ChannelListView {
        // fromCallable parses playlist only when subscribed, so a changed playlist reaches the
        // next load.
        val loader = object : VideoListContract.VideoListLoader {
            override fun loadPlaylist(): Single<List<ChannelItem>> =
                Single.fromCallable { Gson().fromJson<List<ChannelItem>>(playlist, object : TypeToken<List<ChannelItem>>() {}.type) }
        }
        val noPermission = object : PermissionResultContract.PermissionsView {
            override fun hasPermissions() = true
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = Unit
            override fun isRequesting() = false
            override fun attach(activity: android.app.Activity) = Unit
            override fun detach(activity: android.app.Activity) = Unit
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) = Unit
            override fun requestPermissions(requestCode: Int, resultCallback: PermissionResultContract.PermissionResultCallback) = Unit
        }
        val noGuide = object : DataSourceContract.VideoPlayback {
            override fun getPrograms(channelId: Int, from: Int, to: Int): Single<ProgramResponse> = Single.never()
            override fun getFullEpgForChannel(channel: ChannelItem): Single<ProgramResponse> = Single.never()
            override fun updateEpg() = Unit
            override fun release() = Unit
            override fun initialize() = Unit
        }
        val sessionManager = SessionManager(
            AuthConfig(false, true, false, false, 106, false, false), SchedulerProvider(), SharedPreferenceStore(context, "test")
        )
        val playlistModule = PlaylistModule()
        val view = playlistModule.provideIChannelRepository(
            database, preferences, SchedulerProvider(), ChannelInfoStub(sessionManager), loader, StubListRepository(),
            playlistModule.downloadPlaylistResolution(ConnectionChecker(context), noPermission, config), config
        )
        val channelModule = ChannelModule()
        val router = ActivityRouter(context, preferences, ConfigStore(context))
        // Stores the listener the presenter registers in sourceListener, so a test can send it
        // session events.
        val source = object : ChannelInfoStub(sessionManager) {
            override fun addSessionListener(listener: SourceContract.SourceListener) { sourceListener = listener }
        }
        return channelModule.createChannel(
            view, channelModule.createMetadataRepository(database), noGuide, source,
            ChannelsUseCase(router, noPermission), ResourceProvider(context), SchedulerProvider(), preferences,
            AppAnalytics(context, preferences, "test", AppConfig(true, true, false, false)), CatchUpChecker(context)
        ).apply {
            // Loads the playlist and blocks until a LOADED state, so callers get a presenter whose
            // channels and categories are in place.
            refresh()
            observeState().filter { it.state == ChannelsUseCase.ChannelsResult.State.LOADED }.blockingFirst()
        }
    }

    private var sourceListener: SourceContract.SourceListener? = null

    /**
     * Both read the first item of their stream, blocking until one is there.
     */
    private fun MainScreenContract.ChannelListView.categoryNames() = observeCategories().blockingFirst().map { it.name }

    private fun MainScreenContract.ChannelListView.current() = observeChannels().blockingFirst().channelId

    @Test
    fun channelsAreGroupedIntoTheSpecialAndThePlaylistCategories() {
        val channels = presenter()
        val categories = channels.observeCategories().blockingFirst()

        // Playlist categories sit between All channels and Blocked, sorted by name with HD
        // channels among them; Kids is absent because its only channel is locked.
        assertEquals(listOf("All channels", "Films", "HD channels", "News", "Blocked"), channels.categoryNames())
        // Locked channel 5 is left out of All channels and listed under Blocked, and the HD
        // category holds channel 3.
        assertEquals(listOf(1, 2, 3, 4), channels.getChannelsFor(categories[0]).map { it.channelId })
        assertEquals(listOf(5), channels.getChannelsFor(categories.last()).map { it.channelId })
        assertEquals(listOf(3), channels.getChannelsFor(categories[2]).map { it.channelId })
        assertEquals("All channels", channels.observeCategory().blockingFirst().name)
        assertEquals(1, channels.current())
    }

    @Test
    fun favouritesAndBlocksAreStoredAndMovedBetweenCategories() {
        val channels = presenter()
        // setFavorite acts on the current channel, 1, and setBlocked acts on 3 once it is
        // selected; after blocking 3, channel 2 must be current.
        channels.setFavorite(true)
        channels.selectChannel(channels.getChannel(3))
        channels.setBlocked(true)

        // A Favourites category appears right after All channels once any channel is a favourite.
        assertEquals(listOf("All channels", "Favourites", "Films", "HD channels", "News", "Blocked"), channels.categoryNames())
        assertEquals(2, channels.current())

        // A second presenter over the same database reads the flags back: Favourites holds 1,
        // Blocked holds 3 and 5, and All channels loses 3.
        val again = presenter()
        val categories = again.observeCategories().blockingFirst()
        assertEquals(listOf(1), again.getChannelsFor(categories[1]).map { it.channelId })
        assertEquals(listOf(3, 5), again.getChannelsFor(categories.last()).map { it.channelId })
        assertEquals(listOf(1, 2, 4), again.getChannelsFor(categories[0]).map { it.channelId })

        // Unblocking the adult channel is remembered.
        again.changeChannel(again.getChannel(5))
        // Unblocking locked channel 5 is saved as well: the next presenter lists it in All
        // channels and leaves only 3 in Blocked.
        again.setBlocked(false)
        val third = presenter()
        assertEquals(listOf(3), third.getChannelsFor(third.observeCategories().blockingFirst().last()).map { it.channelId })
        assertEquals(listOf(1, 2, 4, 5), third.getChannelsFor(third.observeCategories().blockingFirst()[0]).map { it.channelId })
    }

    @Test
    fun theLastChannelAndCategoryAndTheAspectRatioComeBackAfterARestart() {
        val channels = presenter()
        val films = channels.observeCategories().blockingFirst().first { it.name == "Films" }
        channels.selectCategory(films)
        channels.selectChannel(channels.getChannel(4))
        // Aspect ratio 3 is stored for channel 4, the channel selected just before.
        channels.setAspectRatio(3)

        val again = presenter()

        // The restarted presenter brings back channel 4, Films and the aspect ratio, and
        // getChannel returns null for an id that is not in the playlist.
        assertEquals(4, again.current())
        assertEquals("Films", again.observeCategory().blockingFirst().name)
        assertEquals(3, again.getChannel(4).aspectRatio)
        assertNull(again.getChannel(99))
    }

    @Test
    fun aRefreshRegroupsTheChannelsFromTheNewList() {
        val channels = presenter()
        // The regex removes channel 2's whole line along with its newline, leaving the JSON array
        // valid.
        playlist = playlist.replace(Regex(""".*"id":2,.*\n"""), "")

        // skip(1) ignores the first state the subscriber receives, so awaitCount waits for a state
        // that comes after refresh.
        val updated = channels.observeState().skip(1).test()
        channels.refresh()
        updated.awaitCount(1)

        val categories = channels.observeCategories().blockingFirst()
        assertEquals(listOf(1, 3, 4), channels.getChannelsFor(categories[0]).map { it.channelId })
        assertEquals(listOf(1), channels.getChannelsFor(categories.first { it.name == "News" }).map { it.channelId })
    }

    @Test
    fun aChangedSourceReloadsTheChannelsAndSaysSo() {
        // MessageToaster is initialized before the event so the message can be shown.
        MessageToaster.initialize(context)
        val channels = presenter()

        // CHANGE_SOURCE is sent through the listener captured in presenter(). The reload is
        // awaited as a LOADED state, and then the main looper idles so the toast gets posted.
        sourceListener!!.onSessionEvent(SourceContract.SessionEvent.CHANGE_SOURCE)
        channels.observeState().filter { it.state == ChannelsUseCase.ChannelsResult.State.LOADED }.blockingFirst()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue((ShadowToast.getLatestToast().view as TextView).text.endsWith("The channel list is updated"))
    }
}
