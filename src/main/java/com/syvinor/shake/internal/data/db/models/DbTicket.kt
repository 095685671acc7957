package com.syvinor.shake.internal.data.db.models

/**
 * A stored ticket. read is 1 when every message is read; syncedRead is 1 once the server knows
 * the read state.
 */
data class DbTicket(
    var id: String? = null,

    var screenshot: String? = null,

    var time: String? = null,

    var title: String? = null,

    var type: String? = null,

    var lastActivity: String? = null,

    var read: Int = 0,

    var syncedRead: Int = 0
)
