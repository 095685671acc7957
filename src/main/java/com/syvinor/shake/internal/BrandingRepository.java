package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Branding;

/**
 * Branding can be read once with getBranding or followed through observeBranding.
 */
public interface BrandingRepository {
    kotlinx.coroutines.flow.Flow<Branding> observeBranding();

    Branding getBranding();

    Object refreshBranding(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
