/*
 * Maps a promo response to a promo period with the same start and end times.
 */
package com.lorranix.omegatv.auth.domain.model

import com.lorranix.omegatv.auth.response.PromoResponse

fun PromoResponse.toPromoPeriod(): PromoPeriod {
    // Unmatched types fall back to SMALL.
    val promoType = when (this.type) {
        PromoResponse.small() -> PromoKind.SMALL
        PromoResponse.big() -> PromoKind.BIG
        PromoResponse.paused() -> PromoKind.PAUSED
        else -> PromoKind.SMALL
    }

    return PromoPeriod(
        promoType,
        this.startTime,
        this.endTime
    )
}
