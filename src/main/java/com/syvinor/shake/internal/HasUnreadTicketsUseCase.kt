/*
 * Turns each emission of the repository's unread-ticket list into one Boolean, so collectors get a
 * new value whenever that list changes.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Whether any ticket has unread messages; with Params, any ticket but the one given (the open one).
 */
internal class HasUnreadTicketsUseCase(
    private val ticketRepository: SupportRepository
) : UseCase<HasUnreadTicketsUseCase.Params, Flow<Boolean>>() {

    data class Params(val ticketId: String)

    /**
     * With Params("A"), unread [A] gives false and [A, B] gives true. With null params every id is
     * compared against null. An empty list always gives false.
     */
    override fun execute(params: Params?): Flow<Boolean> =
        ticketRepository.observeUnreadTickets().map { tickets -> tickets.any { it.id != params?.ticketId } }
}
