package com.lorranix.common.device

/**
 * AndroidTv: a certified TV with the leanback launcher; STB: a TV box without it (TV UI mode or no
 * touchscreen); Other: phones and tablets.
 */
enum class DeviceType { AndroidTv, STB, Other }
