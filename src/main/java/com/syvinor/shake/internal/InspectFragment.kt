/*
 * Shows what the current report carries as a list of components and sends taps on it to other
 * screens. onViewCreated builds the view model factory from AppServices and the current
 * invocation's report, then sets up the toolbar and a RecyclerView fed by one InspectAdapter.
 * Every later change comes from the view model's LiveData: screenState replaces the list, three
 * navigation events open the history or a detail screen titled by a string resource, and
 * unreadTickets toggles the toolbar badge.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.helpers.TextFadeScrollListener
import com.syvinor.shake.ui.base.BaseFragment

/**
 * What the invocation's report carries: its activity history, its metadata and its crash.
 */
internal class InspectFragment : BaseFragment(R.layout.shake_sdk_activity_history_detail_fragment) {

    /**
     * Created with the fragment rather than the view, so the same adapter is attached to each new
     * RecyclerView when the view is recreated.
     */
    private val adapter = InspectAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val app = requireActivity().application
        // ViewModelProvider calls the factory only when no InspectScreenViewModel exists yet for
        // this fragment, so on a later view creation the report and use cases built here go
        // unused.
        val factory = InspectScreenViewModelFactory(
            app,
            AppServices.getInvocationData().shakeReport,
            GetUserUseCase(AppServices.getUserRepository()),
            ReportPreviewGenerator(app, NetworkMapper()),
            AppServices.getFeatureFlagProvider(),
            AppServices.getHasUnreadTicketsUseCase()
        )
        val viewModel = ViewModelProvider(this, factory)[InspectScreenViewModel::class.java]

        val titleView = view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        titleView.setText(R.string.shake_sdk_inspect_ticket_title)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar.setNavigationIcon(R.drawable.shake_sdk_ic_back)
        toolbar.setNavigationOnClickListener { navigateUp() }
        toolbar.inflateMenu(R.menu.shake_sdk_menu_home)
        // Every menu item closes the screen whatever its id, and returning true marks the click as
        // handled.
        toolbar.setOnMenuItemClickListener { close(); true }
        val recyclerView = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(TextFadeScrollListener(titleView))

        // Observing with the view lifecycle removes these observers when the view is destroyed, so
        // a recreated view does not gather a second set.
        val owner = viewLifecycleOwner
        viewModel.screenState.observe(owner) { adapter.submitList(it.items) }
        // When there is no navigator the event is dropped, and nothing retries it.
        viewModel.activityHistoryNavigation.observe(owner) { getNavigator()?.openActivityHistory() }
        viewModel.metadataItems.observe(owner) {
            getNavigator()?.openActivityHistoryDetail(R.string.shake_sdk_inspect_ticket_metadata_button, it)
        }
        viewModel.crashDetails.observe(owner) {
            getNavigator()?.openActivityHistoryDetail(R.string.shake_sdk_inspect_ticket_crash_button, it)
        }
        // The badge is looked up on each emission and shown only while the value is true.
        viewModel.unreadTickets.observe(owner) { view.findViewById<View>(R.id.shake_sdk_toolbar_badge).isVisible = it }
    }
}
