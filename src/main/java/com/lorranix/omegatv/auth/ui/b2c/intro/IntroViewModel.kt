package com.lorranix.omegatv.auth.ui.b2c.intro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorranix.common.SchedulerProvider
import com.lorranix.core.exceptions.CanceledException
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase
import com.lorranix.mapper.TariffInfo
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.omegatv.auth.ui.base.ViewCommand
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

/**
 * The B2C intro: the cheapest and the priciest tariff side by side, and the way to sign up.
 */
class IntroViewModel @Inject constructor(
    private val getAvailableTariffsUseCase: GetAvailableTariffsUseCase,
    private val preferencesHelper: PreferencesHelper,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * first is the cheapest tariff, second the priciest.
     */
    data class TariffResult(val first: TariffInfo, val second: TariffInfo)

    private lateinit var resultDispatcher: ResultDispatcher

    private val tariffResultMutable = MutableLiveData<TariffResult>()

    val tariffResult: LiveData<TariffResult> = tariffResultMutable

    fun setResultDispatcher(dispatcher: ResultDispatcher) {
        resultDispatcher = dispatcher
    }

    /**
     * The tariffs are asked each time the screen starts; a failure leaves the panels empty.
     */
    fun onScreenStart() {
        addDisposable(
            getAvailableTariffsUseCase.getCompareTariffInfo()
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onSuccess = { tariffResultMutable.value = TariffResult(it.first, it.second) },
                    onError = { log("onScreenStart [onError] : $it") }
                )
        )
    }

    fun onRegisterClick() {
        sendCommand(ViewCommand.NavigateTo(IntroFragmentDirections.actionIntroFragmentToLoginFragment()))
    }

    /**
     * Leaving the intro ends the sign-in.
     */
    fun onBackPressed() {
        resultDispatcher.dispatchError(CanceledException())
    }
}
