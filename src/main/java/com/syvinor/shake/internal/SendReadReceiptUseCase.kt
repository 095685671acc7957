/*
 * Sends a read receipt for a ticket on behalf of the stored user, and skips the call when there is
 * no user id.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.User

internal class SendReadReceiptUseCase(
    private val ticketRepository: SupportRepository,
    private val userRepository: UserRepository
) : SuspendUseCase<SendReadReceiptUseCase.Params, Unit>() {

    data class Params(val ticketId: String)

    override suspend fun execute(params: Params?) {
        /**
         * A missing Params gives an empty ticket id, and that id is still sent.
         */
        val ticketId = params?.ticketId ?: ""

        val shakeUserId = userRepository.getUser()?.userId
        if (shakeUserId.isNullOrEmpty()) {
            // Without a user id no read receipt is sent
            return
        }

        ticketRepository.sendReadReceipt(shakeUserId, ticketId)
    }
}
