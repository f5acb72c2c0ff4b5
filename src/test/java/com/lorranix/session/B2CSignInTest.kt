/*
 * Runs the phone sign-in and two API calls against a MockWebServer with the real OkHttp clients
 * and services, sharing one in-memory store through a B2CSessionManager and the
 * AuthTokenInterceptor that reads it. The first test checks what each request carries and that a
 * fresh manager over the same store reads the session back, then that clearing it removes it there
 * too; the second checks that a code sent with no login before it, or one the server rejects,
 * leaves no session.
 */
package com.lorranix.session

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.core.EndpointConfig
import com.lorranix.data.repository.AuthRepositoryImpl
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.di.ApiB2CModule
import com.lorranix.di.AuthB2CModule
import com.lorranix.domain.PhoneAuthMethod
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class B2CSignInTest {

    private val server = MockWebServer()
    private val store = MemoryPreferenceStore()
    private val sessionManager = B2CSessionManager(SessionStore(store))
    /**
     * Only this position holds the server URL here, yet both the auth service and the B2C API
     * reach the server with it.
     */
    private val endpoints = EndpointConfig(false, "", "", server.url("/").toString(), "")
    private val interceptor = AuthTokenInterceptor(sessionManager)

    private val phoneAuth = AuthB2CModule().run {
        val builder = provideOkHttpClient(interceptor, provideB2CLoggingInterceptor(), emptySet())
        PhoneAuthMethod(AuthRepositoryImpl(provideAuthService(builder, endpoints), SchedulerProvider()), sessionManager)
    }

    private val api = ApiB2CModule().run {
        provideApiB2CService(provideOkHttpClient(emptySet(), provideHttpInterceptor()), interceptor, endpoints)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun thePhoneSignInIsKeptAndItsTokenSentWithEveryCall() {
        answer("""{"success":{"tempid":"t1"}}""")
        answer("""{"success":{"token":"tok"}}""")
        // The two API calls take these answers; the test checks only what they sent, not how they
        // handle the error.
        answer("""{"error":4011}""")
        answer("""{"error":4011}""")

        phoneAuth.login(380501234567).blockingAwait()
        phoneAuth.sendCode(1234).blockingAwait()
        api.getUserInfo().blockingGet()
        api.changeTariff(2).blockingGet()

        assertEquals("phone=380501234567", server.takeRequest().body.readUtf8())
        assertEquals("code=1234&tempid=t1", server.takeRequest().body.readUtf8())
        // The interceptor adds the saved token as a query parameter to the user-info call and as a
        // form field after tariff_id on the tariff change.
        assertEquals("tok", server.takeRequest().requestUrl.queryParameter("token"))
        assertEquals("tariff_id=2&token=tok", server.takeRequest().body.readUtf8())
        // A second manager over the same store sees the session, so it was written to the store
        // rather than held in the first manager.
        val restored = B2CSessionManager(SessionStore(store)).session!!
        assertEquals(380501234567L, restored.phone)
        assertEquals("tok", restored.token)

        sessionManager.clearSession()
        assertNull(B2CSessionManager(SessionStore(store)).session)
    }

    @Test
    fun aRejectedCodeSavesNoSession() {
        // Sending a code with no login before it fails at once with IllegalStateException; no
        // answer is queued for it.
        phoneAuth.sendCode(1234).test().assertError(IllegalStateException::class.java)

        answer("""{"success":{"tempid":"t1"}}""")
        answer("""{"error":1001,"error_msg":"wrong code"}""")
        phoneAuth.login(380501234567).blockingAwait()
        // blockingGet on the Completable returns the error, here the server's code 1001 wrapped in
        // ApiException.
        val error = phoneAuth.sendCode(1111).blockingGet()

        assertEquals(1001, (error as ApiException).code)
        assertNull(sessionManager.session)
    }
}
