/*
 * Branding is offered three ways: a Flow of nullable values, a synchronous nullable read, and the
 * suspending fetchBranding.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Branding

/**
 * Branding can be read once with getBranding or followed through observeBranding.
 */
interface BrandingRepository {
    fun observeBranding(): kotlinx.coroutines.flow.Flow<Branding?>

    fun getBranding(): Branding?

    suspend fun fetchBranding()
}
