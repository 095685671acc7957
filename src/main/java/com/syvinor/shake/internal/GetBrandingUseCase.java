/*
 * Reads the current branding once from BrandingRepository and takes no real parameters.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Branding;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class GetBrandingUseCase extends UseCase<Unit, Branding> {
    private final BrandingRepository brandingRepository;

    public GetBrandingUseCase(BrandingRepository brandingRepository) {
        super();
        Intrinsics.checkNotNullParameter(brandingRepository, "brandingRepository");
        this.brandingRepository = brandingRepository;
    }

    /**
     * The Unit argument is ignored; the repository's result is returned as it is.
     */
    @Override
    public Branding execute(Unit params) {
        return this.brandingRepository.getBranding();
    }
}
