/*
 * Tests, under Robolectric, the screens of ShakeActivity as the SDK opens them, against a
 * ShakeServer started and authenticated before each test. Screens open in one of three ways: by an
 * intent naming the screen, through ShakeReportOpener from a plain host Activity, or by calling
 * the activity's navigator after setting the report in AppServices' invocation data. The main
 * looper is paused, so helpers drain it with idle and advance its clock before clicks to pass the
 * safe click listener's one-second wait. Views are found by walking the tree for texts and hints,
 * and list rows are read from the RecyclerView's attached children. Seeded reports and replies let
 * each screen's rows, menus, sheets and resulting server calls be checked.
 */
package com.syvinor.shake

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import com.syvinor.shake.internal.ActivityHistoryFragment
import com.syvinor.shake.internal.ActivityHistoryItem
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.internal.AppServices
import com.syvinor.shake.internal.BaseListAdapter
import com.syvinor.shake.internal.ChatFragment
import com.syvinor.shake.internal.ChatMessageItem
import com.syvinor.shake.internal.FileListItem
import com.syvinor.shake.internal.FileUriHelper
import com.syvinor.shake.internal.FilesImageItem
import com.syvinor.shake.internal.FilesOtherItem
import com.syvinor.shake.internal.HomeFragment
import com.syvinor.shake.internal.NewTicketFragment
import com.syvinor.shake.internal.RegisterUserUseCase
import com.syvinor.shake.internal.SendReadReceiptUseCase
import com.syvinor.shake.internal.ShakeReportOpener
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistory
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.view.BlurImageView
import com.syvinor.shake.internal.view.InkView
import com.syvinor.shake.report.FeedbackType
import com.syvinor.shake.server.ShakeServer
import com.syvinor.shake.ui.ShakeActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * The Shake screen as the SDK opens it: Home, the new ticket, Inspect, the screenshot mark-up, the
 * activity history screens and the ticket chat, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class ShakeScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ShakeServer

    /** FileProvider keeps each authority's roots, which are in the test's own data dir here. */
    private fun forgetFileRoots() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    @Before
    fun start() {
        forgetFileRoots()
        // Removes any default handler that an earlier test's start left in place, so it does not
        // carry over into this test.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The server accepts only this client id and secret; tests that switch to another secret
        // expect requests to fail.
        server = ShakeServer.start("client", "secret")
        AppContextProvider.setAccessToken(null)
        AppContextProvider.setActiveTicketId(null)
        System.setProperty("shake.api.url", server.baseUrl())
        System.setProperty("shake.socket.url", server.socketUrl())
        // Start and authentication happen once per test here, so every test begins with an
        // authenticated SDK.
        Shake.start(app, "client", "secret")
        await("authenticated") { AppContextProvider.isAuthenticated() }
    }

    @After
    fun stopServer() {
        server.stop()
        forgetFileRoots()
    }

    /**
     * Runs every main-looper task that is due now, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Like a plain poll every 20 ms for up to 15 s, but it also drains the main looper on each
     * round by default. That lets UI work posted from background threads land; idling is turned
     * off only where no Activity is shown yet.
     */
    private fun await(what: String, idling: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out: $what" }
            Thread.sleep(20)
            if (idling) idle()
        }
    }

    /** The safe click listener lets a click through once a second has passed on the clock. */
    private fun click(view: View) {
        // Moving the looper clock forward 2 s gets past the one-second wait, so back-to-back
        // clicks in a test are not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view is clickable.
        assertTrue(view.performClick())
        idle()
    }

    /**
     * Holds the last controller built, so a test can pause, stop or destroy the shown screen
     * later.
     */
    private lateinit var shown: ActivityController<ShakeActivity>

    /** The Shake screen as the SDK opens it: the screen (and ticket) in the intent's extras. */
    private fun shake(intent: Intent) = Robolectric.buildActivity(ShakeActivity::class.java, intent).also { shown = it }.setup().get().also { idle() }

    /**
     * The screen is chosen by an int extra; an empty ticketId is passed when the screen needs no
     * ticket.
     */
    private fun shake(screen: Int, ticketId: String = "") =
        shake(Intent(app, ShakeActivity::class.java).putExtra("shakeScreen", screen).putExtra("ticketId", ticketId))

    /** Shake invoked on an app's screen: the SDK opens its screen from there. */
    private fun invoke(open: ShakeReportOpener.() -> Unit): ShakeActivity {
        // The opener starts its screen from whatever Activity is current, so a plain Activity is
        // set up as the host app's screen.
        val appScreen = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppServices.getShakeReportOpener().open()
        var intent: Intent? = null
        // The report is built, and the app's screen drawn, off the main thread meanwhile.
        await("Shake screen opened", idling = false) { shadowOf(appScreen).nextStartedActivity?.also { intent = it } != null }
        // The captured intent is only recorded by Robolectric, so the Shake screen is built from
        // it explicitly.
        return shake(intent!!)
    }

    /** A screen that the Shake screen's navigator opens, for the report given. */
    private fun open(report: ShakeReport = ShakeReport(), navigate: ShakeActivity.() -> Unit) = shake(0).also {
        // The report is set after the activity is set up and before navigating, so the screen
        // opened next reads this report.
        AppServices.getInvocationData().shakeReport = report
        it.navigate()
        idle()
    }

    /**
     * The last fragment is the one on top, which is the screen being shown.
     */
    private fun ShakeActivity.screen() = supportFragmentManager.fragments.last()

    private fun ShakeActivity.view(id: Int) = screen().requireView().findViewById<View>(id)

    private fun ShakeActivity.menu(id: Int) {
        // performIdentifierAction returns true when the toolbar item is handled, so the assertion
        // fails if the item is missing.
        assertTrue((view(R.id.shake_sdk_toolbar) as MaterialToolbar).menu.performIdentifierAction(id, 0))
        idle()
    }

    private fun ShakeActivity.rows() = (view(R.id.shake_sdk_recycler_ui) as RecyclerView)

    /**
     * currentList is the list last submitted to the adapter, including rows that are not laid out.
     */
    private fun ShakeActivity.items() = (rows().adapter as BaseListAdapter).currentList

    /**
     * Depth-first: each view comes before all of its descendants, so first finds the outermost
     * matching view.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Taps the view that shows the text, in the screen or in the sheet over it. */
    private fun tap(root: View, text: String) {
        // Matches the exact text, then climbs through parents to the nearest view with a click
        // listener, which is usually the whole row.
        var view = views(root).first { (it as? TextView)?.text?.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        click(view)
    }

    /**
     * Searches the activity's own window; a dialog has its own window, so sheets are tapped
     * through the two-argument tap.
     */
    private fun ShakeActivity.tap(text: String) = tap(window.decorView, text)

    /**
     * single throws unless exactly one TextInputLayout has that hint, which catches duplicate or
     * missing fields.
     */
    private fun ShakeActivity.field(hint: String) =
        views(window.decorView).filterIsInstance<TextInputLayout>().single { it.hint == hint }.editText!!

    /**
     * Three parents up from the edit text is the row that holds the field's error view.
     */
    private fun ShakeActivity.fieldError(hint: String) = (field(hint).parent.parent.parent as View).findViewById<View>(R.id.shake_sdk_input_error)

    /** The new ticket's attachment row at the position, once it is there. */
    private fun ShakeActivity.file(position: Int): View {
        var row: View? = null
        await("attachment $position") {
            // The attachment strip is a nested list inside a row of the form's list, so that row
            // must be scrolled into view and laid out first.
            rows().scrollToPosition(items().indexOfFirst { it is FileListItem })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The strip is null until its row is bound, and each round retries until the requested
            // position has a view holder.
            val strip = view(R.id.shake_sdk_recycler_files) as RecyclerView?
            strip?.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            row = strip?.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        }
        return row!!
    }

    /**
     * The strip's last item is the slot that is clicked to pick a file, so only the items before
     * it are attachments.
     */
    private fun ShakeActivity.attachments() = items().filterIsInstance<FileListItem>().single().items.dropLast(1)

    /** The texts the view shows; a hidden view shows none. */
    private fun texts(view: View): List<String> = when {
        // Hidden views contribute nothing, so texts reflects what a user sees.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup ->
            listOfNotNull((view as? TextInputLayout)?.hint?.toString()) + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })
    }

    /**
     * Only attached children are read, so these are the rows that are laid out, each joined into
     * one space-separated string.
     */
    private fun ShakeActivity.rowTexts() = rows().let { list -> (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") } }

    private fun ShakeActivity.sharedFile(): File {
        // Sharing starts a chooser whose EXTRA_INTENT is the send intent; its stream URI's last
        // segment is the file's name in cacheDir.
        val send = shadowOf(this).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return File(cacheDir, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!)
    }

    /**
     * Only the seconds field of a fixed ISO-8601 UTC timestamp changes, so events differ by their
     * second alone.
     */
    private fun <T : ActivityHistoryEvent> T.at(second: Int) = apply { timestamp = "2024-05-01T09:30:%02d.000Z".format(second) }

    /** Two events of each kind; the later ones ten seconds on. */
    private fun report() = ShakeReport().apply {
        activityHistory = ActivityHistory().apply {
            // Round 0 uses seconds 1 to 7 and round 10 uses 11 to 17. Each kind is one second
            // after the previous, so newest-first lists reverse this order within each round.
            for (later in listOf(0, 10)) {
                activityEvents += ActivityEvent().apply { activity = "HomeActivity" }.at(later + 1)
                touchEvents += TouchEvent().apply { className = "PayButton"; property = "CLICK" }.at(later + 2)
                networkRequests += NetworkRequest().apply {
                    url = "https://api.example/pay"; method = "POST"; statusCode = "200"; duration = 1500
                }.at(later + 3)
                systemEvents += SystemEvent().apply { state = "APP_LAUNCHED" }.at(later + 4)
                notificationEvents += NotificationEventResource().apply { title = "Paid" }.at(later + 5)
                logEvents += LogEvent().apply { level = "INFO"; message = "Checkout done" }.at(later + 6)
                consoleLogEvents += ConsoleLogEvent().apply { message = "I/console: ready" }.at(later + 7)
            }
        }
    }

    /** A ticket of a registered user, with an agent's reply that is still unread. */
    private fun ticketWithReply(): String {
        AppServices.getRegisterUserUseCase().execute(RegisterUserUseCase.Params("alice"))
        // Waits for isSynced, since the userId only exists once the server has answered.
        await("registered") { AppServices.getUserRepository().getUser()?.isSynced == true }
        val userId = AppServices.getUserRepository().getUser()!!.userId!!
        val report = ShakeReport().apply { reportType = "manual"; title = "Crash on pay"; setUserId(userId) }
        assertTrue(AppServices.getTicketRepository().sendReport(report)!!.execute().isSuccessful)
        val ticketId = server.tickets().last().get("id").asString
        // The reply is added only after the socket is connected, so it arrives over the socket and
        // triggers the sync.
        await("chat socket connected") { server.chatConnected(userId) }
        server.addAgentReply(ticketId, "Ada", "Can you send a log?")
        await("reply synced over the socket") {
            runBlocking { AppServices.getTicketRepository().observeChatMessages(ticketId).first() }.any { it.body == "Can you send a log?" }
        }
        return ticketId
    }

    @Test
    fun historyListsEveryKindNewestFirstARowOpensItsDetailTheListExportsAndItsFilterHidesAKind() {
        val host = open(report()) { openActivityHistory() }
        // The seven kinds in newest-first order, as one round of events lays them out.
        val kinds = listOf(22, 21, 20, 19, 18, 17, 23)
        // One header item, then one round of seven kinds for the later events and another for the
        // earlier ones.
        assertEquals(listOf(11) + kinds + kinds, host.items().map { it.viewType })
        assertEquals(
            listOf("Activity history", "ready", "INFO Checkout done", "Paid", "APP_LAUNCHED", "https://api.example/pay 200",
                "PayButton CLICK", "HomeActivity became a top view"),
            host.rowTexts().take(8)
        )

        host.menu(R.id.shake_sdk_action_share)
        val log = host.sharedFile()
        assertTrue(log.name.endsWith(".log"))
        // 14 non-blank lines, one for each of the fourteen events.
        assertEquals(14, log.readLines().count { it.isNotBlank() })

        host.tap("https://api.example/pay")
        assertEquals("Network request", (host.view(R.id.shake_sdk_toolbar_title) as TextView).text.toString())
        // A duration of 1500 ms is shown as 1.5 s.
        assertEquals(listOf("Network request", "URL https://api.example/pay", "Method POST", "Status code 200", "Duration 1.5 s"), host.rowTexts().take(5))
        host.onBackPressed()
        idle()

        host.menu(R.id.shake_sdk_action_filter)
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.shake_sdk_dialog_items)
        // Each row of the filter sheet pairs a kind's name with a switch; the row is found by its
        // text.
        val network = (0 until sheet.childCount).map { sheet.getChildAt(it) }.single { "Network traffic" in texts(it) }
        network.findViewById<SwitchCompat>(R.id.shake_sdk_activity_dialog_switch).performClick()
        idle()
        // Switching the network kind off removes type 18 from both rounds, while the header stays.
        assertEquals(listOf(11) + (kinds - 18) + (kinds - 18), host.items().map { it.viewType })
    }

    @Test
    fun detailShowsTheFieldsReadOnlySharesTheirLogAndItsBadgeFollowsUnreadTickets() {
        val items = arrayListOf(ActivityHistoryItem(R.string.shake_sdk_network_log_method_title, "POST"))
        val host = open { openActivityHistoryDetail(R.string.shake_sdk_activity_history_detail_crash, items) }
        assertEquals(listOf("Crash", "Method POST"), host.rowTexts())
        // Detail rows use a disabled edit text, so the fields cannot be changed.
        assertFalse(host.rows().getChildAt(1).findViewById<View>(R.id.shake_sdk_input_edit_text).isEnabled)
        val badge = host.view(R.id.shake_sdk_toolbar_badge)
        // The badge is hidden while no ticket is unread.
        assertFalse(badge.isShown)

        host.menu(R.id.shake_sdk_action_share)
        // Each field is shared as its label and a space, a newline, the value, then a blank line.
        assertEquals("Method \nPOST\n\n", host.sharedFile().readText())

        val ticketId = ticketWithReply()
        // The badge is observed live: it appears when a new reply arrives and hides again once the
        // read receipt is sent.
        await("badge shown") { badge.isShown }
        runBlocking { AppServices.getSendReadReceiptUseCase().execute(SendReadReceiptUseCase.Params(ticketId)) }
        await("badge hidden") { !badge.isShown }
    }

    @Test
    fun chatFromItsNotificationIsReadAndActiveShowsBothSidesAndSendsAndResendsMessages() {
        server.setBranding("We are listening", "#FF0000")
        AppServices.getAuthenticateUseCase().execute(null)
        // Waits until the colour is stored, so the chat opened below colours its bubbles with it.
        await("branding") { AppServices.getGetBrandingUseCase().execute(null).color == "#FF0000" }
        val ticketId = ticketWithReply()
        val notifications = app.getSystemService(NotificationManager::class.java)
        // The sync posts its notification after it has stored the reply.
        await("notified") { notifications.activeNotifications.size == 1 }

        // Screen 3 with a ticket id opens that ticket's chat, as tapping its notification does.
        val host = shake(3, ticketId)
        // Opening the chat sends a read receipt, cancels the ticket's notification and marks the
        // ticket active.
        await("read receipt") { server.readReceipts().any { it.ticketId() == ticketId } }
        assertTrue(notifications.activeNotifications.isEmpty())
        assertEquals(ticketId, AppContextProvider.getActiveTicketId())
        await("agent bubble") { host.rowTexts().any { "Can you send a log?" in it } }
        assertEquals("Crash on pay", (host.view(R.id.shake_sdk_toolbar_title) as TextView).text.toString())

        val input = host.view(R.id.shake_sdk_chat_input) as TextView
        val send = host.view(R.id.shake_sdk_chat_send)
        // Input of only whitespace keeps the send button disabled.
        input.text = "   "
        idle()
        assertFalse(send.isEnabled)
        input.text = "Here it is"
        click(send)
        await("sent") { server.messages(ticketId).any { it.get("message").asString == "Here it is" } }
        await("own bubble") { host.rowTexts().any { "Here it is" in it } }
        val own = host.items().last() as ChatMessageItem
        // The branding colour, parsed into an ARGB int with full alpha, becomes the sent bubble's
        // colour.
        assertEquals(0xFFFF0000.toInt(), own.bubbleColor)
        // As the newest message from the user, the bubble is sent and closes its group.
        assertTrue(own.isSent && own.isEndOfGroup)

        AppContextProvider.init(app, "client", "wrong")
        server.revokeTokens()
        input.text = "Hello?"
        click(send)
        // The failed bubble shows its text together with the retry hint.
        await("failed bubble") { host.rowTexts().any { "Hello?" in it && "Not sent. Tap to retry." in it } }
        AppContextProvider.init(app, "client", "secret")
        // Tapping the failed bubble after the right secret is back resends it.
        host.tap("Hello?")
        await("resent") { server.messages(ticketId).any { it.get("message").asString == "Hello?" } }

        shown.pause()
        // Pausing the chat clears the active ticket, so its replies notify again.
        assertNull(AppContextProvider.getActiveTicketId())
    }

    @Test
    fun shakeMenuOpensHomeWithTheSloganPendingReportsAndTicketsWhoseRowsOpenTheLinkAChatAndANewTicket() {
        server.setBranding("We are listening", "#FF0000")
        AppServices.getAuthenticateUseCase().execute(null)
        await("branding") { AppServices.getGetBrandingUseCase().execute(null).slogan.isNotEmpty() }
        val ticketId = ticketWithReply()
        // Failing uploads keep the submitted report pending, so Home lists it with the other
        // pending reports.
        server.setUploadsFailing(true)
        // A blank 40 by 80 pixel PNG, so the decoded thumbnail can be recognised by its height.
        val shot = File(app.cacheDir, "shot.png").apply { outputStream().use { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        AppServices.getReportManager().submitReport(ShakeReport().apply { reportType = "manual"; title = "Pay fails"; localScreenshot = shot.path; setUserReported(true) }, null)
        val home = invoke { openShakeMenu() }
        assertTrue(home.screen() is HomeFragment)
        await("slogan, pending and history rows") {
            home.rowTexts().take(2) == listOf("Feedback", "We are listening") && home.rowTexts().any { "Pay fails" in it } && home.rowTexts().any { "Crash on pay" in it }
        }
        val pending = home.rows().getChildAt(home.rowTexts().indexOfFirst { "Pay fails" in it })
        // The thumbnail is decoded in the background, so the check polls until the bitmap is 80
        // pixels high.
        await("thumbnail") { (pending.findViewById<ImageView>(R.id.shake_sdk_ticket_screenshot).drawable as? BitmapDrawable)?.bitmap?.height == 80 }

        home.tap("Powered by Shake")
        // The logo opens the SDK's link resource as the data of the started intent.
        assertEquals(app.getString(R.string.shake_sdk_logo_link), shadowOf(home).nextStartedActivity.dataString)
        home.tap("Crash on pay")
        await("chat") { home.screen() is ChatFragment }
        assertEquals(ticketId, home.screen().requireArguments().getString("ticketId"))
        home.onBackPressed()
        idle()
        // Returning from the chat leaves no report in the invocation data.
        assertNull(AppServices.getInvocationData().shakeReport)
        home.tap("Submit a ticket")
        await("new ticket") { home.screen() is NewTicketFragment }
        // Submitting a ticket from Home builds a new report that already has an activity history.
        assertTrue(AppServices.getInvocationData().shakeReport.activityHistory != null)
    }

    @Test
    fun newTicketChecksTheEmailSendsTheReportRemembersTheEmailAndTypeAndAddsOpensAndRemovesUpToTenFiles() {
        val form = invoke { openNewTicketScreen(false, true, true) }
        // Opening the form shows the drawing prompt toast; the count at the second opening checks
        // that it appears only once.
        assertEquals(app.getString(R.string.shake_sdk_new_ticket_drawing_prompt), ShadowToast.getTextOfLatestToast())
        val send = (form.view(R.id.shake_sdk_toolbar) as MaterialToolbar).menu.findItem(R.id.shake_sdk_action_send)
        // Selection 14 places the cursor at the end of the 14-character description.
        form.field("Description").apply { setText("Checkout hangs"); setSelection(14) }
        form.field("Email").setText("jane@")
        idle()
        // The list rebuilt on each change leaves the field being typed in as it is.
        assertEquals(14, form.field("Description").selectionStart)
        // A partial address shows the email error and disables sending.
        assertTrue(form.fieldError("Email").isShown)
        assertFalse(send.isEnabled)
        form.field("Email").setText("jane@example.com")
        idle()
        assertTrue(send.isEnabled)

        form.tap("Feedback type")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Question")
        assertTrue(form.rowTexts().any { "Question" in it })
        form.menu(R.id.shake_sdk_action_send)
        // Sending closes the screen at once, while the report reaches the server in the
        // background.
        assertTrue(form.isFinishing)
        await("sent") { server.reports().isNotEmpty() }
        val sent = server.reports()[0].body()
        // The type chosen by its label is sent as its lowercase key.
        assertEquals(listOf("Checkout hangs", "jane@example.com", "question"), listOf("title", "testerEmail", "feedbackType").map { sent.get(it).asString })
        // The first screen is torn down before the form is opened again.
        shown.pause().stop().destroy()

        ticketWithReply()
        val next = invoke { openNewTicketScreen(false, true, true) }
        await("unread badge") { next.view(R.id.shake_sdk_toolbar_badge).isShown }
        assertFalse(next.fieldError("Email").isShown)
        // The email and the type chosen last time are filled in again, and a valid stored email
        // shows no error.
        assertEquals("jane@example.com", next.field("Email").text.toString())
        assertTrue(next.rowTexts().any { "Question" in it })
        // Still one toast: the drawing prompt did not come back at the second opening.
        assertEquals(1, ShadowToast.shownToastCount())

        fun pick(name: String, size: Int, at: Int = 0) {
            // Clicking the slot at the current count starts the picker for a result, which the
            // test answers with a file's FileProvider URI.
            click(next.file(at))
            val request = shadowOf(next).nextStartedActivityForResult
            val file = File(app.cacheDir, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
            shadowOf(next).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(FileUriHelper.getUriForFile(app, file)))
            idle()
        }
        // 10 MiB is rejected with the too-large toast, and no attachment is added.
        pick("dump.log", 10 * 1024 * 1024)
        assertEquals(app.getString(R.string.shake_sdk_new_ticket_file_too_large), ShadowToast.getTextOfLatestToast())
        // The second file has the first one's name, from another folder.
        repeat(10) { pick(if (it == 1) "copy/note0.txt" else "note$it.txt", 1000 + it, it) }
        // Both same-named files are kept apart, so the second does not overwrite the first: their
        // lengths are still 1000 and 1001.
        assertEquals(listOf(1000L, 1001L), next.attachments().take(2).map { File((it as FilesOtherItem).attachment.originalFile).length() })
        // Position 10 is the pick slot after ten files, and clicking it shows the limit toast.
        click(next.file(10))
        assertEquals(app.getString(R.string.shake_sdk_new_ticket_file_limit), ShadowToast.getTextOfLatestToast())

        click(next.file(0))
        val opened = shadowOf(next).nextStartedActivity
        // Clicking an attachment views it with its MIME type.
        assertEquals(Intent.ACTION_VIEW to "text/plain", opened.action to opened.type)
        click(next.file(0).findViewById(R.id.shake_sdk_remove_file))
        // After removing the first file, the subfolder copy of the same name moves to the front,
        // followed by files 2 to 9. Names are shown without extensions.
        await("removed") { next.attachments().map { (it as FilesOtherItem).attachment.fileName } == listOf("note0") + (2..9).map { "note$it" } }
    }

    @Test
    fun newTicketFormSetWithoutTheEmailFieldOffersTheHostsFeedbackTypes() {
        // The settings object outlives the test, so the original types and email switch are
        // restored in finally.
        val settings = AppContextProvider.getSettings()
        val defaultTypes = settings.feedbackTypes
        settings.isEnableEmailField = false
        settings.feedbackTypes = listOf(
            FeedbackType(R.drawable.shake_sdk_ic_shake, "Praise", "praise"),
            FeedbackType(R.drawable.shake_sdk_ic_crash_detected, "Payment problem", "payment"))
        try {
            val form = invoke { openNewTicketScreen(false, true, true) }
            assertTrue(form.field("Description").isShown)
            assertFalse(texts(form.window.decorView).contains("Email"))
            // The first of the host's types is preselected.
            assertTrue(form.rowTexts().any { "Feedback type Praise" in it })

            form.tap("Feedback type")
            val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.shake_sdk_dialog_items)
            val rows = (0 until sheet.childCount).map { sheet.getChildAt(it) }
            assertEquals(listOf("Praise", "Payment problem"), rows.map { texts(it).joinToString(" ") })
            // Each sheet row shows the icon that its FeedbackType names.
            assertEquals(listOf(R.drawable.shake_sdk_ic_shake, R.drawable.shake_sdk_ic_crash_detected),
                rows.map { shadowOf(it.findViewById<ImageView>(R.id.shake_sdk_list_dialog_icon).drawable).createdFromResId })
        } finally {
            settings.isEnableEmailField = true
            settings.feedbackTypes = defaultTypes
        }
    }

    @Test
    fun inspectShowsTheHistoryCountTheCollectedDataAndTheCrash() {
        val form = invoke { openNewTicketScreen(false, true, true) }
        // A fatal report with a stack trace adds the Crash row to Inspect.
        AppServices.getInvocationData().shakeReport.apply { reportType = "fatal"; stackTrace = "IllegalStateException: Boom"; availableMemory = 4096.0 }
        form.tap("Inspect ticket")
        // The history row's count is the sum of system, activity and touch events in the collected
        // history.
        val events = AppServices.getInvocationData().shakeReport.activityHistory!!.let { it.systemEvents.size + it.activityEvents.size + it.touchEvents.size }
        assertEquals(listOf("Inspect ticket", "This data is attached to your ticket.", "Activity history $events Metadata Crash"), form.rowTexts())

        form.tap("Metadata")
        val data = form.rowTexts()[3]
        // The fourth row holds the collected metadata as JSON text that includes the OS field.
        assertTrue(data, data.startsWith("Automatically collected data {") && "\"OS\": \"Android" in data)
        form.onBackPressed()
        idle()
        form.tap("Crash")
        assertEquals(listOf("Crash", "Crash IllegalStateException: Boom"), form.rowTexts())
        form.onBackPressed()
        idle()
        form.tap("Activity history")
        assertTrue(form.screen() is ActivityHistoryFragment)
    }

    /**
     * Down, move and up events 20 ms apart, each moving 40 px right and 30 px down from (50, 60),
     * make one stroke.
     */
    private fun swipe(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
        view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 50f + i * 40, 60f + i * 30, 0))
    }

    @Test
    fun markUpDrawsInThePalettesColoursBlursClearsAndSavesTheScreenshotIntoTheAttachment() {
        val form = invoke { openNewTicketScreen(true, true, true) }
        // The first attachment is the screenshot, and clicking it opens the mark-up screen through
        // an intent that the test then builds itself.
        click(form.file(0))
        val opened = shadowOf(form).nextStartedActivity
        val markUp = shake(opened)
        val canvas = markUp.view(R.id.shake_sdk_screenshot_container)
        val ink = markUp.view(R.id.shake_sdk_ink_view) as InkView
        val blur = markUp.view(R.id.shake_sdk_blur_view) as BlurImageView
        val palette = app.resources.getIntArray(R.array.shake_sdk_palette)
        swipe(canvas)
        // A stroke drawn before any colour is picked uses the palette's first colour.
        assertEquals(listOf(palette[0]), ink.drawings.map { it.color })

        click(markUp.view(R.id.shake_sdk_tools_palette))
        val colours = markUp.view(R.id.shake_sdk_palette_view)
        assertTrue(colours.isShown)
        // Tapping at 4.5 swatch widths lands in the middle of the fifth swatch, if all swatches
        // are the same width. With 8 colours on 800 px, the tap is at 450 px, inside index 4.
        colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, colours.width * 4.5f / palette.size, 10f, 0))
        click(markUp.view(R.id.shake_sdk_tools_blur))
        swipe(canvas)
        // After switching to blur, the swipe adds a blur and no second ink stroke.
        assertEquals(1 to 1, ink.drawings.size to blur.blurs.size)
        // Clear removes both the strokes and the blurs.
        click(markUp.view(R.id.shake_sdk_tools_clear))
        assertEquals(0 to 0, ink.drawings.size to blur.blurs.size)
        click(markUp.view(R.id.shake_sdk_tools_draw))
        swipe(canvas)

        fun attachment() = (form.attachments().single() as FilesImageItem).attachment
        // The edited file's bytes are kept so the save can be shown to have rewritten it.
        val before = File(attachment().editingFile).readBytes()
        click(markUp.view(R.id.shake_sdk_submit_button))
        assertTrue(markUp.isFinishing)
        // The mark-up is handed back to the form in the background, so the check polls until the
        // attachment has drawings.
        await("marked up") { attachment().drawings != null }
        // The intent's attachmentId ties the mark-up to the attachment that opened it.
        assertEquals(opened.getStringExtra("attachmentId"), attachment().id)
        // Only the last stroke remains, drawn in the fifth palette colour after the clear.
        assertEquals(listOf(palette[4]), attachment().drawings!!.map { it.color })
        assertFalse(before.contentEquals(File(attachment().editingFile).readBytes()))
    }
}

