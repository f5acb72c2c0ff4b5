/*
 * Turns a failed playlist download into either a fallback playlist or a more specific error,
 * returned as a Single. The caller picks a strategy with setStrategy and then passes the failure
 * to tryResolve, which routes it to the default or the custom resolver. Either resolver can fall
 * back to cachedPlaylist when caching is enabled in SourcesConfig and the cached list is
 * non-empty. Otherwise the cause is wrapped in a general download exception tagged with the source
 * type. Network loss surfaces as NetworkUnavailableException and is kept out of analytics, while
 * other failures are logged as a side effect before the result is built.
 */
package com.lorranix.ngtv.domain.playlist

import com.lorranix.common.android.ConnectionChecker
import com.lorranix.core.SourceType
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.domain.exceptions.HttpForbiddenException
import com.lorranix.ngtv.domain.exceptions.TvServiceUnavailableException
import com.lorranix.ngtv.domain.download.NetworkUnavailableException
import com.lorranix.ngtv.domain.download.NoPermissionOnReadStorageException
import com.lorranix.ngtv.domain.download.OpenPlaylistFileException
import com.lorranix.ngtv.domain.playlist.exception.GeneralPlaylistDownloadException as SourceDownloadException
import retrofit2.HttpException
import io.reactivex.Single
import java.io.FileNotFoundException
import java.net.UnknownHostException

