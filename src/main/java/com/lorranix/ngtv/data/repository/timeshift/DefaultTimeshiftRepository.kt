package com.lorranix.ngtv.data.repository.timeshift

import com.lorranix.core.SessionManager
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.domain.catchup.exception.TimeshiftSourceException
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import io.reactivex.Single
import retrofit2.HttpException

/**
 * The stream address of a channel from a past moment, asked of the session's timeshift server
 * under the session's playlist token. An empty address means the moment cannot be replayed.
 */
class DefaultTimeshiftRepository(
    private val defaultTimeshiftClient: DefaultTimeshiftClient,
    private val sourceManager: SourceContract.SourceManager,
    screenHelper: AppContextHolder,
    sourcesConfig: SourcesConfig,
    sessionManager: SessionManager
) {

    fun getSourceForPlaying(channelId: Int, timestamp: Long): Single<String> =
        defaultTimeshiftClient.getTimeshiftApi()
            .getSource(sourceManager.source.orEmpty(), channelId, timestamp)
            .map { it.url.orEmpty() }
            .onErrorResumeNext { error: Throwable ->
                val code = (error as? HttpException)?.code() ?: 0
                Single.error(TimeshiftSourceException(code, error.message.orEmpty(), error))
            }
}
