package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * Marks the messages of one ticket as read by the app user.
 */
class ReadTicketRequest(
    @SerializedName("ticket_id")
    val ticketId: String,

    @SerializedName("ticket_type")
    val ticketType: String
)
