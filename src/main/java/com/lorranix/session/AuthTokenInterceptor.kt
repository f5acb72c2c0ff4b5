/*
 * Adds the stored session token to outgoing requests. GET requests get it as a "token" query
 * parameter and POST requests get it appended to the form body. Other methods, and any request
 * sent while no session exists, go out unchanged.
 */
package com.lorranix.session

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Adds the auth token from the session storage to the request.
 */
class AuthTokenInterceptor(
    private val sessionManager: B2CSessionManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // With no session, the original request proceeds untouched.
        val session = sessionManager.session ?: return chain.proceed(chain.request())
        val request = when (chain.request().method()) {
            "GET" -> chain.request().run {
                newBuilder().url(url().newBuilder().addQueryParameter("token", session.token).build()).build()
            }

            "POST" -> chain.request().run {
                newBuilder().post(modifyRequestBody(body(), session)).build()
            }

            else -> chain.request()
        }
        return chain.proceed(request)
    }

    private fun modifyRequestBody(body: RequestBody?, session: B2CSession): RequestBody {
        val bodyString = bodyToString(body)
        // A null body falls back to the form-urlencoded type. The ampersand is added only after
        // non-blank content, so "a=1" becomes "a=1&token=abc" and an empty body becomes
        // "token=abc".
        return RequestBody.create(body?.contentType() ?: MediaType.parse("application/x-www-form-urlencoded"),
                                  bodyString + (if (bodyString.isNotBlank()) "&" else "") + "token=${session.token}")
    }

    private fun bodyToString(request: RequestBody?): String {
        return if (request == null) ""
        else {
            val buffer = Buffer()
            // Copies the body into an in-memory buffer and decodes it as UTF-8 so it can be
            // rebuilt as text.
            request.writeTo(buffer)
            buffer.readUtf8()
        }
    }
}
