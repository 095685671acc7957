package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class AuthenticateUseCase(
    private val authRepository: AppRegisterService,
    private val registerAppUseCase: RegisterAppUseCase,
    private val connectChatUseCase: ChatUserSync
) : UseCase<Unit, Unit>() {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun execute(params: Unit?) {
        // Returns before registration finishes. The stored user's chat and app registration run
        // only after authentication returns true; otherwise the chain stops.
        if (!AppContextProvider.isAuthenticated()) {
            scope.launch {
                val clientId = AppContextProvider.getClientId()
                val clientSecret = AppContextProvider.getClientSecret()
                if (authRepository.authenticate(clientId, clientSecret)) {
                    connectChatUseCase.execute()
                    registerAppUseCase.execute()
                }
            }
        } else {
            // Already authenticated, so app registration is started directly.
            registerAppUseCase.execute()
        }
    }

    /**
     * Fetches a new token before it returns, for a request that the backend refused.
     */
    fun reauthenticate() = runBlocking {
        authRepository.authenticate(AppContextProvider.getClientId(), AppContextProvider.getClientSecret())
    }
}
