package com.lorranix.omegatv.auth.domain.model

import com.lorranix.omegatv.auth.data.api.response.Promo

fun Promo.toPromoPeriod(): PromoPeriod {
    val promoType = when (this.type) {
        Promo.small() -> PromoKind.SMALL
        Promo.big() -> PromoKind.BIG
        Promo.paused() -> PromoKind.PAUSED
        else -> PromoKind.SMALL
    }

    return PromoPeriod(
        promoType,
        this.startTime,
        this.endTime
    )
}