class DownloadPlaylistResolution(
    private val connectionChecker: ConnectionChecker,
    private val permissionManager: PermissionResultContract.PermissionsView,
    private val sourcesConfig: SourcesConfig
) {
    /**
     * Also read when general exceptions are tagged, and in the cache path only once the returned
     * Single emits, so the tag reflects the strategy at that moment.
     */
    private var currentStrategy: Int = STRATEGY_DEFAULT
    /**
     * Used as the fallback source. Null means there is no cache, and an emitted empty list is
     * treated the same way.
     */
    var cachedPlaylist: Single<List<ChannelItem>>? = null

    /**
     * Any value other than the two constants fails at once with the general exception, tagged
     * CUSTOM because tagging only tests for STRATEGY_DEFAULT.
     */
    fun tryResolve(t: Throwable): Single<List<ChannelItem>> {
        return when (currentStrategy) {
            STRATEGY_DEFAULT -> defaultResolver(t)
            STRATEGY_CUSTOM -> customResolver(t)
            else -> throwGeneralPlaylistException(t)
        }
    }

    private fun defaultResolver(exception: Throwable): Single<List<ChannelItem>> {
        // A 403 or 422 becomes HttpForbiddenException before anything is logged or the cache is
        // consulted.
        if (exception.is403HttpException() || exception.is422HttpException()) {
            return throwErrorForbidden()
        }
        // Subscribed only to report the resulting error
        transformIfNetworkUnavailable(exception)
            .subscribe({ }, { logDefaultPlaylistDownloadException(it) })
        // A 402 becomes TvServiceUnavailableException without trying the cache. Any other error
        // tries the cache, and if that fails the error goes through transformIfNetworkUnavailable,
        // so an offline device gets NetworkUnavailableException and an online one gets the general
        // exception.
        return when {
            exception.is403HttpException() -> throwErrorForbidden()
            exception.is402HttpException() -> Single.error(TvServiceUnavailableException())
            else -> {
                tryFetchCachedPlaylistOrForwardException(exception)
                    .onErrorResumeNext { exception2 ->
                        transformIfNetworkUnavailable(exception2)
                    }
            }
        }
    }

    private fun throwErrorForbidden(): Single<List<ChannelItem>> {
        return Single.error(HttpForbiddenException())
    }

    /**
     * Network-unavailable errors are skipped so that being offline is not reported as a crash.
     */
    private fun logCustomPlaylistDownloadException(exception: Throwable) {
        if (exception is NetworkUnavailableException) return
        Analytics.crashReporter().logException(exception)
        Analytics.events().customPlaylistDownloadFailed(exception)
    }

    private fun customResolver(exception: Throwable): Single<List<ChannelItem>> {
        return when (exception) {
            is FileNotFoundException -> {
                when {
                    // With read permission, a usable cache is returned, and any cache failure,
                    // including a disabled or empty cache, becomes OpenPlaylistFileException.
                    // Without permission the cache is never tried.
                    permissionManager.hasPermissions() -> tryFetchCachedPlaylistOrForwardException(
                        exception
                    )
                        .onErrorResumeNext(
                            throwErrorOpenPlaylistFile()
                        )
                    else -> throwErrorNoPermissionOnReadFile()
                }
            }
            else -> {
                // Subscribed only to report the resulting error
                transformIfNetworkUnavailable(exception)
                    .subscribe({ }, { logCustomPlaylistDownloadException(it) })
                // Uses the same cache-then-network mapping as the default resolver, but gives no
                // special handling to HTTP codes.
                tryFetchCachedPlaylistOrForwardException(exception)
                    .onErrorResumeNext {
                        transformIfNetworkUnavailable(it)
                    }
            }
        }
    }

    private fun throwErrorOpenPlaylistFile(): Single<List<ChannelItem>> =
        Single.error(OpenPlaylistFileException())

    private fun throwErrorNoPermissionOnReadFile(): Single<List<ChannelItem>> =
        Single.error(NoPermissionOnReadStorageException())

    /**
     * Errors raised by cachedPlaylist itself pass through unchanged rather than being wrapped.
     */
    private fun tryFetchCachedPlaylistOrForwardException(exception: Throwable): Single<List<ChannelItem>> =
        if (!sourcesConfig.enablePlaylistCaching) {
            throwGeneralPlaylistException(exception)
        } else {
            cachedPlaylist
                ?.flatMap {
                    if (it.isEmptyCachedPlaylist()) {
                        throwGeneralPlaylistException(exception)
                    } else {
                        Single.just(it)
                    }
                }
            ?: throwGeneralPlaylistException(exception)
        }

    private fun List<ChannelItem>.isEmptyCachedPlaylist(): Boolean = this.isEmpty()

    /**
     * Network state is sampled when this is called, not on subscription. Example: offline with a
     * 500 HttpException gives NetworkUnavailableException, online with UnknownHostException gives
     * it too, and online with a 500 returns the cause unchanged.
     */
    private fun transformIfNetworkUnavailable(cause: Throwable): Single<List<ChannelItem>> =
        when {
            !connectionChecker.isNetworkAvailable() || cause is UnknownHostException ->
                throwErrorNetworkUnavailable()
            else -> Single.error(cause)
        }

    private fun throwErrorNetworkUnavailable(): Single<List<ChannelItem>> =
        Single.error(NetworkUnavailableException())

    private fun throwGeneralPlaylistException(
        exception: Throwable
    ): Single<List<ChannelItem>> {
        // Example: strategy 1 and strategy 7 both give SourceType.CUSTOM, and only 0 gives
        // DEFAULT.
        val sourceType =
            if (currentStrategy == STRATEGY_DEFAULT) SourceType.DEFAULT else SourceType.CUSTOM
        return Single.error(SourceDownloadException(exception, sourceType))
    }

    private fun logDefaultPlaylistDownloadException(exception: Throwable) {
        if (exception is NetworkUnavailableException) return
        Analytics.crashReporter().logException(exception)
        Analytics.events().defaultPlaylistDownloadFailed(exception)
    }

    private fun Throwable.is403HttpException() =
        this is HttpException && code() == 403

    private fun Throwable.is422HttpException() =
        this is HttpException && code() == 422

    private fun Throwable.is402HttpException() =
        this is HttpException && code() == 402

    /**
     * The value is not validated and cachedPlaylist is left untouched.
     */
    fun setStrategy(currentStrategy: Int) {
        this.currentStrategy = currentStrategy
    }

    companion object {
        const val STRATEGY_CUSTOM = 1
        const val STRATEGY_DEFAULT = 0
    }
}
