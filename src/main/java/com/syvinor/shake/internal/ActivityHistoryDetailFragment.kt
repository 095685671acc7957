/*
 * Shows a read-only list of activity history entries handed in through the arguments bundle, under
 * a toolbar with back, share and close actions. newInstance writes the items and a title string
 * resource under two keys, and onViewCreated reads them back under the same keys to build the view
 * model through its factory. Three LiveData streams drive the screen: item state goes to the
 * adapter, exported files go to the share helper, and the unread-tickets flag shows or hides a
 * toolbar badge. The toolbar must be set up before the list, because the title-fading scroll
 * listener exists only after setupToolbar has run.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.helpers.TextFadeScrollListener
import com.syvinor.shake.ui.base.BaseFragment
import java.io.File

internal class ActivityHistoryDetailFragment :
    BaseFragment(R.layout.shake_sdk_activity_history_detail_fragment) {

    private var viewModel: ActivityHistoryDetailViewModel? = null
    private val exporter: ActivityHistoryDetailLogger? = AppServices.getActivityHistoryDetailLogger()
    private val hasUnreadTicketsUseCase = AppServices.getHasUnreadTicketsUseCase()!!
    private var adapter = ComponentAdapter()
    /**
     * Created in setupToolbar around the title view and null until then, so setupRecyclerView can
     * attach it only if it runs after setupToolbar.
     */
    private var scrollListener: TextFadeScrollListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupToolbar creates scrollListener and setupRecyclerView attaches it, so
        // swapping these calls would leave the title fade unattached.
        setupToolbar()
        setupRecyclerView()

        // The keys here must match those written in newInstance, and the cast expects the bundle
        // to hold an ArrayList of ActivityHistoryItem.
        @Suppress("UNCHECKED_CAST")
        val data = arguments?.getSerializable("detailFragment") as ArrayList<ActivityHistoryItem>
        val title = arguments?.getInt("detailFragmentTitle")
        val application = activity?.application

        val factory = ActivityHistoryDetailViewModelFactory(
            application!!,
            title!!,
            data,
            exporter,
            hasUnreadTicketsUseCase,
        )
        // ViewModelProvider returns the view model already scoped to this fragment if one exists,
        // so the factory's arguments take effect only the first time it is created, for example
        // not again after a rotation.
        viewModel = ViewModelProvider(this, factory)[ActivityHistoryDetailViewModel::class.java]

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not register them twice.
        viewModel?.detailState?.observe(viewLifecycleOwner, ::submitItems)
        viewModel?.sharedFile?.observe(viewLifecycleOwner, ::shareFile)
        viewModel?.unreadTickets?.observe(viewLifecycleOwner, ::setBadgeVisible)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        val recyclerView = view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        scrollListener?.let { recyclerView?.addOnScrollListener(it) }
    }

    private fun setupToolbar() {
        val context = requireContext()
        val iconColor = ContextCompat.getColor(context, R.color.shake_sdk_icon_color_primary)
        val navigationDrawable = ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back)
        navigationDrawable?.setTint(iconColor)

        val root = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = root?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)

        // Clearing before inflating keeps the share and close items from appearing twice if the
        // toolbar is set up again.
        toolbar?.menu?.clear()
        toolbar?.inflateMenu(R.menu.shake_sdk_menu_activity_history_detail)

        toolbar?.navigationIcon = navigationDrawable
        toolbar?.setNavigationOnClickListener(::onNavigationClick)

        toolbar?.menu?.findItem(R.id.shake_sdk_action_share)
            ?.setOnMenuItemClickListener(::onShareClicked)
        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)
            ?.setOnMenuItemClickListener(::onCloseClicked)

        val titleView = root?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        // Reads the same title resource that onViewCreated passes to the factory, falling back to
        // 0 when there are no arguments.
        val titleId = arguments?.getInt("detailFragmentTitle") ?: 0
        titleView?.text = context.getString(titleId)

        scrollListener = TextFadeScrollListener(titleView)
    }

    private fun onNavigationClick(view: View) {
        navigateUp()
    }

    /**
     * Returns true to mark the click as handled; the exported file arrives later through the
     * sharedFile observer.
     */
    private fun onShareClicked(item: MenuItem): Boolean {
        viewModel?.exportLogs()
        return true
    }

    private fun onCloseClicked(item: MenuItem): Boolean {
        close()
        return true
    }

    private fun setBadgeVisible(visible: Boolean) {
        val root = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val badge = root?.findViewById<ImageView>(R.id.shake_sdk_toolbar_badge)
        if (visible) {
            badge?.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            badge?.visibility = View.GONE
        }
    }

    private fun submitItems(state: ActivityHistoryUiState) {
        adapter.submitList(state.items)
    }

    /**
     * Does nothing once the fragment is detached, because context is then null.
     */
    private fun shareFile(file: File) {
        context?.let { ShareHelper.shareFile(it, file) }
    }

    companion object {
        /**
         * The only place that writes the two argument keys read in onViewCreated and setupToolbar.
         */
        fun newInstance(@StringRes title: Int, items: ArrayList<ActivityHistoryItem>) = ActivityHistoryDetailFragment().apply {
            arguments = bundleOf("detailFragment" to items, "detailFragmentTitle" to title)
        }
    }
}
