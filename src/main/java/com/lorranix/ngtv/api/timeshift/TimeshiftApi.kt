/*
 * Declares the single timeshift request as an RxJava Single, which emits one parsed
 * TimeshiftResponse or an error; its path is resolved against the client's base URL.
 */
package com.lorranix.ngtv.api.timeshift

import com.lorranix.ngtv.api.timeshift.response.TimeshiftResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface TimeshiftApi {

    @GET("timeshift/get/{playlistToken}/{channelId}/{timestamp}/index.json")
    fun getSource(
        @Path("playlistToken") playlistToken: String,
        @Path("channelId") channelId: Int,
        @Path("timestamp") timestamp: Long
    ): Single<TimeshiftResponse>
}
