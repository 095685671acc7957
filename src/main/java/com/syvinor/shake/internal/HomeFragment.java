/*
 * Shows the home list of tickets and pending items in a RecyclerView. It wires toolbar navigation
 * and close actions, and routes view-model events to screen navigation. onViewCreated sets up the
 * toolbar before the RecyclerView, because the scroll listener made in setupToolbar is added in
 * setupRecyclerView. It then builds an activity-scoped HomeViewModel from the injected use cases
 * and mappers. Four LiveData streams are observed: list state goes to the adapter, two events open
 * screens through getNavigator, and loading state calls openLogoLink.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.helpers.SingleLiveEvent;
import com.syvinor.shake.internal.helpers.TextFadeScrollListener;
import com.syvinor.shake.ui.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are given by AppServices in the instance initializer and passed unchanged to
 * TicketViewModelFactory.
 */
public final class HomeFragment extends BaseFragment {

    private final PendingItemMapper pendingItemMapper;
    private final TicketItemMapper ticketItemMapper;
    private final GetBrandingUseCase getBrandingUseCase;
    private final ObserveBrandingUseCase observeBrandingUseCase;
    private final FetchTicketsUseCase fetchTicketsUseCase;
    private final ObserveTicketsUseCase observeTicketsUseCase;
    private final ObservePendingTicketsUseCase observePendingTicketsUseCase;
    private final SubmitNewTicketUseCase submitNewTicketUseCase;

    {
        // Each getter must return a non-null object. Otherwise construction throws a
        // NullPointerException before the constructor body runs.
        ticketItemMapper = AppServices.getTicketItemMapper();
        Intrinsics.checkNotNull(ticketItemMapper);

        pendingItemMapper = AppServices.getPendingItemMapper();
        Intrinsics.checkNotNull(pendingItemMapper);

        getBrandingUseCase = AppServices.getGetBrandingUseCase();
        Intrinsics.checkNotNull(getBrandingUseCase);

        observeBrandingUseCase = AppServices.getObserveBrandingUseCase();
        Intrinsics.checkNotNull(observeBrandingUseCase);

        fetchTicketsUseCase = AppServices.getFetchTicketsUseCase();
        Intrinsics.checkNotNull(fetchTicketsUseCase);

        observeTicketsUseCase = AppServices.getObserveTicketsUseCase();
        Intrinsics.checkNotNull(observeTicketsUseCase);

        observePendingTicketsUseCase = AppServices.getObservePendingTicketsUseCase();
        Intrinsics.checkNotNull(observePendingTicketsUseCase);

        submitNewTicketUseCase = AppServices.getSubmitNewTicketUseCase();
        Intrinsics.checkNotNull(submitNewTicketUseCase);
    }

    /**
     * Created once per fragment instance and kept when the view is rebuilt; it is fed only through
     * submitItems.
     */
    private final HomeAdapter adapter = new HomeAdapter();
    private HomeViewModel viewModel;

    /**
     * Stays null until setupToolbar has run, and setupRecyclerView skips adding a scroll listener
     * while it is null.
     */
    private TextFadeScrollListener itemDecoration;

    public HomeFragment() {
        super(R.layout.shake_sdk_home_fragment);
    }

    /**
     * Toolbar navigation icon handler; delegates to BaseFragment.navigateUp.
     */
    private final void onNavigationClick(View it) {
        navigateUp();
    }

    /**
     * Returning true marks the close menu click as consumed after close() runs.
     */
    private final boolean onCloseItemClick(MenuItem menuItem) {
        close();
        return true;
    }

    /**
     * The isConfigured argument is ignored; the link string is read only while the fragment is
     * attached, and then AndroidUtils opens it.
     */
    private final void openLogoLink(boolean isConfigured) {
        Activity activity = this.getActivity();
        String logoLink = activity == null ? null : activity.getString(R.string.shake_sdk_logo_link);
        if (logoLink != null) {
            AndroidUtils androidUtils = AndroidUtils.INSTANCE;
            FragmentActivity fragmentActivity = this.getActivity();
            Intrinsics.checkNotNull(fragmentActivity);
            Intrinsics.checkExpressionValueIsNotNull(fragmentActivity, "activity!!");

            androidUtils.openUrl(fragmentActivity, logoLink);
        }
    }

    private final void submitItems(ActivityHistoryUiState uiState) {
        // The adapter diffs the new list against the current one with ListItemDiffCallback and
        // updates only the rows that changed.
        adapter.submitList(uiState.getItems());
    }

