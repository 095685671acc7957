package com.syvinor.shake.internal.domain.models

/**
 * A ticket as listed on the home screen; timeFrame is the display age of its last activity.
 */
data class Ticket(
    var id: String? = null,

    var title: String? = null,

    var type: String? = null,

    var timestamp: String? = null,

    var screenshot: String? = null,

    var read: Boolean = false,

    var timeFrame: String? = null
)
