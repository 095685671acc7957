/*
 * Wraps SupportRepository.observeChatMessages as a use case that returns a Flow of one ticket's
 * messages.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage
import kotlinx.coroutines.flow.Flow

/**
 * The messages of one ticket, as they are stored and synced.
 */
internal class ObserveChatMessagesUseCase(
    private val ticketRepository: SupportRepository
) : UseCase<ObserveChatMessagesUseCase.Params, Flow<List<ChatMessage>>>() {

    data class Params(val ticketId: String)

    /**
     * A null params is turned into "" and still passed on, so a missing ticket id is not rejected
     * here.
     */
    override fun execute(params: Params?): Flow<List<ChatMessage>> =
        ticketRepository.observeChatMessages(params?.ticketId ?: "")
}
