package com.syvinor.shake.internal.data.api.models

/**
 * The answer to a read receipt; the SDK reads nothing from it.
 */
class ReadTicketResponse
