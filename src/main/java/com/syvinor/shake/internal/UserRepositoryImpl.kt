/*
 * Reads and writes the single DbUser row through ShakeDao and maps it to User for callers.
 * setEndUserId marks the row unsynced. fetchUser registers the row and stores the returned id.
 * syncUser pushes later changes for an already registered user.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.User

/**
 * Keeps the one user in the database. fetchUser registers it with the backend, which answers with
 * the user id that chat and tickets use; syncUser sends a registered user's later changes.
 */
internal class UserRepositoryImpl(
    private val db: ShakeDao,
    private val api: ShakeApi,
    private val mapper: UserMapper
) : UserRepository {

    override fun getUser(): User? = db.getUser()?.let { mapper.mapToUser(it) }

    /**
     * True only once a non-empty id has been stored; a missing row or a null id gives false.
     */
    override fun isLoggedIn(): Boolean = !db.getUser()?.userId.isNullOrEmpty()

    override fun clearUser() = db.deleteUser()

    /**
     * Stores the host app's end-user id, to be synced.
     */
    override fun setEndUserId(endUserId: String) {
        // Without a row, a fresh DbUser is created; an existing row keeps its userId and metadata.
        val user = db.getUser() ?: DbUser()
        db.insertUser(user.copy(endUserId = endUserId, isSynced = false))
    }

    override suspend fun fetchUser() {
        val user = db.getUser() ?: return
        // A null end user id is sent as an empty string. A call that throws leaves the row
        // unchanged, because insertUser is never reached.
        val response = api.registerUser(RegisterUserRequest(user.endUserId ?: "", user.metadata))
        db.insertUser(user.copy(userId = response.id, isSynced = true))
    }

    override suspend fun syncUser() {
        val user = db.getUser() ?: return
        val response = api.updateUser(user.userId ?: "", UpdateUserRequest(user.endUserId ?: "", user.metadata))
        // An unsuccessful status leaves isSynced false, so the change stays pending.
        if (response.isSuccessful) db.insertUser(user.copy(isSynced = true))
    }
}
