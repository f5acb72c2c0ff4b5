/*
 * Declares a contract that supplies user info as a single emission.
 */
package com.lorranix.repositories

import com.lorranix.mapper.User
import io.reactivex.Single

interface UserRepository {
    fun getUserInfo(): Single<User>
}
