/*
 * Turns an EPG download error into a failed Single. By default, a 403 HTTP error becomes a
 * DomainException and any other error is wrapped as a default-source download exception. Strategy
 * 1 wraps every error as a custom-source one. The strategy is mutable state read on each
 * tryResolve call.
 */
package com.lorranix.ngtv.domain.epg

import com.lorranix.core.SourceType
import com.lorranix.ngtv.domain.playlist.exception.GeneralPlaylistDownloadException as SourceException
import com.lorranix.ngtv.domain.exceptions.DomainException
import io.reactivex.Single
import retrofit2.HttpException

class DownloadEpgResolution<T> {

    /**
     * Any value other than 1, including the initial 0, selects the default resolver.
     */
    private var currentStrategy: Int = 0

    // Strategy 1 resolves errors as custom-source failures
    fun tryResolve(t: Throwable): Single<T> {
        return if (currentStrategy == 1) {
            customResolver(t)
        } else {
            defaultResolver(t)
        }
    }

    fun setStrategy(strategy: Int) {
        currentStrategy = strategy
    }

    private fun defaultResolver(e: Throwable): Single<T> {
        return if (is403HttpException(e)) {
            throwErrorForbidden()
        } else {
            throwGeneralEpgDownloadException(e, SourceType.DEFAULT)
        }
    }

    private fun customResolver(e: Throwable): Single<T> {
        return throwGeneralEpgDownloadException(e, SourceType.CUSTOM)
    }

    private fun throwGeneralEpgDownloadException(e: Throwable, sourceType: SourceType): Single<T> {
        return Single.error(SourceException(e, sourceType))
    }

    private fun throwErrorForbidden(): Single<T> {
        return Single.error(DomainException())
    }

    private fun is403HttpException(e: Throwable): Boolean {
        // Only a retrofit HttpException is checked, so a 403 wrapped inside another exception does
        // not match.
        return e is HttpException && e.code() == 403
    }
}
