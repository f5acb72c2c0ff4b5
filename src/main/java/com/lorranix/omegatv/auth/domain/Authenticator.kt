package com.lorranix.omegatv.auth.domain

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.AuthConfig
import com.lorranix.core.exception.NetworkException
import com.lorranix.core.session.SessionInfo
import com.lorranix.core.session.ContentHolder
import com.lorranix.core.session.PromoType
import com.lorranix.core.session.Session
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.omegatv.auth.data.storage.ApiAnswerCache
import com.lorranix.omegatv.auth.domain.internal.AccessToken
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import com.lorranix.omegatv.auth.domain.model.PromoKind
import com.lorranix.omegatv.auth.domain.model.PromoPeriod
import com.lorranix.omegatv.auth.domain.model.toPromoPeriod
import com.lorranix.omegatv.auth.response.AuthResponse
import io.reactivex.Single
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Signs the device in to the operator and makes its session.
 */
class Authenticator internal constructor(
    private val schedulerProvider: SchedulerProvider,
    private val accessTokenManager: AccessTokenManager,
    private val apiAnswerCache: ApiAnswerCache,
    private val authRequestCreator: AuthRequestCreator,
    private val authConfig: AuthConfig
) {

    /**
     * A serverless build signs in anonymously, without a request. Otherwise an answer with
     * "success" is kept (its token as the access token, the whole answer in the cache) and gives
     * the session; an answer without it fails with ApiException(error, error_msg). When the server
     * cannot be reached, the cached answer gives the session, or, with none kept, the sign-in fails
     * with NetworkException.
     */
    fun authenticate(): Single<Session> {
        if (authConfig.auth_serverless_enabled) {
            return Single.fromCallable {
                authConfig.token = ""
                Session("", System.currentTimeMillis(), 0, null, 0, null, NO_SOURCE)
            }
        }
        return authRequestCreator.getStbUniq()
            .subscribeOn(schedulerProvider.ui())
            .observeOn(schedulerProvider.io())
            .flatMap { authRequestCreator.createAuthRequest(it) }
            .map { keepAnswer(it) }
            .onErrorResumeNext { error: Throwable -> if (error is IOException) cachedAnswer(error) else Single.error(error) }
            .map { answer ->
                authConfig.token = answer.token.orEmpty()
                answer.toSession()
            }
    }

    /**
     * This box's number with the operator, known once a sign-in has answered.
     */
    fun deviceUniq(): String? = accessTokenManager.getAccessToken()?.uniqueId

    private fun keepAnswer(answer: AuthResponse): AuthResponse {
        if (!answer.isSuccess) throw ApiException(answer.errorCode ?: 0, answer.errorMessage)
        val uniqueId = answer.uniqueId
        val token = answer.token
        if (uniqueId != null && token != null) {
            accessTokenManager.saveAccessToken(AccessToken(uniqueId, token))
        }
        apiAnswerCache.save(answer)
        return answer
    }

    private fun cachedAnswer(error: IOException): Single<AuthResponse> {
        val answer = apiAnswerCache.apiAnswer
        return if (answer != null) Single.just(answer) else Single.error(NetworkException(error))
    }

    /**
     * The answer carries no token lifetime, so the session has none (SessionMonitor re-checks it
     * after 12 hours). Promo periods count only where the build enables them.
     */
    private fun AuthResponse.toSession(): Session {
        val promo = if (authConfig.promo_enabled) trashedInfo?.toPromoPeriod() else null
        return Session(
            token.orEmpty(),
            System.currentTimeMillis(),
            0,
            promo?.kind?.toPromoType(),
            promo?.daysLeft() ?: 0,
            timeshiftCdn?.takeIf { it.isNotEmpty() }?.let { ContentHolder(it) },
            SessionInfo(playlist.orEmpty(), playlistUrl.orEmpty(), listOfNotNull(epgV3, customCdn, clientIp))
        )
    }

    private fun PromoKind.toPromoType() = when (this) {
        PromoKind.SMALL -> PromoType.SMALL_PROMO
        PromoKind.BIG -> PromoType.BIG_PROMO
        PromoKind.PAUSED -> PromoType.PAUSED
    }

    /**
     * Whole days from now to the end of the period, a started day counting as one.
     */
    private fun PromoPeriod.daysLeft(): Int {
        val leftMs = TimeUnit.SECONDS.toMillis(end) - System.currentTimeMillis()
        val dayMs = TimeUnit.DAYS.toMillis(1)
        return ((leftMs + dayMs - 1) / dayMs).coerceAtLeast(0).toInt()
    }

    private companion object {
        val NO_SOURCE = SessionInfo("", "", emptyList())
    }
}