    /**
     * The boolean value is ignored: every newTicketPressed emission opens the new-ticket screen,
     * provided a navigator is available.
     */
    private final void onUnreadStateChanged(boolean value) {
        ScreenNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openNewTicket();
        }
    }

    /**
     * Opens the ticket with the emitted id; nothing happens when getNavigator returns null.
     */
    private final void onTitleChanged(String ticketId) {
        ScreenNavigator navigator = getNavigator();
        if (navigator != null) {
            navigator.openTicket(ticketId);
        }
    }

    /**
     * Needs the inflated view and itemDecoration from setupToolbar, so it must run after
     * setupToolbar inside onViewCreated.
     */
    private final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());

        View view = this.getView();
        RecyclerView recyclerView = view == null ? null : (RecyclerView) view.findViewById(
                R.id.shake_sdk_recycler_ui);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // Returns before adding a scroll listener if setupToolbar has not run yet.
        if (itemDecoration == null) return;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(itemDecoration);
        }
    }

    /**
     * Looks up the toolbar through its root FrameLayout, so a missing root leaves the toolbar, the
     * menu listener and the title all unset.
     */
    private final void setupToolbar() {
        View view = this.getView();
        FrameLayout toolbarRoot =
                view == null ? null : (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root);
        MaterialToolbar toolbar = toolbarRoot == null
                ? null
                : (MaterialToolbar) toolbarRoot.findViewById(R.id.shake_sdk_toolbar);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                MenuItem closeItem = menu.findItem(R.id.shake_sdk_action_close);
                if (closeItem != null) {
                    closeItem.setOnMenuItemClickListener(this::onCloseItemClick);
                }
            }
        }

        TextView titleView =
                toolbarRoot == null
                        ? null
                        : (TextView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_title);
        if (titleView != null) {
            Context context = this.getContext();
            // With no context attached, the title text is set to null.
            titleView.setText(context == null ? null : context.getString(R.string.shake_sdk_home_title));
        }
        // A new listener replaces the old one each time the view is created, and titleView may be
        // null here when the toolbar root is missing.
        itemDecoration = new TextFadeScrollListener(titleView, 130);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // This order matters: setupRecyclerView reads itemDecoration, which setupToolbar creates.
        setupToolbar();
        setupRecyclerView();
        Activity activity = getActivity();
        Application application = activity == null ? null : activity.getApplication();
        // Fails with a NullPointerException if the fragment is not attached to an activity.
        Intrinsics.checkNotNull(application);

        TicketViewModelFactory viewModelFactory = new TicketViewModelFactory(application, pendingItemMapper, ticketItemMapper, getBrandingUseCase, observeBrandingUseCase, fetchTicketsUseCase, observeTicketsUseCase, observePendingTicketsUseCase, submitNewTicketUseCase);
        FragmentActivity fragmentActivity = getActivity();
        Intrinsics.checkNotNull(fragmentActivity);

        // Scoped to the activity, so fragments in that activity share one HomeViewModel and it
        // outlives this view; the factory is used only when none exists yet.
        viewModel = new ViewModelProvider(fragmentActivity, viewModelFactory).get(HomeViewModel.class);

        if (viewModel != null) {
            LiveData<ActivityHistoryUiState> data = viewModel.getTicketsLiveData();
            if (null != data) {
                // Observers are bound to the view lifecycle, so they are removed when the view is
                // destroyed and added again on the next onViewCreated.
                data.observe(getViewLifecycleOwner(), this::submitItems);
            }
        }

        // Each later stream is read only when the view model is non-null; each return skips the
        // remaining observers.
        HomeViewModel viewModel = this.viewModel;
        if (viewModel == null) return;
        SingleLiveEvent<Boolean> newTicketPressed = viewModel.getNewTicketPressed();
        if (newTicketPressed != null) {
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkExpressionValueIsNotNull(viewLifecycleOwner, "viewLifecycleOwner");
            // SingleLiveEvent streams carry one-off navigation events, so one press leads to one
            // screen open.
            newTicketPressed.observe(viewLifecycleOwner, (Observer<Boolean>) this::onUnreadStateChanged);
        }

        HomeViewModel viewModel1 = this.viewModel;
        if (viewModel1 == null) return;
        SingleLiveEvent<String> selectedTicketId = viewModel1.getSelectedTicketId();
        if (selectedTicketId != null) {
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkExpressionValueIsNotNull(viewLifecycleOwner, "viewLifecycleOwner");
            // Each emitted ticket id opens that ticket through onTitleChanged.
            selectedTicketId.observe(viewLifecycleOwner, (Observer<String>) this::onTitleChanged);
        }

        HomeViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) return;
        SingleLiveEvent<Boolean> loadingState = viewModel2.getLoadingState();
        // A null loadingState skips only this last observer, since the others are already
        // registered.
        if (loadingState == null) return;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkExpressionValueIsNotNull(viewLifecycleOwner, "viewLifecycleOwner");
        // Each loadingState emission calls openLogoLink, which ignores the value and opens the
        // logo link.
        loadingState.observe(viewLifecycleOwner, (Observer<Boolean>) this::openLogoLink);
    }
}
