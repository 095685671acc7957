/*
 * Hands a chat event's ticket id, title and message to ChatNotifier.
 */
package com.syvinor.shake.internal

/**
 * Shows a notification for a ticket's new chat message, unless that ticket's chat is open.
 */
internal class ChatNotificationUseCase(
    private val chatNotifier: ChatNotifier
) : UseCase<ChatNotificationUseCase.ChatNotificationRequest, Unit>() {

    class ChatNotificationRequest(val event: ChatNotificationEvent)

    override fun execute(params: ChatNotificationRequest?) {
        /**
         * A null request or a request with no event ends the call without notifying.
         */
        val event = params?.event ?: return
        if (event.ticketId == AppContextProvider.getActiveTicketId()) return
        chatNotifier.showNotification(event.ticketId, event.title, event.message)
    }
}
