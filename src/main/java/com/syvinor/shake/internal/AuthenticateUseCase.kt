package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AuthenticateUseCase(
    private val authRepository: AppRegisterService,
    private val registerAppUseCase: RegisterAppUseCase
) : UseCase<Unit, Unit>() {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun execute(params: Unit) {
        // Returns before registration finishes. App registration runs only after user registration
        // returns true; otherwise the chain stops.
        if (!AppContextProvider.isAuthenticated()) {
            scope.launch {
                val clientId = AppContextProvider.getClientId()
                val clientSecret = AppContextProvider.getClientSecret()
                if (authRepository.registerUser(clientId, clientSecret)) {
                    registerAppUseCase.execute()
                }
            }
        } else {
            // Already authenticated, so app registration is started directly.
            registerAppUseCase.execute()
        }
    }
}
