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
import f.a.a_2
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class DefaultSourceModule {
    /**
     * Changes made here stay on the passed builder, so a builder reused for another client carries
     * them along.
     */
    fun providePlaylistClient(builder: OkHttpClient.Builder, httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>): DefaultPlaylistClient {
        builder.run {
            a(httpLoggingInterceptor)
            // PLAYLIST_TIMEOUT is 15, read as seconds through TimeUnit.SECONDS.
            c(PLAYLIST_TIMEOUT.toLong(), TimeUnit.SECONDS)
            a().addAll(interceptors)
        }
        return DefaultPlaylistClient(builder.build())
    }

    fun provideEpgClient(builder: OkHttpClient.Builder, httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>): DefaultEpgClient {
        builder.run {
            a(httpLoggingInterceptor)
            // 20 seconds, longer than the playlist client's 15.
            c(EPG_TIMEOUT.toLong(), TimeUnit.SECONDS)
            a().addAll(interceptors)
        }
        return DefaultEpgClient(builder.build())
    }

    /**
     * Sets no timeout of its own, so this client keeps whatever the builder already holds.
     */
    fun provideTimeshiftClient(builder: OkHttpClient.Builder, httpLoggingInterceptor: HttpLoggingInterceptor, interceptors: Set<@JvmSuppressWildcards Interceptor>, sessionManager: SessionManager): DefaultTimeshiftClient {
        builder.run {
            a(httpLoggingInterceptor)
            a().addAll(interceptors)
        }
        return DefaultTimeshiftClient(builder.build(), sessionManager)
    }

    /**
     * Returned unbuilt so each client provider can extend it. SessionInterceptor is set first,
     * ahead of the per-client changes.
     */
    fun provideOkHttpClient(sessionManager: SessionManager) : OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.a(SessionInterceptor(sessionManager))
        return builder
    }

    companion object {
        private val TAG_EPG = "EPG -> HTTP"
        private val TAG_PLAYLIST = "PLAYLIST -> HTTP"
        private val TAG_TIMESHIFT = "TIMESHIFT -> HTTP"

        private val EPG_TIMEOUT = 20
        private val PLAYLIST_TIMEOUT = 15
        private val TIMESHIFT_TIMEOUT = 5
    }

    /**
     * HEADERS level logs request and response lines and headers, never bodies.
     */
    fun epgHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(EpgLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    fun playlistHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(PlaylistLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    fun timeshiftHttpLoggingInterceptor(): HttpLoggingInterceptor =
            HttpLoggingInterceptor(TimeshiftLogger).setLevel(HttpLoggingInterceptor.Level.HEADERS)

    fun defaultEpgProvider(defaultEpgClient: DefaultEpgClient, sourceManager: SourceContract.SourceManager, sourcesConfig: SourcesConfig): DataSourceContract.VideoLookup =
            DefaultEpgRepository(defaultEpgClient, sourceManager, sourcesConfig)

    fun defaultPlaylistProvider(defaultPlaylistClient: DefaultPlaylistClient, tariffRepository: TariffRepository, sourceManager: SourceContract.SourceManager, screenHelper: AppContextHolder, sourcesConfig: SourcesConfig): VideoListContract.VideoListLoader =
            DefaultPlaylistRepository(defaultPlaylistClient, tariffRepository, sourceManager, screenHelper, sourcesConfig)

    /**
     * Each logger sends its own tag to a_2.a, so the three HTTP streams stay apart in the log.
     */
    object TimeshiftLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            a_2.a(TAG_TIMESHIFT).a(message)
        }
    }

    object EpgLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            a_2.a(TAG_EPG).a(message)
        }
    }

    object PlaylistLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            a_2.a(TAG_PLAYLIST).a(message)
        }
    }
}
