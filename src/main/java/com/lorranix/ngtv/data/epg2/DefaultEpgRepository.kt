/*
 * Fetches the programme guide through DefaultEpgClient's service. The two guide calls pass the
 * source the source manager holds at call time; the detail call needs no source.
 */
package com.lorranix.ngtv.data.epg2

import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.data.epg.ProgramInfo
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.data.network.DefaultEpgClient
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import io.reactivex.Single

/**
 * The guide of the operator's default source.
 */
class DefaultEpgRepository(
    private val defaultEpgClient: DefaultEpgClient,
    private val sourceManager: SourceContract.SourceManager,
    sourcesConfig: SourcesConfig
) : DataSourceContract.VideoLookup {

    /**
     * The source is read on each call, so a change of source applies to the next request and not
     * to one already made.
     */
    override fun getEpg(): Single<EpgResponse> = defaultEpgClient.service.getEpg(sourceManager.source)

    /**
     * channelId, from and to go to the service unchanged; this class neither checks nor converts
     * the range.
     */
    override fun getEpg(channelId: Int, from: Int, to: Int): Single<ProgramResponse> =
        defaultEpgClient.service.getEpg(channelId, sourceManager.source, from, to)

    /**
     * The path goes to Retrofit as the whole request address, resolved against the content base
     * URL when it is relative.
     */
    override fun getProgramDetail(path: String): Single<ProgramInfo> = defaultEpgClient.service.getProgramDetail(path)
}
