/*
 * Converts price and tariff responses into TariffInfo and Tariff values. The list overload maps
 * each price through the single-item converter and keeps the input order.
 */
package com.lorranix.mapper

import com.lorranix.data.transform.mapper.PriceResponse
import com.lorranix.data.transform.mapper.TariffInfoResponse

fun PriceResponse.toTariffInfo(): TariffInfo {
    return TariffInfo(
        id,
        title,
        price,
        currency,
        duration,
        description,
        discount
    )
}

fun List<PriceResponse>.toTariffInfo(): List<TariffInfo> {
    return this.map { price -> price.toTariffInfo()}
}

// The sixth constructor parameter keeps its default value
fun TariffInfoResponse.toTariff(): Tariff {
    // Any nonzero visible or active flag becomes true, and expirationTime is multiplied by 1000,
    // so 60 becomes 60000.
    return Tariff(
        id,
        name,
        description,
        price ,
        currency,
        imageUrl = imageUrl,
        channelCount = channelCount,
        isVisible = visible != 0,
        isActive = active!= 0,
        expirationTime = expirationTime*1000,
        period = period
        );
}
