/*
 * Turns a Boolean change-signal flow into a flow of branding: each upstream value, true or false,
 * makes BrandingMapCollector read the branding from the database and emit it.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbBranding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BrandingFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase
) : Flow<DbBranding> {
    override suspend fun collect(collector: FlowCollector<DbBranding>) {
        upstream.collect(BrandingMapCollector(collector, database))
    }
}
