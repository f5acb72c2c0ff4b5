package com.lorranix.repositories

import io.reactivex.Single

interface AuthRepository {
    /**
     * Asks for a code to be sent to the phone; gives the id of this attempt.
     */
    fun checkin(phone: Long): Single<String>

    /**
     * Sends back the code of the attempt; gives the account's token.
     */
    fun activate(code: Int, tempId: String): Single<String>

    /**
     * Signs the phone in again; gives a new token.
     */
    fun refreshToken(phone: Long): Single<String>
}
