/*
 * Holds the state of the support home screen. It collects the branding, ticket and pending-ticket
 * flows into private fields and, on every emission, rebuilds a whole ActivityHistoryUiState and
 * publishes it through ticketsLiveData. Ticket, new-ticket and logo presses reach the screen
 * through one-shot SingleLiveEvent fields. Collection starts in init, so creating the view model
 * starts it, and it stops when viewModelScope is cancelled.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Branding
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HomeViewModel(
    application: Application,
    private val pendingItemMapper: PendingItemMapper,
    private val ticketItemMapper: TicketItemMapper,
    private val getBrandingUseCase: GetBrandingUseCase,
    private val observeBrandingUseCase: ObserveBrandingUseCase,
    private val fetchTicketsUseCase: FetchTicketsUseCase,
    private val observeTicketsUseCase: ObserveTicketsUseCase,
    private val observePendingTicketsUseCase: ObservePendingTicketsUseCase,
    private val submitNewTicketUseCase: SubmitNewTicketUseCase,
) : AndroidViewModel(application) {

    val ticketsLiveData = MutableLiveData<ActivityHistoryUiState>()
    val newTicketPressed = SingleLiveEvent<Boolean>()
    val selectedTicketId = SingleLiveEvent<String>()
    val loadingState = SingleLiveEvent<Boolean>()

    private var branding: Branding? = null
    private var tickets: List<Ticket> = ArrayList()
    private var pendingTickets: List<Ticket> = ArrayList()

    /**
     * Rebuilds the list from scratch each time, in a fixed order: heading, slogan, submit panel,
     * pending tickets, ticket history, then the logo button.
     */
    private fun buildScreen() {
        val uiState = ActivityHistoryUiState()

        // Reads branding through getBrandingUseCase, not the branding field; an empty slogan falls
        // back to the default subtitle string.
        val slogan = run {
            val branding = getBrandingUseCase.execute()
            branding.slogan.ifEmpty {
                getApplication<Application>().getString(R.string.shake_sdk_home_subtitle)
            }
        }
        val ticketsInProgress = pendingItemMapper.mapTickets(pendingTickets)
        val ticketsHistory = ticketItemMapper.mapTickets(tickets, ::onTicketPressed)

        // Map local stuff to UI objects
        uiState.items.add(
            HeadingComponent(
                headingTitle = R.string.shake_sdk_home_title,
            )
        )
        uiState.items.add(
            TextComponent(
                null, slogan, -1, 0,
            )
        )
        // The panel row uses the hash of its item list as an id and 9 as the panel view type that
        // HomeAdapter expects.
        uiState.items.add(
            createHomePanelItems().let { ItemsRow(it, it.hashCode(), 9) }
        )
        uiState.items.addAll(ticketsInProgress)
        uiState.items.addAll(ticketsHistory)
        uiState.items.add(
            ButtonItem(R.string.shake_sdk_logo_text, R.drawable.shake_sdk_ic_logo_small, ::onLogoPressed, -1, 3)
        )

        // LiveData.setValue must run on the main thread; the collectors call this from
        // viewModelScope, which uses the main dispatcher.
        ticketsLiveData.value = uiState
    }

    private fun createHomePanelItems(): List<PanelItem> {
        return arrayListOf(
            PanelItem(
                R.drawable.shake_sdk_ic_new_ticket,
                R.string.shake_sdk_home_panel_submit_ticket,
                "",
                ::onNewTicketPressed,
            )
        )
    }

    private fun onTicketPressed(ticketId: String) {
        selectedTicketId.value = ticketId
    }

    private fun onLogoPressed() {
        loadingState.value = true
    }

    private fun observeBranding() {
        viewModelScope.launch {
            observeBrandingUseCase.execute().collect {
                branding = it
                buildScreen()
            }
        }
    }

    private fun observePendingTickets() {
        viewModelScope.launch {
            observePendingTicketsUseCase.execute().collect {
                pendingTickets = it
                buildScreen()

                // After each pending-list emission and rebuild, the ticket fetch runs inside the
                // collector, so the next emission is handled only once it returns.
                fetchTicketsUseCase.execute()
            }
        }
    }

    private fun observeTickets() {
        viewModelScope.launch {
            // If the use case returns null, nothing is collected and tickets stays empty.
            observeTicketsUseCase.execute()?.collect {
                tickets = it
                buildScreen()
            }
        }
    }

    private fun onNewTicketPressed() {
        viewModelScope.launch {
            submitNewTicketUseCase.execute()

            // The event is raised only after submitNewTicketUseCase.execute() returns.
            withContext(Dispatchers.Main) {
                newTicketPressed.value = true
            }
        }
    }

    /**
     * Sits after the field declarations so the lists are set before buildScreen reads them. The
     * first call shows the screen with empty ticket lists before any flow emits.
     */
    init {
        buildScreen()
        observeBranding()
        observeTickets()
        observePendingTickets()
    }
}
