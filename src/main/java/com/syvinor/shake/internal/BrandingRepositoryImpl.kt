/*
 * Keeps branding in step between the remote API and the local database: fetchBranding downloads,
 * maps and stores it, and observeBranding and getBranding read it back through the mapper. A
 * failed fetch is only logged, so callers see no exception and readers keep whatever was stored
 * last.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Branding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class BrandingRepositoryImpl(
    private val api: ShakeApi,
    private val db: ShakeDao,
    private val mapper: BrandingMapper
) : BrandingRepository {
    override suspend fun fetchBranding() {
        try {
            val apiBranding = api.fetchBranding()
            val dbBranding = mapper.map(apiBranding)
            db.insertBranding(dbBranding)
        } catch (e: Exception) {
            ShakeLogger.error("Failed to fetch branding", e)
        }
    }


    override fun observeBranding(): Flow<Branding?> {
        return db.observeBranding()
            .map(mapper::map)
            .flowOn(Dispatchers.IO)
    }

    override fun getBranding(): Branding? {
        val dbBranding = db.getBranding()
        return mapper.map(dbBranding)
    }
}
