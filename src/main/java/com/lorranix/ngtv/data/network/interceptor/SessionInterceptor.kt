package com.lorranix.ngtv.data.network.interceptor

import com.lorranix.core.SessionManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Content requests (playlist, guide, catch-up) go out with the signed-in session's token. Those
 * addressed to CONTENT_HOST go to the content server the session names (its playlist address).
 */
class SessionInterceptor(private val sessionManager: SessionManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val session = sessionManager.currentSession ?: return chain.proceed(chain.request())
        val request = chain.request()
        var url = request.url()
        val server = HttpUrl.parse(session.info.playlistUrl)
        if (url.host() == CONTENT_HOST && server != null) {
            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        }
        return chain.proceed(
            request.newBuilder().url(url).header(HEADER_AUTHORIZATION, "Bearer ${session.token}").build()
        )
    }

    companion object {
        const val CONTENT_HOST = "content.invalid"
        const val CONTENT_BASE_URL = "http://$CONTENT_HOST/"
        private const val HEADER_AUTHORIZATION = "Authorization"
    }
}
