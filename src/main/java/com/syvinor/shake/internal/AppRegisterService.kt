/*
 * Declares the backend calls that register the app and authenticate it with a client id and
 * secret.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister

interface AppRegisterService {

    /**
     * Both are suspend functions resolving to a Boolean result.
     */
    suspend fun registerApp(register: AppRegister): Boolean

    suspend fun authenticate(clientId: String, clientSecret: String): Boolean
}
