/*
 * Rebuilds each outgoing request with a User-Agent header made from the device user agent and the
 * stored access token. The header is computed again on every call, so a change in
 * AccessTokenManager shows on the next request without rebuilding the client.
 */
package com.lorranix.omegatv.auth.data.api.interceptors

import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val userAgentProvider: UserAgentProvider,
    private val accessTokenManager: AccessTokenManager
) : Interceptor {

    // Device user agent followed by the token's id and value; empty when no token is stored
    private val authUserAgent: String
        get() {
            return if (accessTokenManager.hasAccessToken()) {
                val accessToken = accessTokenManager.getAccessToken()
                val stringBuilder = StringBuilder(userAgentProvider.getDeviceUserAgent())
                // When hasAccessToken is true but no token comes back, only the device user agent
                // is sent, with no separator.
                if (null != accessToken) {
                    stringBuilder.append("|")
                        .append(accessToken.uniqueId)
                        .append(" tk/")
                        .append(accessToken.token)
                }
                stringBuilder.toString()
            } else {
                ""
            }
        }


    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // header() replaces any User-Agent the caller set, so with no token the header goes out
        // empty.
        val modifiedRequest = originalRequest.newBuilder()
            .header("User-Agent", authUserAgent)
            .method(originalRequest.method(), originalRequest.body())
            .build()
        return chain.proceed(modifiedRequest)
    }

}
