/*
 * Hands back the repository's participant flow unchanged; the Unit parameter is ignored, so null
 * is accepted.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatParticipant
import kotlinx.coroutines.flow.Flow

/**
 * The people taking part in the chats: the SDK's user and the agents.
 */
internal class ChatParticipantsUseCase(
    private val ticketRepository: SupportRepository
) : UseCase<Unit, Flow<List<ChatParticipant>>>() {

    override fun execute(params: Unit?): Flow<List<ChatParticipant>> = ticketRepository.observeChatParticipants()
}
