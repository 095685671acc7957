/*
 * Contract over the current user: local reads and writes are plain calls, while syncUser and
 * fetchUser suspend and must be called from a coroutine.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.User

/**
 * A single current user: getUser and clearUser take no id or key.
 */
internal interface UserRepository {
    fun clearUser()

    fun isLoggedIn(): Boolean

    fun setEndUserId(endUserId: String)

    fun getUser(): User?

    suspend fun syncUser()

    suspend fun fetchUser()

}
