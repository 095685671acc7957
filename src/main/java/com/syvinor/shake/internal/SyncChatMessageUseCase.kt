/*
 * Sends a chat message, identified by its id, through the support repository for the stored user.
 * It does nothing when there is no user or the user id is empty.
 */
package com.syvinor.shake.internal

internal class SyncChatMessageUseCase(
    private val ticketRepository: SupportRepository,
    private val userRepository: UserRepository
) : SuspendUseCase<SyncChatMessageUseCase.Params, Unit>() {
    data class Params(val messageId: String)

    override suspend fun execute(params: Params?) {
        /**
         * Missing params do not stop the call; an empty message id is passed on.
         */
        val messageId = params?.messageId ?: ""

        val userId = userRepository.getUser()?.userId
        if (userId.isNullOrEmpty()) {
            // cannot sync if there is no available user
            return
        }

        ticketRepository.sendChatMessage(userId, messageId)
    }
}
