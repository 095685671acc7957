/*
 * Registers the app with the backend on an IO coroutine, sending its OS, bundle id and platform.
 * Branding is fetched only after registration succeeds, and execute returns before either
 * finishes.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RegisterAppUseCase(
    private val authRepository: AppRegisterService,
    private val fetchBrandingUseCase: FetchBrandingUseCase
) : UseCase<Unit, Unit>() {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun execute(params: Unit?) {
        val appRegister = AppRegister().apply {
            os = "Android"
            bundleId = AppContextProvider.getBundleId()
            platform = AppContextProvider.getPlatformInfo().platform
        }
        // When registerApp returns false, the chain ends here without fetching branding.
        scope.launch {
            if (authRepository.registerApp(appRegister)) {
                fetchBrandingUseCase.execute()
            }
        }
    }
}
