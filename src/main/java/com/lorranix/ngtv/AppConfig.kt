package com.lorranix.ngtv

/**
 * Settings of this build of the app (ConfigModule). This variant is a release build.
 */
class AppConfig(
    val additionalBgVisible: Boolean,
    val menuVisible: Boolean,
    val ignoreResEnabled: Boolean,
    val hasMultiPlatformApps: Boolean
) {
    fun isDebug() = false

    /** Crash reports are collected in release builds. */
    fun crashlyticsSetting() = !isDebug()

    fun isMultiPlatform() = hasMultiPlatformApps
}
