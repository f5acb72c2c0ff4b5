/*
 * Drives the phone sign-in screen end to end under Robolectric: a LoginFragment inside a small
 * host activity, backed by a LoginViewModel whose repositories, services and OkHttp clients are
 * real and whose HTTP calls all go to one MockWebServer. Each test queues server answers in the
 * order the screen will ask for them, acts on the views, then reads back the requests sent, the
 * field errors, the saved B2C session and the session handed to the host. setUp swaps the Rx
 * schedulers for trampoline so every click finishes its network work before the next assertion. A
 * second test checks when a DialogBundle's primary and dismiss actions run.
 */
package com.lorranix.omegatv.auth.ui.b2c.login

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy
import com.lorranix.core.AuthConfig
import com.lorranix.core.EndpointConfig
import com.lorranix.core.session.Session
import com.lorranix.data.repository.AuthRepositoryImpl
import com.lorranix.data.repository.DeviceRepositoryImpl
import com.lorranix.data.repository.ProfileRepositoryImpl
import com.lorranix.di.ApiB2CModule
import com.lorranix.di.AuthB2CModule
import com.lorranix.domain.PhoneAuthMethod
import com.lorranix.domain.usecases.GetDeviceActivationCodeUseCase
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.omegatv.auth.data.storage.ApiAnswerCache
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.device.DeviceIdentifierProvider
import com.lorranix.omegatv.auth.device.MacAddressReader
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.di.AuthNetworkModule
import com.lorranix.omegatv.auth.domain.AuthRequestCreator
import com.lorranix.omegatv.auth.domain.Authenticator
import com.lorranix.omegatv.auth.domain.internal.AccessToken
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.b2c.DialogBundle
import com.lorranix.omegatv.auth.ui.b2c.show
import com.lorranix.omegatv.auth.ui.config.EventTracker
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import com.lorranix.session.AuthTokenInterceptor
import com.lorranix.session.B2CSessionManager
import com.lorranix.session.SessionStore
import com.lorranix.tools.analytics.AnalyticsManager
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneSignInTest {

    /** Hosts the screen as the auth activity does: it injects the factory and takes the result. */
    class HostActivity : AppCompatActivity(), HasAndroidInjector, ResultDispatcher {
        lateinit var factory: ViewModelProvider.Factory
        var session: Session? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so it applies to every view inflated
            // afterwards, including the fragment's layout with its TextInputLayouts.
            setTheme(ua.undernet.tv.R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        /**
         * Every injection target is cast to LoginFragment, so injecting anything else would throw
         * ClassCastException; the fragment receives the test's factory, which has to be assigned
         * before the fragment is attached.
         */
        override fun androidInjector() = AndroidInjector<Any> { (it as LoginFragment).viewModelFactory = factory }

        /**
         * Kept so the test can check which session, and so which token, reached the host.
         */
        override fun dispatchSuccess(session: Session) {
            this.session = session
        }

        /**
         * Rethrows, so any error the screen dispatches fails the test at once instead of passing
         * unseen.
         */
        override fun dispatchError(throwable: Throwable) = throw throwable
    }

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One in-memory session manager is shared by the token interceptor, the phone sign-in and the
     * repositories, and the assertions read it directly.
     */
    private val b2cSessions = B2CSessionManager(SessionStore(MemoryPreferenceStore()))
    /**
     * Every Timber message lands here, so the final check can search all of them for the phone,
     * code or tokens.
     */
    private val log = mutableListOf<String>()

    @Before
    fun setUp() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { log.add(message) }
        })
        // Trampoline runs scheduled work on the calling thread, so anything scheduled on the
        // main-thread, io or new-thread scheduler completes before performClick returns and the
        // assertions never race the requests.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Resetting the plugins and uprooting the tree keeps the trampoline schedulers and this
        // instance's log list out of later tests.
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
        Timber.uprootAll()
        server.shutdown()
    }

    private fun viewModel(): LoginViewModel {
        val url = server.url("/").toString()
        // The server URL goes into two positions of the config, so the auth service and the B2C
        // API both reach this server.
        val endpoints = EndpointConfig(false, "", url, url, "")
        val schedulers = SchedulerProvider()
        val interceptor = AuthTokenInterceptor(b2cSessions)
        val authRepository = AuthB2CModule().run {
            AuthRepositoryImpl(provideAuthService(provideOkHttpClient(interceptor, provideB2CLoggingInterceptor(), emptySet()), endpoints), schedulers)
        }
        val api = ApiB2CModule().run { provideApiB2CService(provideOkHttpClient(emptySet(), provideHttpInterceptor()), interceptor, endpoints) }

        val config = AuthConfig(false, true, false, false, 106, true, false)
        val tokens = AccessTokenManager(PreferenceStoreStrategy(MemoryPreferenceStore(), AccessToken.AccessTokenSerializer(), "token"))
        val network = AuthNetworkModule()
        val userAgent = UserAgentProvider(context)
        val service = network.provideAuthService(network.provideAuthOkHttpClient(userAgent, tokens, network.authHttpLoggingInterceptor(), emptySet()), endpoints)
        // A fixed Ethernet address and no Wi-Fi address keep device identification independent of
        // the machine running the test.
        val macs = object : MacAddressReader(context) {
            override fun getEthMac() = "aa:bb:cc:dd:ee:ff"
            override fun getWifiMac() = null
        }
        val preferences = AuthPreferences(context)
        val creator = AuthRequestCreator(config, service, DeviceIdentifierProvider(context, config, macs, preferences), userAgent, tokens,
            STBUniqProvider.getInstance(), macs, preferences)

        return LoginViewModel(
            PhoneAuthMethod(authRepository, b2cSessions),
            GetDeviceActivationCodeUseCase(DeviceRepositoryImpl(b2cSessions, authRepository, api, schedulers)),
            GetUserInfoUseCase(ProfileRepositoryImpl(api, schedulers, authRepository, b2cSessions), schedulers),
            Authenticator(schedulers, tokens, ApiAnswerCache(MemoryPreferenceStore()), creator, config),
            schedulers, ResourceProvider(context), PreferencesHelper(context), EventTracker(AnalyticsManager())
        )
    }

    /**
     * takeRequest returns null after the 5 s timeout, and the !! turns a request that never came
     * into a failure instead of a hang.
     */
    private fun request() = server.takeRequest(5, TimeUnit.SECONDS)!!

    /**
     * MockWebServer hands out enqueued answers in order, so each answer has to be queued before
     * the request it belongs to.
     */
    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun theMaskedNumberGetsACodeAndTheCodeSignsInAndKeepsTheSession() {
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        val host = controller.get()
        val viewModel = viewModel()
        // The factory always returns the one view model built above, whatever class is asked for.
        host.factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }
        // setup runs the host through its lifecycle to resumed; commitNow then attaches the
        // fragment synchronously, so its views can be looked up on the next line.
        controller.setup()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, LoginFragment()).commitNow()
        val phone = host.findViewById<AppCompatEditText>(R.id.et_phone)
        val code = host.findViewById<AppCompatEditText>(R.id.et_code)
        // Returns the error text shown under a field, or null when none is set.
        fun error(id: Int) = host.findViewById<TextInputLayout>(id).error?.toString()

        // Six digits are refused on the device: the phone field shows an error and requestCount
        // stays 0.
        phone.setText("050123")
        host.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Enter the full phone number", error(R.id.til_phone))
        assertEquals(0, server.requestCount)

        answer("""{"success":{"tempid":"t1"}}""")
        phone.setText("0501234567")
        // The field masks ten typed digits: 0501234567 shows as +38 (050) 123-45-67, while the
        // request below sends only digits with the country code, 380501234567.
        assertEquals("+38 (050) 123-45-67", phone.text.toString())
        host.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("phone=380501234567", request().body.readUtf8())
        // After the tempid answer the phone container hides and the code container shows the
        // number as +380501234567.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.containerCode).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.containerPhone).visibility)
        assertEquals("+380501234567", host.findViewById<TextView>(R.id.tvNumberPhone).text.toString())

        // The rejected code is sent with tempid t1 from the earlier answer, and error_msg appears
        // under the code field while neither a B2C session nor a host session exists.
        answer("""{"error":1001,"error_msg":"wrong code"}""")
        code.setText("1111")
        host.findViewById<View>(R.id.btnSendCode).performClick()
        assertEquals("code=1111&tempid=t1", request().body.readUtf8())
        assertEquals("wrong code", error(R.id.til_code))
        assertNull(b2cSessions.session)
        assertNull(host.session)

        // Three answers in the order the accepted code triggers them: the B2C token, the /auth
        // answer with uniq u1 and op-token, then user info whose device list holds u1.
        answer("""{"success":{"token":"tok"}}""")
        answer("""{"success":{"uniq":"u1","token":"op-token"}}""")
        answer("""{"success":{"user":{"firstName":"","lastName":"","gender":0,"birthDate":"","phones":[],"emails":[]},
            "tariff":{"id":1,"name":"","description":"","price":0,"currency":"","active":1},"balance":0,"transactions":[],
            "devices":[{"id":1,"uniq":"u1"}],"mobileDevices":[]}}""")
        code.setText("1234")
        host.findViewById<View>(R.id.btnSendCode).performClick()
        // Only the first two requests are read back; the user-info request takes the third answer
        // without being checked here.
        assertEquals("code=1234&tempid=t1", request().body.readUtf8())
        assertEquals("/auth", request().path)
        // The B2C session keeps the phone token and the number as a Long, while the host receives
        // the session carrying the /auth token.
        assertEquals("tok", b2cSessions.session?.token)
        assertEquals(380501234567L, b2cSessions.session?.phone)
        assertEquals("op-token", host.session?.token)
        // The log keeps neither the phone, the code nor a token.
        assertEquals(emptyList<String>(), log.filter { Regex("380501234567|code=1234|\\btok\\b|op-token").containsMatchIn(it) })
    }

    @Test
    fun aDialogsDismissActionRunsOnceOnBackAndNotAfterItsButton() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val actions = mutableListOf<String>()
        // Showing and dismissing a dialog posts work to the main looper, so each step idles it
        // before checking the actions.
        val looper = shadowOf(Looper.getMainLooper())
        // The dialog gets a primary button labelled Retry and a dismiss action; show returns the
        // Dialog, whose window is searched for the button.
        fun show() = DialogBundle("No network", primaryButton = "Retry" to { actions.add("retry") },
            dismissButton = true to { actions.add("dismissed") }).show(host).also { looper.idle() }

        val views = ArrayList<View>()
        show().window!!.decorView.findViewsWithText(views, "Retry", View.FIND_VIEWS_WITH_TEXT)
        // Pressing Retry must run only its own action, not the dismiss action, although the dialog
        // closes.
        views.single().performClick()
        looper.idle()
        assertEquals(listOf("retry"), actions)

        val dialog = show()
        // A full back press, down then up, on a fresh dialog runs the dismiss action exactly once.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        looper.idle()
        assertEquals(listOf("retry", "dismissed"), actions)
    }
}
