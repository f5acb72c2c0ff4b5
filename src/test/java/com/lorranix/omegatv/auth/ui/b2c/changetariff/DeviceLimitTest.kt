/*
 * Tests InfoChangeTariffViewModel's watch-on-base flow and its device limit warning. The
 * repositories are objects: users returns the current user, or fails with UnknownHostException
 * when offline; tariffs counts changeOnBaseTariff calls in baseChanges; and every device call
 * throws. viewModel builds a model for the current device uniq tv. watchBase swaps in a user,
 * clicks, drains the main looper and reports whether the model navigated up. Schedulers are
 * trampolined so use cases finish inline, and the tariff_change_noted flag is read straight from
 * AuthUiPreferences.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff

import android.app.Application
import android.content.Context
import android.os.Looper
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.domain.usecases.ChangeTariffUseCase
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.domain.usecases.UnbindDeviceUseCase
import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.Device
import com.lorranix.mapper.DeviceActivationCode
import com.lorranix.mapper.Gender
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import com.lorranix.mapper.User
import com.lorranix.omegatv.auth.ui.base.ViewCommand
import com.lorranix.omegatv.auth.ui.config.EventTracker
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import com.lorranix.repositories.DeviceRepository
import com.lorranix.repositories.TariffRepository
import com.lorranix.repositories.UserRepository
import com.lorranix.session.B2CSessionManager
import com.lorranix.session.SessionStore
import com.lorranix.tools.analytics.AnalyticsManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceLimitTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Read by the users repository at call time, so reassigning it changes what the next load
     * returns.
     */
    private var user = user(active = false)
    /**
     * Counts each subscription to changeOnBaseTariff, so a count of 2 means two base tariff
     * changes were applied.
     */
    private var baseChanges = 0
    private var offline = false

    private val users = object : UserRepository {
        // fromCallable delays the throw until subscription, so the offline failure travels through
        // Rx as an error.
        override fun getUserInfo(): Single<User> = Single.fromCallable { if (offline) throw UnknownHostException() else user }
    }

    private val tariffs = object : TariffRepository {
        // The base tariff has id 1 and price 0; the copy adds tariff 2 at 129.
        private val info = TariffInfo(1, "Base", 0f, "UAH", 30, "", 0)
        override fun getPriceTariffs(): Single<List<TariffInfo>> = Single.just(listOf(info, info.copy(id = 2, price = 129f)))
        override fun changeOnBaseTariff(): Completable = Completable.fromAction { baseChanges++ }
        // These throw when called rather than on subscription, so any use fails the test at once.
        override fun getCurrentTariff(): Single<Tariff> = throw UnsupportedOperationException()
        override fun getAvailableTariffs(): Single<List<Tariff>> = throw UnsupportedOperationException()
        override fun changeCurrentTariff(tariff: Tariff): Single<Int> = throw UnsupportedOperationException()
        override fun getListChannelsOfBiggerTariff(tariff: Tariff): Single<List<ChannelInfo>> = throw UnsupportedOperationException()
        override fun channelInfo(): Single<List<ChannelInfo>> = throw UnsupportedOperationException()
    }

    private val devices = object : DeviceRepository {
        override fun getDeviceActivationCode(): Single<DeviceActivationCode> = throw UnsupportedOperationException()
        override fun updateComment(device: Device, comment: String): Completable = throw UnsupportedOperationException()
        override fun deleteDevice(id: Int): Completable = throw UnsupportedOperationException()
        override fun unlinkDevice(id: Int): Completable = throw UnsupportedOperationException()
    }

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /**
     * Every user has the Premium tariff with maxDevicesBase = 3 and the given isActive flag, and
     * each uniq becomes a Device whose id is its index.
     */
    private fun user(active: Boolean, vararg uniqs: String) = User(
        "Ann", "Lee", Gender.FEMALE, "", listOf("380501234567"), emptyList(),
        Tariff(2, "Premium", "", 129f, "UAH", maxDevicesBase = 3, isActive = active), 50f, emptyList(),
        uniqs.mapIndexed { i, uniq -> Device(i, uniq) }, null, null
    )

    /**
     * currentDeviceUniq is set to tv, so a device with uniq tv is this box.
     */
    private fun viewModel(): InfoChangeTariffViewModel {
        val schedulers = SchedulerProvider()
        return InfoChangeTariffViewModel(
            B2CSessionManager(SessionStore(MemoryPreferenceStore())),
            GetUserInfoUseCase(users, schedulers),
            ChangeTariffUseCase(tariffs, schedulers),
            UnbindDeviceUseCase(devices),
            GetAvailableTariffsUseCase(tariffs, schedulers),
            schedulers,
            ResourceProvider(context),
            PreferencesHelper(context),
            EventTracker(AnalyticsManager())
        ).apply { currentDeviceUniq = "tv" }
    }

    private fun noted() = context.getSharedPreferences("AuthUiPreferences", Context.MODE_PRIVATE)
        .getBoolean("tariff_change_noted", false)

    /** Runs "watch on base" for the user; true when the screen was left for the base tariff. */
    private fun watchBase(user: User): Boolean {
        this.user = user
        val viewModel = viewModel()
        viewModel.onWatchBaseClick()
        // Drains the main looper so posted commands are delivered before value is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads only the latest command.
        return viewModel.commands().value is ViewCommand.NavigateUp
    }

    @Test
    fun theBaseTariffTakesOneDeviceThisOneOrAFreeSlot() {
        // With no devices, a free slot exists, so the base tariff is applied and the screen is
        // left.
        assertTrue(watchBase(user(active = false)))
        // With only this box bound, the base tariff is also applied.
        assertTrue(watchBase(user(active = false, "tv")))
        assertEquals(2, baseChanges)
        // Both successes set the noted flag.
        assertTrue(noted())

        // One other device fills the single base slot, so nothing changes and the screen stays.
        assertEquals(false, watchBase(user(active = false, "phone")))
        // This box plus another is two devices, so nothing changes here either.
        assertEquals(false, watchBase(user(active = false, "tv", "phone")))
        assertEquals(2, baseChanges)
    }

    @Test
    fun aPaidUpAccountLeavesWithoutChangingItsTariff() {
        // An active tariff leaves the screen without calling changeOnBaseTariff, and still sets
        // the noted flag.
        assertTrue(watchBase(user(active = true, "tv")))
        assertEquals(0, baseChanges)
        assertTrue(noted())
    }

    @Test
    fun aLoadWithoutNetworkFailsWithoutAnUnhandledError() {
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        // Set before construction, so any user load started by the model fails with
        // UnknownHostException.
        offline = true

        // Only construction runs, and any failure it triggers must be handled inside the model.
        viewModel()

        assertEquals(emptyList<Throwable>(), unhandled)
    }

    @Test
    fun tooManyDevicesShowTheWarningWithTheDeviceList() {
        this.user = user(active = false, "tv", "phone")
        val viewModel = viewModel()
        // The state is read without draining the looper.
        viewModel.onWatchBaseClick()

        val state = viewModel.viewState.value!!
        assertEquals(WarningType.MAX_DEVICE_BASE, viewModel.warningType)
        assertEquals("Too many devices", state.titleMsg)
        // isCurrent is true only for tv, the entry matching currentDeviceUniq, in list order.
        assertEquals(listOf(true, false), state.devices!!.map { it.isCurrent })
        assertTrue(state.showSubscribeButton)
    }
}
