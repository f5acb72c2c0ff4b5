/*
 * Builds a Retrofit service for the channel playlist on the given OkHttp client, with calls
 * returned as Singles and bodies decoded by Gson. Its base URL is the same content host that
 * SessionInterceptor redirects.
 */
package com.lorranix.ngtv.data.network

import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.network.interceptor.SessionInterceptor
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The operator's playlist: the channels of a source, named in the user's language, at a quality.
 */
class DefaultPlaylistClient(okHttpClient: OkHttpClient) {

    /**
     * Built once per client instance, when it is constructed.
     */
    val service: PlaylistService = Retrofit.Builder()
        .baseUrl(SessionInterceptor.CONTENT_BASE_URL)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(PlaylistService::class.java)

    interface PlaylistService {
        // Gson reads the JSON array into ChannelItem objects by their SerializedName keys. A null
        // source is left out of the query.
        @GET("playlist")
        fun getPlaylist(
            @Query("source") source: String?,
            @Query("lang") language: String,
            @Query("quality") quality: String
        ): Single<List<ChannelItem>>
    }
}
