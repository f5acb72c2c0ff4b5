/*
 * Builds the app's playlist, guide and timeshift clients from DefaultSourceModule against a
 * MockWebServer and checks what they request and return. The session given to SessionManager
 * points every content URL at that server and carries the token and source id that the requests
 * must include. Each test queues responses in the order its calls take them. playlist() assembles
 * the channel repository the way PlaylistModule does, over a fresh in-memory database, with paid
 * channels taken from a fixed list.
 */
package com.lorranix.ngtv.data.repository

import android.app.Application
import androidx.room.Room
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.persistence.SharedPreferenceStore
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.core.session.ContentHolder
import com.lorranix.core.session.Session
import com.lorranix.core.session.SessionInfo
import com.lorranix.mapper.CategoryInfo
import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.epg2.DefaultEpgRepository
import com.lorranix.ngtv.data.epg2.EpgRepository
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.network.DefaultEpgClient
import com.lorranix.ngtv.data.network.DefaultPlaylistClient
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.data.repository.playlist.DefaultPlaylistRepository
import com.lorranix.ngtv.data.repository.timeshift.DefaultTimeshiftRepository
import com.lorranix.ngtv.di.DefaultSourceModule
import com.lorranix.ngtv.di.PlaylistModule
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.domain.exceptions.HttpForbiddenException
import com.lorranix.ngtv.domain.exceptions.TvServiceUnavailableException
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.stubs.ChannelInfoStub
import com.lorranix.ngtv.stubs.StubListRepository
import com.lorranix.ngtv.stubs.StubLookupRepository
import com.lorranix.repositories.TariffRepository
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentSourcesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Playlist caching and paid-channel fetching are on, while local and custom playlists are off.
     */
    private val config = object : SourcesConfig {
        override val enableLocalChannel = false
        override val enablePlaylistCaching = true
        override val enableFetchPaidChannels = true
        override val enableCustomPlaylist = false
    }
    private val sessionManager = SessionManager(
        AuthConfig(false, true, false, false, 106, false, false), SchedulerProvider(), SharedPreferenceStore(context, "test")
    ).apply {
        // Token t1 is expected in the Bearer header and p1 as the source query parameter; both
        // URLs point at the mock server.
        currentSession = Session(
            "t1", System.currentTimeMillis(), 0, null, 0, ContentHolder(server.url("/").toString()),
            SessionInfo("p1", server.url("/").toString(), emptyList())
        )
    }
    private val sourceManager = ChannelInfoStub(sessionManager)
    private val module = DefaultSourceModule()

    /**
     * Only channelInfo is implemented and returns the given list; a call to any other member
     * throws Kotlin's NotImplementedError.
     */
    private class PaidChannels(private val channels: List<ChannelInfo>) : TariffRepository {
        override fun channelInfo(): Single<List<ChannelInfo>> = Single.just(channels)
        override fun getCurrentTariff(): Single<Tariff> = TODO()
        override fun getAvailableTariffs(): Single<List<Tariff>> = TODO()
        override fun getPriceTariffs(): Single<List<TariffInfo>> = TODO()
        override fun changeCurrentTariff(tariff: Tariff): Single<Int> = TODO()
        override fun changeOnBaseTariff(): Completable = TODO()
        override fun getListChannelsOfBiggerTariff(tariff: Tariff): Single<List<ChannelInfo>> = TODO()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Built with the session manager, which supplies the token sent in the Authorization header.
     */
    private fun client() = module.provideOkHttpClient(sessionManager)

    private fun playlist(paid: List<ChannelInfo> = emptyList()): MainScreenContract.PlayerView {
        val playlistClient = module.providePlaylistClient(client(), module.providePlaylistHttpLoggingInterceptor(), emptySet())
        val defaultProvider = DefaultPlaylistRepository(playlistClient, PaidChannels(paid), sourceManager, AppContextHolder(context), config)
        // Reports no permission, and a request made through it does nothing.
        val noPermission = object : PermissionResultContract.PermissionsView {
            override fun hasPermissions() = false
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = Unit
            override fun isRequesting() = false
            override fun attach(activity: android.app.Activity) = Unit
            override fun detach(activity: android.app.Activity) = Unit
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) = Unit
            override fun requestPermissions(requestCode: Int, resultCallback: PermissionResultContract.PermissionResultCallback) = Unit
        }
        val playlistModule = PlaylistModule()
        // Each call makes a new in-memory database, so each repository starts with no saved
        // channels or metadata.
        val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        return playlistModule.provideIChannelRepository(
            database, SharedPrefManager.getInstance(context), SchedulerProvider(), sourceManager, defaultProvider,
            StubListRepository(), playlistModule.downloadPlaylistResolution(ConnectionChecker(context), noPermission, config), config
        )
    }

    /**
     * Every channel is in category 1, News, with its number equal to its id and the given stream
     * type.
     */
    private fun channelJson(id: Int, type: String) =
        """{"id":$id,"name":"C$id","number":$id,"url":"http://s/$id","type":"$type","category":{"id":1,"name":"News"}}"""

    @Test
    fun thePlaylistIsAskedUnderTheSessionMergedWithPaidChannelsAndKeptToHls() {
        // The server sends one hls and one udp channel; only the hls one is expected to remain.
        server.enqueue(MockResponse().setBody("[${channelJson(1, "hls")},${channelJson(2, "udp")}]"))
        val paid = listOf(
            ChannelInfo(1, "C1", null, null, CategoryInfo(1, "News", null, null), "http://s/1", 0, 1, "hls", 1),
            ChannelInfo(9, "C9", null, null, CategoryInfo(2, "Films", null, null), "http://s/9", 0, 9, "hls", 1)
        )

        // blockingGet returns the merged list before the recorded request is taken off the server.
        val channels = playlist(paid).loadChannels().blockingGet()
        val request = server.takeRequest()

        // Channel 1 is in both lists and appears once, unpaid as in the playlist. Channel 9 is
        // known only from the paid list and is added as paid, and udp channel 2 is dropped.
        assertEquals(listOf(1, 9), channels.map { it.channelId })
        assertEquals(listOf(false, true), channels.map { it.isPaid })
        assertEquals("p1", request.requestUrl.queryParameter("source"))
        assertEquals("Bearer t1", request.getHeader("Authorization"))
    }

    @Test
    fun refusalsMapToTheirErrorsAndOtherFailuresServeTheLastPlaylist() {
        val repository = playlist()
        // Responses are used in order, one per loadChannels call: 403 and 422 both give
        // HttpForbiddenException, 402 gives TvServiceUnavailableException, then a list with
        // channel 3 loads, and the 500 after it must still return that list.
        server.enqueue(MockResponse().setResponseCode(403))
        server.enqueue(MockResponse().setResponseCode(422))
        server.enqueue(MockResponse().setResponseCode(402))
        server.enqueue(MockResponse().setBody("[${channelJson(3, "hls")}]"))
        server.enqueue(MockResponse().setResponseCode(500))

        repository.loadChannels().test().await().assertError(HttpForbiddenException::class.java)
        repository.loadChannels().test().await().assertError(HttpForbiddenException::class.java)
        repository.loadChannels().test().await().assertError(TvServiceUnavailableException::class.java)
        repository.loadChannels().blockingGet()
        // The half-second pause comes between the successful load and the 500 that must return its
        // list.
        Thread.sleep(500)
        val cached = repository.loadChannels().blockingGet()

        assertEquals(listOf(3), cached.map { it.channelId })
    }

    @Test
    fun theGuideIsParsedAndGivesTheCurrentProgrammeOfAChannel() {
        val now = System.currentTimeMillis() / 1000
        // now is in seconds, like start_at and stop_at: Before ended an hour ago, and Now spans a
        // minute either side of the present, so Now is channel 5's current programme.
        server.enqueue(MockResponse().setBody(
            """{"epg_mode":"CURRENT","epg":[{"channel_id":5,"list":[
              {"id":1,"title":"Before","start_at":${now - 7200},"stop_at":${now - 3600}},
              {"id":2,"title":"Now","start_at":${now - 60},"stop_at":${now + 60}}]}]}"""
        ))
        val epgClient = module.provideEpgClient(client(), module.provideEpgHttpLoggingInterceptor(), emptySet())
        val repository = EpgRepository(sourceManager, DefaultEpgRepository(epgClient, sourceManager, config), StubLookupRepository())
        val holder = EpgHolder(SchedulerProvider())

        // The loaded guide has to be parsed into the holder before a current programme can be
        // asked of it.
        holder.parseAndStartDispatchEPG(repository.loadEpg().blockingGet())

        // Only channelId is set on the item, so the lookup needs nothing but the id.
        assertEquals("Now", holder.getCurrentProgramForChannel(ChannelItem().apply { channelId = 5 })?.title)
        assertEquals("p1", server.takeRequest().requestUrl.queryParameter("source"))
    }

    @Test
    fun aPastMomentIsAskedOfTheSessionTimeshiftServerUnderItsPlaylistToken() {
        // The second response has an empty url, which the repository is expected to pass on as an
        // empty string, not as an error.
        server.enqueue(MockResponse().setBody("""{"url":"http://s/5/archive.m3u8","response_time":1,"offset":0}"""))
        server.enqueue(MockResponse().setBody("""{"url":""}"""))
        val timeshiftClient = module.provideTimeshiftClient(client(), module.provideTimeshiftHttpLoggingInterceptor(), emptySet(), sessionManager)
        val repository = DefaultTimeshiftRepository(timeshiftClient, sourceManager, AppContextHolder(context), config, sessionManager)

        val url = repository.getSourceForPlaying(5, 1000).blockingGet()
        val gone = repository.getSourceForPlaying(5, 2000).blockingGet()

        assertEquals("http://s/5/archive.m3u8", url)
        // The path is built from the session's source p1, channel id 5 and the requested moment
        // 1000.
        assertEquals("/timeshift/get/p1/5/1000/index.json", server.takeRequest().path)
        assertTrue(gone.isEmpty())
    }
}
