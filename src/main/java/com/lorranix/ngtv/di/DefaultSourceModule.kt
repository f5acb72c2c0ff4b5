/*
 * Builds the playlist, EPG and timeshift HTTP clients and the repositories that use them. Each
 * client provider gets its own OkHttpClient.Builder from provideOkHttpClient, which already
 * carries a SessionInterceptor. The provider then adds a named logging interceptor and the
 * multibound interceptor set. Playlist and EPG also set a read timeout. The EPG and playlist
 * repositories take those clients along with the shared source manager and sources config.
 */
package com.lorranix.ngtv.di

import com.lorranix.core.SessionManager
import com.lorranix.repositories.TariffRepository
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.VideoListContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.data.network.interceptor.SessionInterceptor
import com.lorranix.ngtv.data.epg2.DefaultEpgRepository
import com.lorranix.ngtv.data.network.DefaultEpgClient
import com.lorranix.ngtv.data.network.DefaultPlaylistClient
import com.lorranix.ngtv.data.repository.playlist.DefaultPlaylistRepository
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import dagger.Module
import dagger.Provides
import javax.inject.Named
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

@Module
class DefaultSourceModule {
    @Provides
    fun providePlaylistClient(builder: OkHttpClient.Builder, @Named(TAG_PLAYLIST) httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>): DefaultPlaylistClient {
        builder.run {
            addInterceptor(httpLoggingInterceptor)
            // With PLAYLIST_TIMEOUT at 15, a playlist response may sit idle for up to 15 seconds
            // between reads before the call fails.
            readTimeout(PLAYLIST_TIMEOUT.toLong(), TimeUnit.SECONDS)
            // interceptors() is the builder's mutable list, so addAll appends after the logger
            // just as addInterceptor would; an empty set adds nothing.
            interceptors().addAll(interceptors)
        }
        return DefaultPlaylistClient(builder.build())
    }

    @Provides
    fun provideEpgClient(builder: OkHttpClient.Builder, @Named(TAG_EPG) httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>): DefaultEpgClient {
        builder.run {
            addInterceptor(httpLoggingInterceptor)
            // EPG gets 20 seconds between reads, the longest of the three clients.
            readTimeout(EPG_TIMEOUT.toLong(), TimeUnit.SECONDS)
            interceptors().addAll(interceptors)
        }
        return DefaultEpgClient(builder.build())
    }

    @Provides
    fun provideTimeshiftClient(builder: OkHttpClient.Builder, @Named(TAG_TIMESHIFT) httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>, sessionManager: SessionManager): DefaultTimeshiftClient {
        // No readTimeout is set here, so the timeshift client keeps OkHttp's default read timeout.
        builder.run {
            addInterceptor(httpLoggingInterceptor)
            interceptors().addAll(interceptors)
        }
        return DefaultTimeshiftClient(builder.build(), sessionManager)
    }

    /**
     * This provider is unscoped, so Dagger calls it once per injected builder. Timeouts and
     * interceptors added by one client provider therefore never leak into another client.
     */
    @Provides
    fun provideOkHttpClient(sessionManager: SessionManager) : OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(SessionInterceptor(sessionManager))
        return builder
    }

    companion object {
        private const val TAG_EPG = "EPG -> HTTP"
        private const val TAG_PLAYLIST = "PLAYLIST -> HTTP"
        private const val TAG_TIMESHIFT = "TIMESHIFT -> HTTP"

        private val EPG_TIMEOUT = 20
        private val PLAYLIST_TIMEOUT = 15
        private val TIMESHIFT_TIMEOUT = 5
    }

    /**
     * HEADERS level logs request and response lines with their headers, but no bodies.
     */
    @Provides
    @Named(TAG_EPG)
    fun provideEpgHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(EpgLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    @Provides
    @Named(TAG_PLAYLIST)
    fun providePlaylistHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(PlaylistLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    @Provides
    @Named(TAG_TIMESHIFT)
    fun provideTimeshiftHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(TimeshiftLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    /**
     * EpgModule hands this VideoLookup to EpgRepository as its default EPG provider.
     */
    @Provides
    fun provideDefaultEpgProvider(defaultEpgClient: DefaultEpgClient, sourceManager: SourceContract.SourceManager, sourcesConfig: SourcesConfig): DataSourceContract.VideoLookup =
            DefaultEpgRepository(defaultEpgClient, sourceManager, sourcesConfig)

    @Provides
    fun provideDefaultPlaylistProvider(defaultPlaylistClient: DefaultPlaylistClient, tariffRepository: TariffRepository, sourceManager: SourceContract.SourceManager, screenHelper: AppContextHolder, sourcesConfig: SourcesConfig): VideoListContract.VideoListLoader =
            DefaultPlaylistRepository(defaultPlaylistClient, tariffRepository, sourceManager, screenHelper, sourcesConfig)

    /**
     * Each logger sends its own tag to Timber, so the three HTTP streams stay apart in the log.
     */
    object TimeshiftLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.tag(TAG_TIMESHIFT).d(message)
        }
    }

    object EpgLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.tag(TAG_EPG).d(message)
        }
    }

    object PlaylistLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.tag(TAG_PLAYLIST).d(message)
        }
    }
}
