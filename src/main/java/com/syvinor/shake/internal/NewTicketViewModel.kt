/*
 * Keeps the state of a new-ticket form and turns it into a list of UI items that a screen observes
 * through screenState. Edits and taps come back through lambdas stored in those items. Handlers
 * that change form data (description, email, attachments, selected feedback type) update the field
 * and then rebuild the whole list. One-shot reactions go out through SingleLiveEvent fields.
 * sendReport saves the email and feedback type, marks the report as user-reported and passes it,
 * with the form input, to the report sender.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.net.Uri
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.Branding
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.ShakeExtensionsKt.findFeedbackTypeIndex
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import com.syvinor.shake.report.FeedbackType
import kotlinx.coroutines.launch

/**
 * Every collaborator arrives through the constructor, and the application is used only for
 * preference access and for reading the size of a URI.
 */
internal class NewTicketViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val reportSender: ShakeReportHandler,
    private val feedbackTypes: List<FeedbackType>,
    private val attachmentsBuilder: AttachmentFactory,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase,
    private val observeBrandingUseCase: ObserveBrandingUseCase,
    private val saveFeedbackTypeUseCase: SetFeedbackTypeUseCase,
    private val loadFeedbackTypeUseCase: FeedbackTypeProvider,
) : AndroidViewModel(application) {

    /**
     * The press and remove handlers receive positions in this list. buildAttachmentItems keeps the
     * same order and appends its button last, so an index from the file list always refers to the
     * current contents of this list.
     */
    val attachments = ArrayList<Attachment>()
    /**
     * This value is never used as a direct position. updateScreenState and buildShakeReportData
     * both pass it through findFeedbackTypeIndex together with feedbackTypes.
     */
    private var selectedFeedbackTypeIndex: Int = 0
    private var description: String = ""
    private var email: String = ""

    /**
     * Each rebuild assigns a new state object rather than changing the old one.
     */
    val screenState = MutableLiveData<ActivityHistoryUiState>()
    val sendEnabled = MutableLiveData<Boolean>()
    val fileAttachPressed = SingleLiveEvent<Boolean>()
    val videoAttachmentPressed = SingleLiveEvent<Attachment?>()
    val imageAttachmentPressed = SingleLiveEvent<Attachment?>()
    val otherAttachmentPressed = SingleLiveEvent<Attachment?>()
    /**
     * The declared type is MutableLiveData, but the instance is a SingleLiveEvent, like the other
     * press events.
     */
    val feedbackPickerPressed: MutableLiveData<Boolean> = SingleLiveEvent()
    val inspectPressed = SingleLiveEvent<Boolean>()
    val logoPressed = SingleLiveEvent<Boolean>()
    val fileSizeExceeded = SingleLiveEvent<Long?>()
    val fileLimitReached = SingleLiveEvent<Boolean>()
    val drawingPromptShown = SingleLiveEvent<Boolean>()
    val unreadTickets = MutableLiveData<Boolean>()
    val sendFinished = SingleLiveEvent<Boolean>()

    val brandingState = MutableLiveData<Branding?>()

    /**
     * The feedback type and email are loaded before the first updateScreenState so the first list
     * already shows them. sendEnabled gets no value here; it is first set when the description or
     * email changes.
     */
    init {
        loadSelectedFeedbackType()
        loadStoredEmail()
        updateScreenState()
        showDrawingPromptIfNeeded()
        observeUnreadTickets()
        observeBranding()
    }

    private fun onLogoPressed() {
        logoPressed.value = true
    }

    private fun onVideoAttachmentPressed(idx: Int) {
        ShakeLogger.debug("Video attachment pressed: $idx")
        videoAttachmentPressed.value = attachments[idx]
    }

    private fun onOtherAttachmentPressed(idx: Int) {
        ShakeLogger.debug("Other attachment pressed: $idx")
        otherAttachmentPressed.value = attachments[idx]
    }

    private fun onImageAttachmentPressed(idx: Int) {
        ShakeLogger.debug("Image attachment pressed: $idx")
        imageAttachmentPressed.value = attachments[idx]
    }

    private fun onPickerPressed() {
        ShakeLogger.debug("Feedback picker pressed")
        feedbackPickerPressed.value = true
    }

    /**
     * Changing the text recomputes sendEnabled before rebuilding. The rebuilt EditTextComponent
     * receives the text just typed.
     */
    private fun onDescriptionChanged(text: String) {
        description = text
        updateSendEnabled()
        updateScreenState()
    }

    private fun onEmailChanged(text: String) {
        email = text
        updateSendEnabled()
        updateScreenState()
    }

    private fun onFileAttachPressed() {
        ShakeLogger.debug("File attach pressed")
        // When 10 attachments are already present, fileLimitReached fires and fileAttachPressed is
        // not set. With 9 attachments, the picker event fires.
        if (attachments.size >= 10) {
            ShakeLogger.info("File number limit reached.")
            fileLimitReached.value = true
            return
        }
        fileAttachPressed.value = true
    }

    private fun onInspectPressed() {
        ShakeLogger.debug("Inspect button pressed")
        inspectPressed.value = true
    }

    private fun updateSendEnabled() {
        val enableEmailField = AppContextProvider.getSettings().isEnableEmailField

        // An email blocks sending only while the email field is enabled. For example, "abc" with
        // the field enabled makes invalidEmail true and disables send; with the field disabled,
        // the email is ignored. A blank email passes.
        val invalidEmail = !EmailValidator.isEmailOrBlank(email) && enableEmailField
        sendEnabled.value = description.isNotBlank() && !invalidEmail
    }

    fun updateScreenState() {
        val isCrashReport = shakeReport.isCrashReport

        val enableInspectScreen = AppContextProvider.getSettings().isEnableInspectScreen
        val enableEmailField = AppContextProvider.getSettings().isEnableEmailField
        val feedbackTypeEnabled = AppContextProvider.getSettings().isFeedbackTypeEnabled

        val state = ActivityHistoryUiState()
        state.apply {
            items.add(HeadingComponent(R.string.shake_sdk_new_ticket_title))

            // The picker appears only when feedback types are enabled and the report is not a
            // crash report. buildShakeReportData checks the same condition, so the report carries
            // a feedback type exactly when the picker was shown.
            if (feedbackTypeEnabled && !isCrashReport) {
                items.add(
                    PickerMenuItem(
                        R.string.shake_sdk_new_ticket_feedback_picker_title,
                        buildFeedbackTypeItems(),
                        findFeedbackTypeIndex(feedbackTypes, selectedFeedbackTypeIndex),
                        { onPickerPressed() }, -1, 2,
                    )
                )
            }

            // The description field is rebuilt with its current text on every update and reports
            // each change to onDescriptionChanged.
            items.add(
                EditTextComponent(
                    R.string.shake_sdk_new_ticket_description_title,
                    description,
                    true, null, 4,
                    InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    { onDescriptionChanged(it) }, null, 0, -1, 1,
                )
            )

            // The email field is shown only when enabled. Its validator lambda and error string
            // let the component flag an invalid address while onEmailChanged separately updates
            // sendEnabled.
            if (enableEmailField) {
                items.add(
                    EditTextComponent(
                        R.string.shake_sdk_new_ticket_email_title,
                        email,
                        true, 1, null,
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        { onEmailChanged(it) },
                        { EmailValidator.isEmailOrBlank(it) },
                        R.string.shake_sdk_new_ticket_email_error, -1, 1,
                    )
                )
            }

            if (enableInspectScreen) {
                items.add(
                    ActionItem(
                        R.string.shake_sdk_new_ticket_button_inspect,
                        { onInspectPressed() }, -1, 6
                    )
                )
            }

            // One item carries the attachment list plus all per-file callbacks. Each callback
            // receives an index into attachments.
            items.add(
                FileListItem(
                    buildAttachmentItems(attachments),
                    { onFileAttachPressed() },
                    { onFileRemovePressed(it) },
                    { onVideoAttachmentPressed(it) },
                    { onImageAttachmentPressed(it) },
                    { onOtherAttachmentPressed(it) }, -1, 4,
                )
            )

            items.add(
                ButtonItem(
                    R.string.shake_sdk_logo_text,
                    R.drawable.shake_sdk_ic_logo_small,
                    { onLogoPressed() }, -1, 3,
                )
            )
        }

        screenState.value = state
    }

    /**
     * The checks run in order, so the last matching flag wins. An attachment marked both video and
     * image becomes an image item, and one with no flag stays a plain IdentifiedItem. Each item
     * gets a copy of the attachment. The result has attachments.size + 1 entries because of the
     * trailing button.
     */
    private fun buildAttachmentItems(attachments: List<Attachment>): List<IdentifiedItem> {
        val result =
            attachments
                .map {
                    var item: IdentifiedItem = IdentifiedItem()
                    if (it.isVideo) item = FilesVideoItem(it.id, it.copy())
                    if (it.isImage) item = FilesImageItem(it.id, it.copy())
                    if (it.isOther) item = FilesOtherItem(it.id, it.copy())
                    item
                }
                .toMutableList()

        result.add(FilesButtonItem())
        return result
    }

    /**
     * removeAt shifts later attachments down by one. The rebuild that follows gives the UI indices
     * that match again.
     */
    private fun onFileRemovePressed(idx: Int) {
        ShakeLogger.debug("File removed pressed: $idx")
        attachments.removeAt(idx)
        updateScreenState()
    }

    fun addVideoAttachment(path: String) {
        // A path already held as an attachment's originalFile is skipped, so adding the same video
        // twice leaves one entry. When the factory returns null, nothing changes and no rebuild
        // happens.
        if (attachments.none { it.originalFile == path }) {
            ShakeLogger.debug("Adding video attachment: $path")
            val videoAttachment = attachmentsBuilder.createVideoAttachment(path)
            if (videoAttachment != null) {
                attachments.add(videoAttachment)
                updateScreenState()
            }
        }
    }

    fun addScreenshotAttachment(path: String) {
        // The same duplicate rule and null handling as addVideoAttachment apply, using the image
        // factory.
        if (attachments.none { it.originalFile == path }) {
            ShakeLogger.debug("Adding screenshot attachment: $path")
            val screenshotAttachment = attachmentsBuilder.createImageAttachment(path)
            if (screenshotAttachment != null) {
                attachments.add(screenshotAttachment)
                updateScreenState()
            }
        }
    }

    fun addOtherAttachment(uri: Uri) {
        val context = getApplication<Application>()

        val fileSize = FileUtils.getUriSize(context, uri)
        // 10 MB
        val fileSizeLimit = 10485760L
        // The comparison is >=, so a file of exactly 10485760 bytes (10 × 1024 × 1024) is
        // rejected, and its size is sent with fileSizeExceeded. Unlike the path-based adders, this
        // method has no duplicate check.
        if (fileSize >= fileSizeLimit) {
            ShakeLogger.info("File size is too large.")
            fileSizeExceeded.value = fileSize
            return
        }

        ShakeLogger.debug("Adding other attachment: $uri")
        val attachment = attachmentsBuilder.createAttachmentFromUri(uri)
        if (attachment != null) {
            attachments.add(attachment)
            updateScreenState()
        }
    }

    /**
     * The email is stored only when settings provide no emailField. This matches loadStoredEmail,
     * which reads the stored value only in that case.
     */
    private fun saveDefaultEmail() {
        val emailField = AppContextProvider.getSettings().emailField
        if (emailField.isEmpty()) {
            PreferencesStore.putString(getApplication(), "email_field", email)
        }
    }

    private fun saveSelectedFeedbackType() {
        val params = SetFeedbackTypeUseCase.Params(selectedFeedbackTypeIndex)
        saveFeedbackTypeUseCase.storeFeedbackType(params)
    }

    /**
     * A configured emailField takes precedence over the stored one.
     */
    private fun loadStoredEmail() {
        val emailField = AppContextProvider.getSettings().emailField
        val storedEmail = PreferencesStore.getString(getApplication(), "email_field")
        val emptyEmail = emailField.isEmpty()
        email = if (emptyEmail) storedEmail else emailField
    }

    private fun loadSelectedFeedbackType() {
        selectedFeedbackTypeIndex = loadFeedbackTypeUseCase.execute()
    }

    private fun buildShakeReportData(): ReportInput {
        val selectedIndex = findFeedbackTypeIndex(feedbackTypes, selectedFeedbackTypeIndex)
        val feedbackTypeEnabled = AppContextProvider.getSettings().isFeedbackTypeEnabled
        val isCrash = shakeReport.isCrashReport

        // For crash reports, or when feedback types are disabled, the feedback type is passed as
        // null while the list of types is still included.
        val item = if (feedbackTypeEnabled && !isCrash) selectedIndex else null
        return ReportInput(item, feedbackTypes, description, email, attachments)
    }

    /**
     * The email and feedback type are saved before sending, so the next form starts with them.
     * sendFinished is set as soon as send returns.
     */
    fun sendReport() {
        ShakeLogger.debug("Send button pressed")
        saveDefaultEmail()
        saveSelectedFeedbackType()
        shakeReport.setUserReported(true)
        reportSender.send(shakeReport, buildShakeReportData())
        sendFinished.value = true
    }

    /**
     * The flag is written before the event fires, so the prompt appears only once across ViewModel
     * instances that share these preferences.
     */
    fun showDrawingPromptIfNeeded() {
        val drawingPromptShown =
            PreferencesStore.getBoolean(getApplication(), "is_drawing_prompt_shown")
        if (!drawingPromptShown) {
            PreferencesStore.putBoolean(getApplication(), "is_drawing_prompt_shown", true)
            this.drawingPromptShown.value = true
        }
    }

    /**
     * Maps each feedback type to one PickerItem in the same order.
     */
    fun buildFeedbackTypeItems(): List<PickerItem> {
        return feedbackTypes.map {
            PickerItem(it.id, it.icon, it.title, it.titleRes, it.tag)
        }
    }

    private fun observeUnreadTickets() {
        // Both collectors run in viewModelScope and stop when the ViewModel is cleared.
        viewModelScope.launch { hasUnreadTicketsUseCase.execute().collect { unreadTickets.value = it } }
    }

    private fun observeBranding() {
        viewModelScope.launch {
            // Each branding emission also rebuilds the screen state.
            observeBrandingUseCase.execute().collect {
                brandingState.value = it
                updateScreenState()
            }
        }
    }

    /**
     * The index is stored as received. It is mapped through findFeedbackTypeIndex only when the
     * screen or the report is built.
     */
    fun onFeedbackTypeSelected(idx: Int) {
        ShakeLogger.debug("Feedback type selected")
        selectedFeedbackTypeIndex = idx
        updateScreenState()
    }
}
