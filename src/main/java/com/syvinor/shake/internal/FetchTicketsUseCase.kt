/*
 * Fetches ticket updates for the current user in the background and passes each one to
 * ChatNotificationUseCase. execute returns at once. The work runs on an IO coroutine that reads
 * the stored sync time, fetches changes since then, stores the repository's latest activity time
 * and then notifies for each event.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FetchTicketsUseCase(
    private val fetchTimestampStorage: TimestampStorage<Long>,
    private val ticketRepository: SupportRepository,
    private val userRepository: UserRepository,
    private val chatNotificationUseCase: ChatNotificationUseCase,
) : UseCase<Unit, Unit>() {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun execute(input: Unit?) {
        scope.launch {
            val userId = userRepository.getUser()?.userId
            // A null or empty user id means nothing is fetched and the stored timestamp is left as
            // it is.
            if (userId.isNullOrEmpty()) {
                return@launch
            }

            val lastSyncTime = fetchTimestampStorage.get()
            val tickets = ticketRepository.fetchTickets(userId, lastSyncTime)
            val newLastSyncTime = ticketRepository.getLastActivityTimestamp()
            // This runs only after fetchTickets returns and before any notification. If the fetch
            // throws, the old timestamp is kept, so the next run asks for the same range again.
            fetchTimestampStorage.set(newLastSyncTime)

            notifyTickets(tickets)
        }
    }

    private fun notifyTickets(tickets: List<ChatNotificationEvent>) {
        tickets.forEach { ticket ->
            val request = ChatNotificationUseCase.ChatNotificationRequest(ticket)
            chatNotificationUseCase.execute(request)
        }
    }

}
