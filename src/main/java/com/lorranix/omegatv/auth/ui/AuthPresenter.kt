package com.lorranix.omegatv.auth.ui

import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.android.ResourceProvider
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import javax.inject.Inject

/**
 * What the activation screen tells the user about this device and about a failed sign-in.
 */
class AuthPresenter @Inject constructor(
    private val connectionChecker: ConnectionChecker,
    private val accessTokenManager: AccessTokenManager,
    private val resourceProvider: ResourceProvider
) {

    /**
     * The device's number with the operator, known once a sign-in has answered; null before.
     */
    fun deviceUniq(): String? = accessTokenManager.getAccessToken()?.uniqueId

    /**
     * No network comes first; then the server's own message; else a general one.
     */
    fun errorMessage(throwable: Throwable): String = when {
        !connectionChecker.isNetworkAvailable() -> resourceProvider.getString(R.string.auth_error_no_connection)
        throwable is ApiException && !throwable.message.isNullOrBlank() -> throwable.message!!
        else -> resourceProvider.getString(R.string.auth_error_general)
    }
}
