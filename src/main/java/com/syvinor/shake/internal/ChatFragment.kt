/*
 * The screen builds its view model for one ticket from app-wide services and freshly made use
 * cases, then wires the toolbar, message list and input to it. Every edit of the input is pushed
 * to the view model, which answers through canSendMessage. The list, title, send button and unread
 * badge follow the view model's live data. onResume and onPause mark the ticket active and
 * inactive, and newInstance creates the fragment with its required argument.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.ui.base.BaseFragment

/**
 * The chat of the ticket in the "ticketId" argument. While it is shown, that ticket is the active
 * one, whose new messages raise no notification.
 */
internal class ChatFragment : BaseFragment(R.layout.shake_sdk_chat_fragment) {

    private lateinit var viewModel: ChatScreenViewModel
    private val adapter = ChatAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tickets = AppServices.getTicketRepository()
        // The ticketId argument must be present: `!!` throws if the fragment was made without
        // newInstance's bundle.
        val factory = ChatViewModelFactory(
            requireActivity().application,
            requireArguments().getString("ticketId")!!,
            ChatMessageItemMapper(),
            ChatMessageMapper(),
            AppServices.getObserveBrandingUseCase(),
            GetTicketUseCase(tickets, AppServices.getUserRepository()),
            ObserveChatMessagesUseCase(tickets),
            ChatParticipantsUseCase(tickets),
            AppServices.getHasUnreadTicketsUseCase(),
            AppServices.getCancelTicketNotificationsUseCase(),
            AppServices.getSendChatMessageUseCase(),
            AppServices.getSyncChatMessageUseCase(),
            AppServices.getSendReadReceiptUseCase()
        )
        // The provider keeps the view model when the fragment is recreated, so the factory is used
        // only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[ChatScreenViewModel::class.java]

        val toolbar = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar.setNavigationOnClickListener { navigateUp() }
        toolbar.setOnMenuItemClickListener { close(); true }
        // stackFromEnd lays the messages out from the bottom, so a short chat sits against the
        // input.
        val layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        val recyclerView = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val input = view.findViewById<EditText>(R.id.shake_sdk_chat_input)
        input.doAfterTextChanged { viewModel.onMessageChanged(it.toString()) }
        val send = view.findViewById<View>(R.id.shake_sdk_chat_send)
        // Starts disabled until canSendMessage first emits true.
        send.isEnabled = false
        send.setOnClickListener {
            viewModel.sendMessage()
            // Clearing comes after sendMessage, so the typed text is still in the view model for
            // the send; doAfterTextChanged then reports an empty message.
            input.text = null
        }

        // Observers tied to the view's lifecycle stop with the view, so a recreated view does not
        // stack duplicate observers.
        val owner = viewLifecycleOwner
        // The scroll waits for submitList's commit callback, so it targets the last row of the new
        // list.
        viewModel.chatItemsLiveData.observe(owner) { state ->
            adapter.submitList(state.items) { recyclerView.scrollToPosition(state.items.size - 1) }
        }
        viewModel.ticketLiveData.observe(owner) { view.findViewById<TextView>(R.id.shake_sdk_toolbar_title).text = it.title }
        viewModel.canSendMessage.observe(owner) { send.isEnabled = it }
        viewModel.unreadTicketsFlag.observe(owner) { view.findViewById<View>(R.id.shake_sdk_toolbar_badge).isVisible = it }
    }

    override fun onResume() {
        super.onResume()
        viewModel.activateTicket()
    }

    override fun onPause() {
        // Deactivated before super.onPause, the mirror of onResume, which activates after
        // super.onResume.
        viewModel.deactivateTicket()
        super.onPause()
    }

    companion object {
        fun newInstance(ticketId: String) = ChatFragment().apply { arguments = bundleOf("ticketId" to ticketId) }
    }
}
