/*
 * Builds its view model from the report in its arguments, wires the toolbar and the list, then
 * follows the view model's LiveData: rows go to the adapter, the unread flag to the toolbar badge,
 * an exported file to the share sheet and each detail event to the navigator. The filter action
 * opens a toggle dialog whose changes go back to the view model.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.helpers.LogWriter
import com.syvinor.shake.internal.helpers.TextFadeScrollListener
import com.syvinor.shake.ui.base.BaseFragment

/**
 * The activity history of the report in the "shakeReport" argument: its events newest first, the
 * filters, each event's detail and the export of the list to a .log file.
 */
internal class ActivityHistoryFragment : BaseFragment(R.layout.shake_sdk_activity_history_fragment) {

    private lateinit var viewModel: ActivityHistoryViewModel
    private val adapter = ActivityHistoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the "shakeReport" argument is missing or AppServices.init has not run, since
        // the cast and the !! both fail on null; create the fragment through newInstance.
        val factory = ActivityHistoryViewModelFactory(
            requireActivity().application,
            requireArguments().getSerializable("shakeReport") as ShakeReport,
            ActivityHistoryLogger(LogWriter()),
            AppServices.getHasUnreadTicketsUseCase()!!
        )
        // The factory is used only when this fragment's store has no ActivityHistoryViewModel yet;
        // after a configuration change the existing one comes back with its state.
        viewModel = ViewModelProvider(this, factory)[ActivityHistoryViewModel::class.java]

        val titleView = view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        titleView.setText(R.string.shake_sdk_activity_history_screen_title)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar.setNavigationOnClickListener { navigateUp() }
        // Returning true marks every click handled; any item other than filter and share closes
        // the screen.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.shake_sdk_action_filter -> showFilters()
                R.id.shake_sdk_action_share -> viewModel.exportLog()
                else -> close()
            }
            true
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(TextFadeScrollListener(titleView))

        // Observing with the view's lifecycle stops delivery once the view is destroyed and avoids
        // a second set of observers when it is recreated.
        val owner = viewLifecycleOwner
        viewModel.uiState.observe(owner) { adapter.submitList(it.items) }
        viewModel.unreadTickets.observe(owner) { view.findViewById<View>(R.id.shake_sdk_toolbar_badge).isVisible = it }
        viewModel.exportFile.observe(owner) { ShareHelper.shareFile(requireContext(), it) }
        // The seven detail streams all end in the same call: each emitted pair goes to
        // openActivityHistoryDetail, and nothing happens when there is no navigator.
        with(viewModel) {
            listOf(systemDetails, screenDetails, userActionDetails, networkDetails, notificationDetails,
                customLogDetails, consoleLogDetails)
        }.forEach { details ->
            details.observe(owner) { getNavigator()?.openActivityHistoryDetail(it.first, it.second) }
        }
    }

    private fun showFilters() {
        val dialog = ToggleBottomSheetDialog(
            R.string.shake_sdk_activity_history_dialog_title,
            viewModel.createFilterItems()
        )
        // Each toggle passes the row's id and its new checked state straight to the view model.
        dialog.setOnToggleListener { item, checked -> viewModel.setFilterEnabled(item.id, checked) }
        dialog.create(context).show()
    }

    companion object {
        /**
         * Stores the report under the key that onViewCreated reads back with getSerializable.
         */
        fun newInstance(report: ShakeReport) =
            ActivityHistoryFragment().apply { arguments = bundleOf("shakeReport" to report) }
    }
}
