package com.syvinor.shake.internal.data.db.models

/**
 * A stored chat message. synced is 1 once the server has it; failed is 1 when sending it failed.
 */
data class DbChatMessage(
    var id: String? = null,

    var body: String? = null,

    var synced: Int = 0,

    var failed: Int = 0,

    var ticketId: String? = null,

    var timestamp: String? = null,

    var senderId: String? = null
)
