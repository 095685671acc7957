/*
 * Authenticates the app and registers it with the backend, recording the outcome in
 * AppContextProvider and in two timestamped storages. authenticate requests an OAuth token with
 * the client-credentials grant and, on success, stores the token, the current time and the expiry.
 * registerApp sends the registration and maps the HTTP result to registered and archived flags.
 * Both methods turn any unsuccessful response or thrown exception into false instead of
 * propagating it.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.domain.models.Auth
import retrofit2.HttpException

internal class AuthRepositoryImpl(
    private val authApi: OAuthApi,
    private val shakeApi: ShakeApi,
    private val registeredStorage: TimestampStorage<Boolean>,
    private val archivedStorage: TimestampStorage<Boolean>,
) : AppRegisterService {

    override suspend fun authenticate(clientId: String, clientSecret: String): Boolean {
        try {
            // "client_credentials" is the OAuth 2.0 grant type for an app authenticating with its
            // own id and secret.
            val tokenResponse = authApi.requestOAuthToken("client_credentials", clientId, clientSecret)

            if (!tokenResponse.isSuccessful) {
                // A 401 gets a message pointing at wrong credentials; any other failure code is
                // logged generically.
                if (tokenResponse.code() == 401) {
                    val exception = HttpException(tokenResponse)
                    ShakeLogger.error(
                        "Wrong client id or client secret." +
                                " To find the correct values visit http://dashboard.example",
                        exception
                    )
                } else {
                    val exception = HttpException(tokenResponse)
                    ShakeLogger.error("Fetching access token failed", exception)
                }
                return false
            }

            val accessToken = tokenResponse.body()?.accessToken
            // A missing expiry defaults to 60, while the access token is passed on even when null.
            val expiresIn = tokenResponse.body()?.expiresIn ?: 60
            val currentTimestamp = System.currentTimeMillis()

            AppContextProvider.setAccessToken(accessToken)
            AppContextProvider.setTokenTimestamp(currentTimestamp)
            AppContextProvider.setTokenExpiry(expiresIn)
        } catch (e: Exception) {
            // Any exception, such as a network failure, yields false without being logged.
            return false
        }

        return true
    }

    override suspend fun registerApp(register: AppRegister): Boolean {
        try {
            val registerResponse = shakeApi.registerApp(register)

            val isRegistered: Boolean
            val isArchived: Boolean

            // A 404 is treated as the app being archived, not as a plain failure.
            val isArchivedResponse = registerResponse.code() == 404
            if (registerResponse.isSuccessful) {
                ShakeLogger.debug("Registered app successfully")
                isRegistered = true
                isArchived = false
            } else {
                val exception = HttpException(registerResponse)
                ShakeLogger.debugWithThrowable("Registering app failed", exception)
                if (isArchivedResponse) {
                    isRegistered = true
                    isArchived = true
                } else {
                    // Any other failure code returns before anything is stored, so the earlier
                    // flags stay as they were.
                    return false
                }
            }
            // Example: a 2xx stores registered true and archived false and returns true; a 404
            // stores both as true and returns false.
            AppContextProvider.setAppArchived(isArchived)
            AppContextProvider.setAppRegistered(isRegistered)
            archivedStorage.set(isArchived)
            registeredStorage.set(isRegistered)

            // An archived app is stored as registered but does not count as a successful registration
            return !isArchived
        } catch (e: Exception) {
            return false
        }
    }
}
