/*
 * Builds a Retrofit TimeshiftApi on every call and points it at the current session's
 * content-holder URL, or at the fixed default host when there is none.
 */
package com.lorranix.ngtv.api.timeshift

import com.lorranix.core.SessionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DefaultTimeshiftClient(private val okHttpClient: OkHttpClient, private val sessionManager: SessionManager) {

    private val baseUrl = "https://timeshift-cdn.example/"

    /**
     * The URL is read once per build, so an API instance keeps its host even if the session
     * changes later.
     */
    fun getTimeshiftApi(): TimeshiftApi {
        val customTimeshiftUrl: String? = sessionManager.currentSession?.contentHolder?.url
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl((customTimeshiftUrl ?: baseUrl).trimEnd('/') + "/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())

        return retrofitBuilder.build().create(TimeshiftApi::class.java)
    }
}
