/*
 * Drives the chat screen for one ticket. Construction clears that ticket's notifications and
 * starts coroutines in viewModelScope. These coroutines copy the ticket, message, participant,
 * unread-flag and branding flows into LiveData or fields. Every message, participant or branding
 * emission rebuilds the whole chat list through updateChatItems, and every message emission also
 * sends a read receipt. onMessageChanged stores the typed text, and sendMessage sends the stored
 * text.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.domain.models.Branding
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class ChatScreenViewModel(
    application: Application,
    private val ticketId: String,
    private val chatSenderMapper: ChatMessageItemMapper,
    private val chatRecipientMapper: ChatMessageMapper,
    private val observeBrandingUseCase: ObserveBrandingUseCase,
    private val observeTicketUseCase: GetTicketUseCase,
    private val observeChatMessagesUseCase: ObserveChatMessagesUseCase,
    private val observeChatParticipantsUseCase: ChatParticipantsUseCase,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase,
    private val clearTicketNotificationsUseCase: CancelTicketNotificationsUseCase,
    private val sendChatMessageUseCase: SendChatMessageUseCase,
    private val syncChatMessageUseCase: SyncChatMessageUseCase,
    private val sendReadReceiptUseCase: SendReadReceiptUseCase
) : AndroidViewModel(application) {

    val chatItemsLiveData = MutableLiveData<ActivityHistoryUiState>()
    val ticketLiveData = MutableLiveData<Ticket>()
    val brandingLiveData = MutableLiveData<Branding>()
    /**
     * Set by onMessageChanged to true only when the typed text has a non-whitespace character, so
     * "  " gives false.
     */
    val canSendMessage = SingleLiveEvent<Boolean>()

    private val hasUnreadTickets = MutableLiveData<Boolean>()
    val unreadTicketsFlag: MutableLiveData<Boolean> get() = hasUnreadTickets

    /**
     * Latest emissions from the message and participant flows. buildChatItems joins them by sender
     * id, so a message whose sender is not yet in participants renders as a recipient bubble until
     * the participants flow emits.
     */
    private var messages: List<ChatMessage> = ArrayList()
    private var participants: List<ChatParticipant> = ArrayList()

    private var messageText: String = ""

    init {
        clearNotifications()
        observeTicket()
        observeChatMessages()
        observeChatParticipants()
        observeUnreadTickets()
        observeBranding()
        // Gives chatItemsLiveData a value built from whatever messages, participants and branding
        // hold at this point, even if no flow has emitted yet.
        updateChatItems()
    }

    fun activateTicket() {
        AppContextProvider.setActiveTicketId(ticketId)
    }

    fun deactivateTicket() {
        AppContextProvider.setActiveTicketId(null)
    }

    /**
     * The text is read when the coroutine body runs, so it uses the last value from
     * onMessageChanged; messageText is not cleared here.
     */
    fun sendMessage() {
        viewModelScope.launch {
            val params = SendChatMessageUseCase.Params(ticketId, messageText)
            sendChatMessageUseCase.execute(params)
        }
    }

    private fun clearNotifications() {
        viewModelScope.launch {
            val params = CancelTicketNotificationsUseCase.Params(ticketId)
            clearTicketNotificationsUseCase.execute(params)
        }
    }

    private fun markTicketRead() {
        viewModelScope.launch {
            val params = SendReadReceiptUseCase.Params(ticketId)
            sendReadReceiptUseCase.execute(params)
        }
    }

    private fun observeBranding() {
        viewModelScope.launch {
            observeBrandingUseCase.execute().collect {
                brandingLiveData.value = it
                updateChatItems()
            }
        }
    }

    private fun observeChatMessages() {
        viewModelScope.launch {
            observeChatMessagesUseCase.execute(
                ObserveChatMessagesUseCase.Params(ticketId)
            )?.collect {
                messages = it
                updateChatItems()
                // Runs on every emission, including the first, so opening the screen sends a
                // receipt for the ticket.
                markTicketRead()
            }
        }
    }

    private fun observeChatParticipants() {
        viewModelScope.launch {
            observeChatParticipantsUseCase.execute()
                ?.collect {
                    participants = it
                    updateChatItems()
                }
        }
    }

    private fun observeTicket() {
        viewModelScope.launch {
            observeTicketUseCase.execute(
                GetTicketUseCase.Params(ticketId)
            )?.collect {
                ticketLiveData.value = it
            }
        }
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            hasUnreadTicketsUseCase.execute(
                HasUnreadTicketsUseCase.Params(ticketId)
            ).collect {
                hasUnreadTickets.value = it
            }
        }
    }

    fun onMessageChanged(message: String) {
        messageText = message
        canSendMessage.value = message.isNotBlank()
    }

    private fun updateChatItems() {
        val chatUiState = ActivityHistoryUiState()
        chatUiState.items.addAll(buildChatItems())
        // A new state object is built on each call, so observers always receive a fresh list
        // rather than a mutated one.
        chatItemsLiveData.value = chatUiState
    }

    /**
     * A message whose sender has role "MOBILE_SDK" becomes a ChatMessageItem carrying the
     * syncMessage callback. Every other message becomes a bubble from chatRecipientMapper.
     */
    private fun buildChatItems(): List<BaseListItem> {
        val items = messages.map { chatMessage ->
            val senderRole = participants.find { it.id == chatMessage.senderId }?.role
            if (senderRole == "MOBILE_SDK") {
                chatSenderMapper.toChatMessageItem(chatMessage, ::syncMessage)
            } else {
                chatRecipientMapper.toChatBubble(chatMessage)
            }
        }.toMutableList<BaseListItem>()

        // Before branding arrives, brandingLiveData.value is null, so resolveColor receives null.
        val bubbleColor = ColorResolver.resolveColor(
            getApplication(),
            brandingLiveData.value?.color
        )
        items.filterIsInstance<ChatMessageItem>().forEach { it.setBubbleColor(bubbleColor) }

        // An item ends its group when the item before it has a different view type
        items.forEachIndexed { index, baseListItem ->
            val previousItem = items.getOrNull(index - 1)
            (baseListItem as? ChatMessageItem)
                ?.setEndOfGroup(previousItem?.getViewType() != baseListItem.getViewType())
            (baseListItem as? ChatBubbleComponent)
                ?.setEndOfGroup(previousItem?.getViewType() != baseListItem.getViewType())
        }
        (items.findLast { it is ChatMessageItem } as? ChatMessageItem)
            ?.setSent(true)
        (items.findLast { it is ChatBubbleComponent } as? ChatBubbleComponent)
            ?.setLastMessage(true)

        // For view types A, A, B, the group flags come out true, false, true. The first item is
        // always true because its previous item is null. Only the last sender item gets
        // setSent(true) and only the last bubble gets setLastMessage(true) here.
        return items
    }

    /**
     * Passed to each sender item as a callback; it starts a sync for the given message id in
     * viewModelScope.
     */
    private fun syncMessage(messageId: String) {
        viewModelScope.launch {
            val params = SyncChatMessageUseCase.Params(messageId)
            syncChatMessageUseCase.execute(params)
        }
    }
}
