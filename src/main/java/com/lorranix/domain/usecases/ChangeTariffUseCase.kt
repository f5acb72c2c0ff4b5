/*
 * Changes the current tariff through the tariff repository and wraps the repository's integer
 * result in a Result, or switches to the base tariff.
 */
package com.lorranix.domain.usecases

import com.lorranix.common.SchedulerProvider
import com.lorranix.mapper.Tariff
import com.lorranix.repositories.TariffRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class ChangeTariffUseCase @Inject constructor(
    private val tariffRepository: TariffRepository,
    private val rxSchedulerProvider: SchedulerProvider
) {

    /**
     * The repository call is subscribed on the io scheduler, and the change type it emits is
     * passed into Result unchanged.
     */
    fun changeTariff(tariff: Tariff): Single<Result> {
        return tariffRepository.changeCurrentTariff(tariff)
            .subscribeOn(rxSchedulerProvider.io())
            .map { Result(it) }
    }

    fun changeOnBaseTariff(): Completable {
        return tariffRepository.changeOnBaseTariff()
    }

    data class Result(val changeType: Int)
}
