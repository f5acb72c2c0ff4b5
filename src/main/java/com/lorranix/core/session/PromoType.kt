package com.lorranix.core.session

/**
 * The promo period a signed-in device is in; a session without promo has none.
 */
enum class PromoType { SMALL_PROMO, BIG_PROMO, PAUSED }
