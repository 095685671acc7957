/*
 * Sends a trimmed chat message on a ticket for the stored user, and returns without sending when
 * that user or its ID is missing or empty.
 */
package com.syvinor.shake.internal

internal class SendChatMessageUseCase(
    private val ticketRepository: SupportRepository,
    private val userRepository: UserRepository
) : SuspendUseCase<SendChatMessageUseCase.Params, Unit>() {

    data class Params(val ticketId: String, val message: String)

    override suspend fun execute(params: Params?) {
        /**
         * Null params become empty strings, which are still sent if a user exists.
         */
        val ticketId = params?.ticketId ?: ""
        val message = params?.message ?: ""

        val userId = userRepository.getUser()?.userId
        if (userId.isNullOrEmpty()) {
            return
        }

        val trimmedText = message.trimStart().trimEnd()

        ticketRepository.sendChatMessage(userId, ticketId, trimmedText)
    }

}
