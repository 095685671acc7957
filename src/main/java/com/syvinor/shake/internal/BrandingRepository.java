package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Branding;

/**
 * Branding can be read once with getBranding or followed through observeBranding.
 */
public interface BrandingRepository {
    kotlinx.coroutines.s2.b_2<Branding> observeBranding();

    Branding getBranding();

    Object refreshBranding(l.w.d_2<? super l.s> continuation);
}
