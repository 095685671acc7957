package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbBranding
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each change signal into one database read and one branding emission downstream.
 */
internal class BrandingMapCollector(
    private val collector: FlowCollector<DbBranding>,
    private val database: SqliteDatabase
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the branding is reloaded from the database
        val branding = database.getBranding()
        collector.emit(branding)
    }
}
