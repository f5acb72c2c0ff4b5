/*
 * Tests how BaseRepository wraps a request: when the answer carries error 4011 or 4000 it
 * refreshes the token for the saved phone, saves the new token and subscribes to the request once
 * more; other error codes and answers without data fail with ApiException without a refresh. The
 * store starts with phone 380501234567 and token "old", and the AuthRepository object supports
 * only refreshToken, recording each phone and answering "new".
 */
package com.lorranix.repositories

import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.data.transform.mapper.WrapperResponse
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.session.B2CSession
import com.lorranix.session.B2CSessionManager
import com.lorranix.session.SessionStore
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseRepositoryTest {

    private val sessionManager = B2CSessionManager(SessionStore(MemoryPreferenceStore())).apply {
        save(B2CSession(380501234567, "old", 1))
    }
    private val refreshedPhones = ArrayList<Long>()
    private val authRepository = object : AuthRepository {
        override fun checkin(phone: Long): Single<String> = throw UnsupportedOperationException()
        override fun activate(code: Int, tempId: String): Single<String> = throw UnsupportedOperationException()
        override fun refreshToken(phone: Long): Single<String> = Single.fromCallable {
            refreshedPhones.add(phone)
            "new"
        }
    }
    private val repository = BaseRepository(sessionManager, authRepository)

    /** A request answering with the given answers in turn, counting its calls. */
    private class Request(vararg val answers: WrapperResponse<String>) {
        var calls = 0
        // fromCallable runs on every subscription, so each retry counts; with two answers, calls
        // 0, 1 and 2 return answers 0, 1 and 1, the last answer repeating.
        val single: Single<WrapperResponse<String>> = Single.fromCallable { answers[minOf(calls++, answers.size - 1)] }
    }

    private fun error(code: Int) = WrapperResponse<String>(null, code, "error $code")

    @Test
    fun expiredTokenIsRefreshedSavedAndTheRequestRepeated() {
        val request = Request(error(4011), WrapperResponse("data", null, null))

        assertEquals("data", repository.authenticateSingle(request.single).blockingGet())
        assertEquals(2, request.calls)
        assertEquals(listOf(380501234567L), refreshedPhones)
        assertEquals("new", sessionManager.session!!.token)
        assertEquals(380501234567L, sessionManager.session!!.phone)
    }

    @Test
    fun theRepeatedRequestCarriesTheRefreshedToken() {
        // The request reads the saved token on each subscription and succeeds only once it is
        // "new", so the session has to be saved before the retry subscribes.
        val request = Single.fromCallable { if (sessionManager.session!!.token == "new") WrapperResponse("data", null, null) else error(4011) }

        assertEquals("data", repository.authenticateSingle(request).blockingGet())
    }

    @Test
    fun aSecondFailureAfterTheRefreshReachesTheCaller() {
        val request = Request(error(4000))

        // Completable.blockingGet returns the error instead of throwing; the second failure is
        // handed on after exactly one refresh and two calls, with no further retry.
        val result = repository.authenticateCompletable(request.single).blockingGet()

        assertEquals(4000, (result as ApiException).code)
        assertEquals(2, request.calls)
        assertEquals(1, refreshedPhones.size)
    }

    @Test
    fun otherErrorsAndAnswersWithoutDataFailWithoutRefresh() {
        val coded = repository.authenticateSingle(Request(error(1907)).single).test()
        // An answer with neither data nor an error code still fails with ApiException.
        val empty = repository.authenticateSingle(Request(WrapperResponse(null, null, null)).single).test()

        coded.assertError { it is ApiException && it.code == 1907 && it.message == "error 1907" }
        empty.assertError(ApiException::class.java)
        assertTrue(refreshedPhones.isEmpty())
    }
}
