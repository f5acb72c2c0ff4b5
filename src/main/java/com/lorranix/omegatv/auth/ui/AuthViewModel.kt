package com.lorranix.omegatv.auth.ui

import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.core.session.Session
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.tools.analytics.AnalyticsManager
import javax.inject.Inject

/**
 * The auth activity's logic: which sign-in the build uses and where a new session goes.
 */
class AuthViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val userAgentProvider: UserAgentProvider,
    private val authConfig: AuthConfig,
    private val analyticsManager: AnalyticsManager
) {

    /**
     * A B2C build signs in with the account's phone (intro, login); otherwise the device is
     * activated with the operator.
     */
    fun isB2CEnabled(): Boolean = authConfig.auth_b2c_enabled

    /**
     * The session becomes the app's current one (saved, expiry timer armed, listeners told).
     */
    fun onSessionCreated(session: Session) {
        analyticsManager.setUserProperty(PROPERTY_DEVICE_MODEL, userAgentProvider.getDeviceModel())
        sessionManager.currentSession = session
    }

    private companion object {
        const val PROPERTY_DEVICE_MODEL = "device_model"
    }
}
