package com.lorranix.omegatv.auth.ui.b2c.changetariff

/**
 * Why the tariff screen opens: too many devices on the base tariff or on the premium one, or the
 * tariff was changed (NONE shows nothing).
 */
enum class WarningType {
    NONE,
    MAX_DEVICE_BASE,
    MAX_DEVICE_PREMIUM,
    CHANGE_TARIFF
}
