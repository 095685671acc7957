/*
 * Builds the home screen view model for the ticket screens from use cases and mappers given once
 * at construction. Every create call makes a new view model instance, while all instances share
 * the same use case and mapper objects. Only one view model type is supported, and any other
 * request fails with an exception.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class TicketViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final GetBrandingUseCase getBrandingUseCase;
    private final FetchTicketsUseCase fetchTicketsUseCase;
    private final ObserveTicketsUseCase observeTicketsUseCase;
    private final ObservePendingTicketsUseCase observePendingTicketsUseCase;
    private final ObserveBrandingUseCase observeBrandingUseCase;
    private final PendingItemMapper pendingItemMapper;
    private final TicketItemMapper ticketItemMapper;
    private final SubmitNewTicketUseCase submitNewTicketUseCase;

    /**
     * All nine arguments must be non-null; they are stored as given and later passed to the view
     * model constructor in the same order.
     */
    public TicketViewModelFactory(Application application, PendingItemMapper pendingItemMapper, TicketItemMapper ticketItemMapper, GetBrandingUseCase getBrandingUseCase, ObserveBrandingUseCase observeBrandingUseCase, FetchTicketsUseCase fetchTicketsUseCase, ObserveTicketsUseCase observeTicketsUseCase, ObservePendingTicketsUseCase observePendingTicketsUseCase, SubmitNewTicketUseCase submitNewTicketUseCase) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pendingItemMapper, "pendingItemMapper");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ticketItemMapper, "ticketItemMapper");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(getBrandingUseCase, "getBrandingUseCase");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(observeBrandingUseCase, "observeBrandingUseCase");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fetchTicketsUseCase, "fetchTicketsUseCase");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(observeTicketsUseCase, "observeTicketsUseCase");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(observePendingTicketsUseCase, "observePendingTicketsUseCase");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(submitNewTicketUseCase, "submitNewTicketUseCase");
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
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom accepts the home view model class and any of its supertypes, so a
        // request for ViewModel itself also gets a home view model, while an unrelated view model
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            // The cast is unchecked, but it holds because the check above ensures the requested
            // type is the home view model or a supertype of it.
            return (T) new HomeViewModel(application, pendingItemMapper, ticketItemMapper, getBrandingUseCase, observeBrandingUseCase, fetchTicketsUseCase, observeTicketsUseCase, observePendingTicketsUseCase, submitNewTicketUseCase);
        }
        // Callers that ask this factory for any other class get an IllegalArgumentException, so a
        // new view model type needs its own branch here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
