package com.lorranix.omegatv.auth.device

/**
 * The source of the device id, in the order DeviceIdentifierProvider falls back through them.
 */
enum class HashMode { UNDEFINED, ETH_MAC, WIFI_MAC, AD_ID }
