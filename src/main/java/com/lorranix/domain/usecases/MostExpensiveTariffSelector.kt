/*
 * Picks the highest-priced available tariff, paired with whether its id equals the current
 * tariff's id; on equal prices maxByOrNull keeps the earliest in the list.
 */
package com.lorranix.domain.usecases

import com.lorranix.mapper.Tariff
import io.reactivex.functions.BiFunction

object MostExpensiveTariffSelector : BiFunction<List<Tariff>, Tariff, Pair<Boolean, Tariff>> {
    override fun apply(listOfTariff: List<Tariff>, currentTariff: Tariff): Pair<Boolean, Tariff> {
        val mostExpensive = listOfTariff.maxByOrNull { it.price }
        // Without any tariff in the list the current one is kept
        return if (mostExpensive != null) Pair(
            mostExpensive.id == currentTariff.id,
            mostExpensive
        ) else Pair(false, currentTariff)
    }
}
