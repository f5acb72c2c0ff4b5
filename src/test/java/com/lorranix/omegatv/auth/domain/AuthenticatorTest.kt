/*
 * Runs Authenticator against an OkHttp MockWebServer. authenticator() wires the real
 * AuthNetworkModule client and service, AuthRequestCreator and DeviceIdentifierProvider around one
 * in-memory AccessTokenManager, which the tests then inspect. The tests cover a sign-in whose
 * answer is reused after the server shuts down, a refused device, an unreachable server, a
 * serverless config, and STBUniqProvider's activity results. The main-thread scheduler is
 * trampolined, and the server is shut down after each test.
 */
package com.lorranix.omegatv.auth.domain

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy
import com.lorranix.core.AuthConfig
import com.lorranix.core.EndpointConfig
import com.lorranix.core.exception.NetworkException
import com.lorranix.core.session.PromoType
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.omegatv.auth.data.storage.ApiAnswerCache
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.device.DeviceIdentifierProvider
import com.lorranix.omegatv.auth.device.MacAddressReader
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.di.AuthNetworkModule
import com.lorranix.omegatv.auth.domain.internal.AccessToken
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import com.lorranix.omegatv.auth.domain.stb.NotOkResultException
import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticatorTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by the HTTP client, the request creator and the assertions; it is stored under the
     * key token in a MemoryPreferenceStore, so nothing outlives the test instance.
     */
    private val tokens = AccessTokenManager(
        PreferenceStoreStrategy(MemoryPreferenceStore(), AccessToken.AccessTokenSerializer(), "token")
    )

    /**
     * A fixed Ethernet MAC and no Wi-Fi, so requests carry hash_mode=ETH_MAC.
     */
    private class FixedMacs(context: Application) : MacAddressReader(context) {
        override fun getEthMac() = "aa:bb:cc:dd:ee:ff"
        override fun getWifiMac() = null
    }

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        server.shutdown()
    }

    /**
     * The first argument is serverless, and 106 is the client id sent as client_id=106.
     */
    private fun config(serverless: Boolean = false) = AuthConfig(serverless, true, false, false, 106, false, true)

    private fun authenticator(config: AuthConfig): Authenticator {
        val network = AuthNetworkModule()
        val userAgent = UserAgentProvider(context)
        val client = network.provideAuthOkHttpClient(userAgent, tokens, network.authHttpLoggingInterceptor(), emptySet())
        // The endpoint points at the mock server's root URL.
        val service = network.provideAuthService(client, EndpointConfig(false, "", server.url("/").toString(), "", ""))
        val macs = FixedMacs(context)
        val preferences = AuthPreferences(context)
        val creator = AuthRequestCreator(
            config, service, DeviceIdentifierProvider(context, config, macs, preferences), userAgent, tokens,
            STBUniqProvider.getInstance(), macs, preferences
        )
        // The answer cache is also in memory and holds the last accepted answer for the offline
        // call.
        return Authenticator(SchedulerProvider(), tokens, ApiAnswerCache(MemoryPreferenceStore()), creator, config)
    }

    @Test
    fun anAcceptedDeviceIsSignedInAndTheAnswerServesWhileTheServerIsDown() {
        // The promo ends 60 hours from now, in seconds; that is 2.5 days, and the test expects 3
        // days left, so partial days count up.
        val promoEnd = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.HOURS.toSeconds(60)
        server.enqueue(MockResponse().setBody("""{"success":{"uniq":"u1","token":"t1","playlist":"p1","timeshift_cdn":"https://ts.example",
            "message":{"name":"Operator","phones":["+380441112233"],"site":"operator.example"},
            "trashed":{"type":"big","end_time":$promoEnd}}}"""))
        val config = config()
        val authenticator = authenticator(config)

        val session = authenticator.authenticate().blockingGet()
        // Reads the form-encoded body of the one request the server received.
        val request = server.takeRequest().body.readUtf8()
        // Shutting the server before the second call forces the offline path, which still returns
        // token t1 from the cached answer.
        server.shutdown()
        val offline = authenticator.authenticate().blockingGet()

        assertTrue(request.contains("client_id=106"))
        assertTrue(request.contains("hash_mode=ETH_MAC"))
        // The MAC is form-encoded, with each colon sent as %3A.
        assertTrue(request.contains("mac=aa%3Abb%3Acc%3Add%3Aee%3Aff"))
        assertEquals("t1", session.token)
        assertEquals("https://ts.example", session.contentHolder?.url)
        assertEquals("p1", session.info.playlist)
        assertEquals(PromoType.BIG_PROMO, session.promoType)
        assertEquals(3, session.promoDaysLeft)
        assertEquals("u1", tokens.getAccessToken()?.uniqueId)
        // A successful sign-in also marks the shared config as authenticated.
        assertTrue(config.isAuthenticated())
        assertEquals("t1", offline.token)
    }

    @Test
    fun aRefusedDeviceKeepsNothingAndAnUnreachableServerFailsAsNetworkError() {
        server.enqueue(MockResponse().setBody("""{"error":7,"error_msg":"blocked"}"""))
        val config = config()
        val authenticator = authenticator(config)

        // await blocks until the call terminates, so the error is present when the assertions run.
        val refused = authenticator.authenticate().test().await()
        server.shutdown()
        val unreachable = authenticator.authenticate().test().await()

        // The error body becomes an ApiException carrying its code 7 and message.
        refused.assertError { it is ApiException && it.code == 7 && it.message == "blocked" }
        // With the server down, the failure surfaces as NetworkException.
        unreachable.assertError(NetworkException::class.java)
        // Neither failure leaves a token in the manager or in the config.
        assertFalse(tokens.hasAccessToken())
        assertTrue(config.isTokenEmpty())
    }

    @Test
    fun aServerlessBuildSignsInAnonymouslyWithoutARequest() {
        val config = config(serverless = true)

        val session = authenticator(config).authenticate().blockingGet()

        // The serverless build sends no request, returns an empty token and marks the config
        // anonymous.
        assertEquals(0, server.requestCount)
        assertEquals("", session.token)
        assertTrue(config.isAnonymous)
    }

    @Test
    fun theBoxNumberIsAskedAgainAfterTheServiceAppGaveNone() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Makes the package manager report an app with this package name as installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.lorranix.service" })
        // getInstance returns a shared provider, so the activity is released at the end to keep it
        // out of later tests.
        val provider = STBUniqProvider.getInstance().apply { setActivity(activity) }

        val cancelled = provider.getStbUniq().test()
        // Request code 375 must match the one the provider waits for; the cancelled result fails
        // the first pending request with NotOkResultException.
        provider.handleOnActivityResult(375, Activity.RESULT_CANCELED, null)
        // After the failure, a new request asks again, and the OK result's UN extra delivers SN1.
        val answered = provider.getStbUniq().test()
        provider.handleOnActivityResult(375, Activity.RESULT_OK, Intent().putExtra("UN", "SN1"))
        provider.releaseActivity()

        cancelled.assertError(NotOkResultException::class.java)
        answered.assertValue("SN1")
    }
}
