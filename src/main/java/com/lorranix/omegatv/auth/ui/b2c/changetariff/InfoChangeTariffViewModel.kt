/*
 * Shows a tariff-change or device-limit screen and handles the user's choice to stay on the base
 * tariff, pay for premium, or unbind a device. Loading fetches the user and then the tariff
 * comparison, caching both, and setupView turns them into a new ResolverViewState according to
 * warningType. The base-tariff path re-fetches the user, checks the device count against
 * MAX_DEVICE_IN_BASE, and either switches the tariff or only closes the screen. It records the
 * switch in preferences in both cases. Navigation leaves through view commands, the payment event,
 * or resultDispatcher, which must be assigned before onBack is called.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.core.exceptions.CanceledException
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.config.EventTracker
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.omegatv.auth.ui.base.SingleLiveEvent
import com.lorranix.omegatv.auth.ui.base.ViewCommand
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.mapper.Device
import com.lorranix.mapper.TariffInfo
import com.lorranix.mapper.User
import com.lorranix.mapper.markCurrentDevice
import com.lorranix.session.B2CSessionManager
import com.lorranix.domain.usecases.ChangeTariffUseCase
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.domain.usecases.UnbindDeviceUseCase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class InfoChangeTariffViewModel @Inject constructor(
    private val b2CSessionManager: B2CSessionManager,
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val changeTariffUseCase: ChangeTariffUseCase,
    private val unbindDeviceUseCase: UnbindDeviceUseCase,
    private val getAvailableTariffsUseCase: GetAvailableTariffsUseCase,
    private val schedulerProvider: SchedulerProvider,
    private val resourceProvider: ResourceProvider,
    private val preferencesHelper: PreferencesHelper,
    private val eventTracker: EventTracker
) : BaseViewModel() {

    companion object {
        /**
         * Fallback price for the progress calculation while premiumTariff is null, for example
         * when no tariff comparison has loaded yet.
         */
        const val DEFAULT_PRICE_PREMIUM = 129f
        /**
         * Number of devices the base tariff allows. Both the overflow checks and the free-slot
         * check compare the bound device count against it.
         */
        const val MAX_DEVICE_IN_BASE = 1
    }

    enum class NavigationEvent {
        TO_PAYMENT;
    }

    /**
     * Must be assigned before onBack runs; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultDispatcher: ResultDispatcher

    var customerBlocked = false

    private var user: User? = null
    private var pairTariffCompare: Pair<TariffInfo, TariffInfo>? = null
    private var premiumTariff: TariffInfo? = null

    /**
     * Identifies this device among user.devices. It is used both to mark the current device in the
     * list and to decide whether it is already bound.
     */
    var currentDeviceUniq: String = ""
    /**
     * Read by setupView only when data arrives, so a value assigned after construction still
     * counts if it is set before load completes.
     */
    var warningType: WarningType = WarningType.NONE

    /**
     * Starts with a default value, so valueWithLast never finds it empty.
     */
    private val viewStateMutable = MutableLiveData(ResolverViewState.default)
    private val errorMsgMutable = MutableLiveData<String>()

    val viewState: LiveData<ResolverViewState> = viewStateMutable
    val navigationEvent = SingleLiveEvent<NavigationEvent>()
    val errorMsg: LiveData<String> = errorMsgMutable

    init {
        // Runs at construction, before the owner can set warningType or currentDeviceUniq. The
        // result is applied later on the UI scheduler.
        load()
    }

    private fun load() {
        log("load: $warningType")
        // User info, then tariffs, in sequence. A failure at either step is only logged, and the
        // view keeps its previous state.
        addDisposable(
            updateUserInfo()
                .compose(updateTariffsInfo())
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onError = { log("load [onError] : $it") },
                    onSuccess = { user -> setupView(user) }
                )
        )
    }

    private fun updateUserInfo(): Single<User> {
        return getUserInfoUseCase.getUserInfo().doOnSuccess { user = it }
    }

    /**
     * Runs the comparison request after the upstream value arrives and re-emits that value
     * unchanged. An error from the comparison request fails the whole chain.
     */
    private fun <T> updateTariffsInfo(): SingleTransformer<T, T> {
        return SingleTransformer {
            it.flatMap { t ->
                getAvailableTariffsUseCase.getCompareTariffInfo()
                    .doOnSuccess { premiumTariff = it.second }
                    .doOnSuccess { pairTariffCompare = it }
                    .map { t }
            }
        }
    }

    fun onSubscribeClick() {
        eventTracker.trackEvent("change_tariff")
        navigateToPaymentTariff()
    }

    fun onChangePhoneClick() {
        navigateToLogin()
    }

    fun onBack() {
        resultDispatcher.dispatchError(CanceledException())
    }

    private fun setupView(user: User) {
        log("setupView: $warningType")
        log("setupView: $user")
        when (warningType) {
            WarningType.MAX_DEVICE_BASE -> {
                // Only this branch clears isLoading. Fields not named in a copy keep their
                // previous values.
                viewStateMutable.valueWithLast {
                    it.copy(
                        isLoading = false,
                        titleMsg = resourceProvider.getString(R.string.max_count_devices),
                        warningMaxDevicesMsg = resourceProvider.getString(
                            R.string.max_count_devices_promo,
                            user.phones.first(),
                            user.tariff.maxDevicesBase.toString(),
                            MAX_DEVICE_IN_BASE.toString()
                        ),
                        devices = user.devices.markCurrentDevice(currentDeviceUniq),
                        pairCompareTariff = null,
                        showDevices = true,
                        showTariffChanged = false,
                        showSubscribeButton = true,
                        monthlyCommitmentProgress = user.progressFor(
                            premiumTariff = premiumTariff?.price
                                ?: DEFAULT_PRICE_PREMIUM
                        )
                    )
                }
            }

            // Hides the subscribe button and progress but leaves pairCompareTariff and isLoading
            // as they were.
            WarningType.MAX_DEVICE_PREMIUM -> {
                viewStateMutable.valueWithLast {
                    it.copy(
                        titleMsg = resourceProvider.getString(R.string.max_count_devices),
                        warningMaxDevicesMsg = resourceProvider.getString(
                            R.string.max_count_devices_premium_change_phone,
                            user.phones.first(),
                            user.tariff.maxDevicesBase.toString(),
                            user.tariff.maxDevicesPremium.toString()
                        ),
                        devices = user.devices.markCurrentDevice(currentDeviceUniq),
                        showDevices = true,
                        showTariffChanged = false,
                        showSubscribeButton = false,
                        monthlyCommitmentProgress = null
                    )
                }
            }

            WarningType.CHANGE_TARIFF -> {
                viewStateMutable.valueWithLast {
                    it.copy(
                        titleMsg = resourceProvider.getString(R.string.tariff_has_been_changed),
                        warningMaxDevicesMsg = null,
                        devices = null,
                        pairCompareTariff = pairTariffCompare!!,
                        showDevices = false,
                        showTariffChanged = true,
                        showSubscribeButton = true,
                        monthlyCommitmentProgress = user.progressFor(
                            premiumTariff = premiumTariff?.price
                                ?: DEFAULT_PRICE_PREMIUM
                        )
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Re-fetches the user so the device check uses fresh data rather than the state cached by
     * load.
     */
    fun onWatchBaseClick() {
        eventTracker.trackEvent()
        addDisposable(
            updateUserInfo()
                .doOnSuccess { showWarningMaxDeviceIfNecessary(it) }
                .map { Pair(it.isActive, canChangeTariffOnBase(it)) }
                .flatMapCompletable {
                    // Pair.second is the device check and Pair.first is isActive. An active user
                    // only has the change noted and the screen closed, without calling the use
                    // case.
                    if (it.second) {
                        if (it.first) {
                            Completable.complete()
                                .doOnComplete { noteTariffChangeOnBase() }
                                .doOnComplete { navigateBack() }
                        } else {
                            changeTariffUseCase.changeOnBaseTariff()
                                .doOnComplete { noteTariffChangeOnBase() }
                                .doOnComplete { navigateBack() }
                        }
                    } else {
                        // When the device check fails, nothing is changed. Any warning comes from
                        // showWarningMaxDeviceIfNecessary.
                        Completable.complete()
                    }
                }
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onError = { log("onWatchBasicClick [onError] : $it") },
                    onComplete = {}
                )
        )
    }

    fun onSuccessPayment() {
        // Also reached from unbindDevice when the current device was the one removed.
        b2CSessionManager.clearSession()
        navigateBack()
    }

    private fun showWarningMaxDeviceIfNecessary(user: User) {
        val maxDeviceOverflow = user.devices.size > MAX_DEVICE_IN_BASE
        val hasCurrentDevice = user.hasDevice(currentDeviceUniq)
        // Switches to the base warning at most once. Example: devices.size is 2 with a limit of 1,
        // so overflow is true and the warning is shown. With 0 devices and the current device
        // unbound, the warning is shown too, even though canChangeTariffOnBase returns true.
        if (warningType != WarningType.MAX_DEVICE_BASE && (maxDeviceOverflow || !hasCurrentDevice)) {
            Completable
                .fromAction {
                    warningType = WarningType.MAX_DEVICE_BASE
                    setupView(user)
                }
                .subscribeOn(schedulerProvider.ui())
                .subscribe()
        }
    }

    // True when a free slot is left for a device that is not bound yet,
    // or when the current device is bound and the base limit is not exceeded.
    private fun canChangeTariffOnBase(user: User): Boolean {
        val deviceOverflow = user.devices.size > MAX_DEVICE_IN_BASE
        val hasCurrentDevice = user.hasDevice(currentDeviceUniq)
        // Example with a limit of 1: 0 devices and the current device unbound gives 1-0>0, so
        // true. 1 device that is the current one gives no overflow, so true. 1 other device gives
        // false. 2 devices including the current one overflow, so false.
        return (MAX_DEVICE_IN_BASE - user.devices.size > 0 && !hasCurrentDevice) ||
                hasCurrentDevice && !deviceOverflow
    }

    fun unbindDevice(device: Device) {
        addDisposable(
            unbindDeviceUseCase.unbind(device)
                .andThen(updateUserInfo())
                .observeOn(schedulerProvider.ui())
                .doOnSuccess {
                    // Runs on the UI scheduler before onSuccess, so the branches below still run
                    // after the session is cleared.
                    if (device.isCurrent) {
                        onSuccessPayment()
                    }
                }
                .subscribeBy(
                    onError = { throwable ->
                        if (throwable is ApiException) {
                            // Only this API error code triggers a full reload. Every other error
                            // is ignored silently.
                            if (throwable.code == 1907) {
                                load()
                            }
                        }
                    },
                    onSuccess = { user ->
                        if (warningType == WarningType.MAX_DEVICE_PREMIUM) {
                            // Under the premium warning, a blocked user leaves the screen and any
                            // other user sees the refreshed device list.
                            if (user.isBlocked) {
                                navigateBack()
                            } else {
                                setupView(user)
                            }
                        }
                        if (warningType == WarningType.MAX_DEVICE_BASE) {
                            // Under the base warning, the unbind may have freed enough slots, so
                            // the switch to base is attempted right away.
                            if (canChangeTariffOnBase(user)) {
                                changeTariffOnBase(user)
                            } else {
                                setupView(user)
                            }
                        }
                    }
                )
        )
    }

    private fun changeTariffOnBase(user: User) {
        val completable =
            if (canChangeTariffOnBase(user))
                if (user.isActive) {
                    Completable.complete().doOnComplete { navigateBack() }
                } else
                    changeTariffUseCase.changeOnBaseTariff().doOnComplete { navigateBack() } // Меняем тариф на базовый
            else
                Completable.complete()

        addDisposable(
            completable
                .observeOn(schedulerProvider.ui())
                .doOnComplete { noteTariffChangeOnBase() }
                .subscribeBy(
                    onError = {},
                    onComplete = {}
                )
        )
    }

    private fun noteTariffChangeOnBase() {
        // Persists the flag that the switch to base has happened.
        preferencesHelper.setTariffChangeNoted(true)
    }

    private fun navigateToPaymentTariff() {
        navigationEvent.postValue(NavigationEvent.TO_PAYMENT)
    }

    private fun navigateToLogin() {
        sendCommand(ViewCommand.NavigateTo(InfoChangeTariffFragmentDirections.actionGlobalIntroFragment()))
    }

    private fun navigateBack() {
        sendCommand(ViewCommand.NavigateUp)
    }

    // Replaces the current value with the mapped one; fails if no value has been set yet.
    inline fun <reified T> MutableLiveData<T>.valueWithLast(map: (T) -> T) {
        val last = value
            ?: throw NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")
        value = map(last)
    }

}
