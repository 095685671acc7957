package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fetches tickets only when the repository already holds tickets. Otherwise it does nothing.
 */
internal class InitTicketsUseCase(
    private val fetchTicketsUseCase: FetchTicketsUseCase,
    private val ticketRepository: SupportRepository,
) : UseCase<Unit, Unit>() {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun execute(input: Unit?) {
        // Launched on IO, so the ticket check and the fetch both run off the caller's thread.
        scope.launch {
            val hasTickets = ticketRepository.hasTickets()
            if (hasTickets) {
                fetchTicketsUseCase.execute()
            }
        }
    }

}
