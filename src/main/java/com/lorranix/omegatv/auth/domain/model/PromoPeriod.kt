package com.lorranix.omegatv.auth.domain.model

enum class PromoKind { SMALL, BIG, PAUSED }

/**
 * A promo period from start to end, in Unix seconds.
 */
class PromoPeriod(val kind: PromoKind, val start: Long, val end: Long)
