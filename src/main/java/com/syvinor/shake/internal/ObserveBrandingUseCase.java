/*
 * Returns a Flow of branding from BrandingRepository, for callers that collect branding over time
 * instead of reading it once.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Branding;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;

public final class ObserveBrandingUseCase extends UseCase<Unit, Flow<? extends Branding>> {
    private final BrandingRepository brandingRepository;

    public ObserveBrandingUseCase(BrandingRepository brandingRepository) {
        super();
        Intrinsics.checkNotNullParameter(brandingRepository, "brandingRepository");
        this.brandingRepository = brandingRepository;
    }

    @Override
    public Flow<Branding> execute(Unit params) {
        return this.brandingRepository.observeBranding();
    }
}
