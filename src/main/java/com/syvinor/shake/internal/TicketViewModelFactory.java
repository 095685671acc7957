package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds only HomeViewModel and passes the same injected dependencies to every instance it
 * creates.
 */
public final class TicketViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final GetBrandingUseCase getBrandingUseCase;
    private final FetchTicketsUseCase fetchTicketsUseCase;
    private final ObserveTicketsUseCase observeTicketsUseCase;
    private final ObservePendingTicketsUseCase observePendingTicketsUseCase;
    private final ObserveBrandingUseCase observeBrandingUseCase;
    private final TicketMapper2 pendingItemMapper;
    private final TicketItemMapper ticketItemMapper;
    private final SubmitNewTicketUseCase submitNewTicketUseCase;

    public TicketViewModelFactory(Application application, TicketMapper2 pendingItemMapper, TicketItemMapper ticketItemMapper, GetBrandingUseCase getBrandingUseCase, ObserveBrandingUseCase observeBrandingUseCase, FetchTicketsUseCase fetchTicketsUseCase, ObserveTicketsUseCase observeTicketsUseCase, ObservePendingTicketsUseCase observePendingTicketsUseCase, SubmitNewTicketUseCase submitNewTicketUseCase) {
        l.z.d.l_2.e(application, "application");
        l.z.d.l_2.e(pendingItemMapper, "pendingItemMapper");
        l.z.d.l_2.e(ticketItemMapper, "ticketItemMapper");
        l.z.d.l_2.e(getBrandingUseCase, "getBrandingUseCase");
        l.z.d.l_2.e(observeBrandingUseCase, "observeBrandingUseCase");
        l.z.d.l_2.e(fetchTicketsUseCase, "fetchTicketsUseCase");
        l.z.d.l_2.e(observeTicketsUseCase, "observeTicketsUseCase");
        l.z.d.l_2.e(observePendingTicketsUseCase, "observePendingTicketsUseCase");
        l.z.d.l_2.e(submitNewTicketUseCase, "submitNewTicketUseCase");
        this.application = application;
        this.pendingItemMapper = pendingItemMapper;
        this.ticketItemMapper = ticketItemMapper;
        this.getBrandingUseCase = getBrandingUseCase;
        this.observeBrandingUseCase = observeBrandingUseCase;
        this.fetchTicketsUseCase = fetchTicketsUseCase;
        this.observeTicketsUseCase = observeTicketsUseCase;
        this.observePendingTicketsUseCase = observePendingTicketsUseCase;
        this.submitNewTicketUseCase = submitNewTicketUseCase;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        l.z.d.l_2.e(modelClass, "modelClass");
        // Matches HomeViewModel and any of its supertypes, so a request for ViewModel itself also
        // gets a HomeViewModel. The cast holds because the class is assignable.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            return (T) new HomeViewModel(application, pendingItemMapper, ticketItemMapper, getBrandingUseCase, observeBrandingUseCase, fetchTicketsUseCase, observeTicketsUseCase, observePendingTicketsUseCase, submitNewTicketUseCase);
        }
        // Every other requested class fails here, so a new view model needs its own branch.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
