/*
 * A use case that takes no parameters and only asks the branding repository to fetch the branding.
 */
package com.syvinor.shake.internal

internal class FetchBrandingUseCase(
    private val brandingRepository: BrandingRepository
) : SuspendUseCase<Unit, Unit>() {
    override suspend fun execute(params: Unit?) {
        brandingRepository.fetchBranding()
    }
}
