package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * The app user's chat message to one ticket; the answer is the stored message.
 */
class ReplyTicketRequest(
    @SerializedName("ticket_id")
    val ticketId: String,

    @SerializedName("ticket_type")
    val ticketType: String,

    val message: String
)
