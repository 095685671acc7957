package com.syvinor.shake.internal.data.db.models

/**
 * The stored user; there is one record.
 */
data class DbUser(
    var id: Int = 1,

    var userId: String? = null,

    var endUserId: String? = null,

    var metadata: Map<String, String>? = null,

    var isSynced: Boolean = false
)
