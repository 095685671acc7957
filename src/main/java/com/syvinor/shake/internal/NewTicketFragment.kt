/*
 * Shows the new ticket form and links it to a NewTicketViewModel kept outside the fragment.
 * onCreate builds the factory from AppServices' shared objects and the current invocation, then
 * gets the view model from the new ticket store. On first creation only, it attaches the
 * invocation's screenshot and video. onViewCreated sets up the toolbar and the list, then turns
 * each of the view model's LiveData events into UI: list updates, the send button, the badge,
 * dialogs, navigation, the file picker and toasts. onDestroy clears the store unless the activity
 * is only changing configuration.
 */
package com.syvinor.shake.internal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.helpers.TextFadeScrollListener
import com.syvinor.shake.ui.base.BaseFragment
import java.io.File

/**
 * The new ticket form for the invocation's report, with its screenshot and recording attached.
 * Its view model lives in AppServices' store, where the mark-up screen finds it, until the form
 * goes away.
 */
internal class NewTicketFragment : BaseFragment(R.layout.shake_sdk_activity_history_detail_fragment) {

    private lateinit var viewModel: NewTicketViewModel
    private val adapter = NewTicketAdapter()
    /**
     * Registered as a field so that it exists before the fragment is created, as the Activity
     * Result API requires; a cancelled pick delivers null and adds nothing.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.addOtherAttachment(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application
        val invocation = AppServices.getInvocationData()
        val feedbackTypeStorage = FeedbackTypeStorage(app)
        val factory = FeedbackViewModelFactory(
            app,
            invocation.shakeReport,
            ShakeReportHandler(ShakeReportComposer(), AppServices.getTouchTracker(), AppServices.getReportManager()),
            AppContextProvider.getSettings().feedbackTypes,
            AttachmentFactory(app, AppDirectories(app)),
            AppServices.getHasUnreadTicketsUseCase(),
            AppServices.getObserveBrandingUseCase(),
            SetFeedbackTypeUseCase(feedbackTypeStorage),
            FeedbackTypeProvider(feedbackTypeStorage)
        )
        // The factory runs only when the store has no NewTicketViewModel yet; otherwise the
        // existing one, with its attachments, is returned and these arguments are not used.
        viewModel = ViewModelProvider(AppServices.getNewTicketStore(), factory)[NewTicketViewModel::class.java]
        // On recreation the kept view model already holds these files, so adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            invocation.screenshotPath?.let { viewModel.addScreenshotAttachment(it) }
            invocation.videoPath?.let { viewModel.addVideoAttachment(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        titleView.setText(R.string.shake_sdk_new_ticket_title)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)
        toolbar.setNavigationIcon(R.drawable.shake_sdk_ic_back)
        toolbar.setNavigationOnClickListener { navigateUp() }
        toolbar.inflateMenu(R.menu.shake_sdk_menu_new_ticket)
        val send = toolbar.menu.findItem(R.id.shake_sdk_action_send)
        // Returning true marks the click as handled.
        send.setOnMenuItemClickListener { viewModel.sendReport(); true }
        val recyclerView = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // A changed row is rebound in place, so the field being typed in keeps its focus.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(TextFadeScrollListener(titleView))

        val owner = viewLifecycleOwner
        with(viewModel) {
            // The observers use the view's lifecycle, so they stop when the view is destroyed and
            // are added afresh with the next view.
            screenState.observe(owner) { adapter.submitList(it.items) }
            sendEnabled.observe(owner) { send.isEnabled = it }
            unreadTickets.observe(owner) { view.findViewById<View>(R.id.shake_sdk_toolbar_badge).isVisible = it }
            feedbackPickerPressed.observe(owner) { showFeedbackTypes() }
            fileAttachPressed.observe(owner) { pickFile.launch("*/*") }
            // The attachment's id tells the mark-up screen which attachment to edit; with no
            // navigator, nothing opens.
            imageAttachmentPressed.observe(owner) { getNavigator()?.openMarkUp(it!!.id) }
            videoAttachmentPressed.observe(owner, ::openFile)
            otherAttachmentPressed.observe(owner, ::openFile)
            inspectPressed.observe(owner) { getNavigator()?.openInspect() }
            logoPressed.observe(owner) { AndroidUtils.openUrl(requireContext(), getString(R.string.shake_sdk_logo_link)) }
            drawingPromptShown.observe(owner) { toast(R.string.shake_sdk_new_ticket_drawing_prompt) }
            fileLimitReached.observe(owner) { toast(R.string.shake_sdk_new_ticket_file_limit) }
            fileSizeExceeded.observe(owner) { toast(R.string.shake_sdk_new_ticket_file_too_large) }
            sendFinished.observe(owner) { close() }
        }
    }

    /**
     * The form is gone for good (not just being recreated), so its view model goes too.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!requireActivity().isChangingConfigurations) AppServices.getNewTicketStore().clear()
    }

    private fun showFeedbackTypes() {
        // A type without its own title falls back to its string resource.
        val items = viewModel.buildFeedbackTypeItems().map { ListDialogItem(it.id, it.icon, it.title ?: getString(it.titleRes)) }
        val dialog = ListBottomSheetDialog(R.string.shake_sdk_new_ticket_feedback_picker_title, items)
        dialog.setOnItemSelected { viewModel.onFeedbackTypeSelected(it.id) }
        dialog.create(context).show()
    }

    private fun openFile(attachment: Attachment?) {
        // The content URI from FileUriHelper, with the read-grant flag below, lets the viewing app
        // read the file.
        val uri = FileUriHelper.getUriForFile(requireContext(), File(attachment!!.editingFile))
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, attachment.mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: ActivityNotFoundException) {
            ShakeLogger.debugWithThrowable("No app opens ${attachment.fileName}.", e)
        }
    }

    private fun toast(text: Int) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
