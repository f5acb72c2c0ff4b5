/*
 * Builds a Retrofit service for the programme guide on the given OkHttp client. Each call returns
 * a Single, and Gson decodes the body into the response class. Requests are addressed to
 * SessionInterceptor.CONTENT_HOST, which that interceptor sends on to the session's content server
 * when the client carries it.
 */
package com.lorranix.ngtv.data.network

import com.lorranix.ngtv.data.epg.ProgramInfo
import com.lorranix.ngtv.data.models.epg.response.EpgResponse
import com.lorranix.ngtv.data.models.epg.response.ProgramResponse
import com.lorranix.ngtv.data.network.interceptor.SessionInterceptor
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The operator's programme guide: the current programmes of every channel, one channel's days,
 * and a programme's detail page.
 */
class DefaultEpgClient(okHttpClient: OkHttpClient) {

    /**
     * Built once, when the client is constructed, and shared by every caller of this instance.
     */
    val service: EpgService = Retrofit.Builder()
        .baseUrl(SessionInterceptor.CONTENT_BASE_URL)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(EpgService::class.java)

    interface EpgService {
        // Retrofit leaves a null source out of the query.
        @GET("epg")
        fun getEpg(@Query("source") source: String?): Single<EpgResponse>

        // channelId fills the path segment, and from and to are sent as query values.
        @GET("epg/{channelId}")
        fun getEpg(
            @Path("channelId") channelId: Int,
            @Query("source") source: String?,
            @Query("from") from: Int,
            @Query("to") to: Int
        ): Single<ProgramResponse>

        // An absolute URL replaces the base URL, while a relative one is resolved against it.
        @GET
        fun getProgramDetail(@Url path: String): Single<ProgramInfo>
    }
}
