package com.syvinor.shake

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import com.syvinor.shake.internal.ActivityHistoryDetailFragment
import com.syvinor.shake.internal.ActivityHistoryFragment
import com.syvinor.shake.internal.ActivityHistoryItem
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.internal.AppServices
import com.syvinor.shake.internal.BaseListAdapter
import com.syvinor.shake.internal.ChatFragment
import com.syvinor.shake.internal.ChatMessageItem
import com.syvinor.shake.internal.RegisterUserUseCase
import com.syvinor.shake.internal.ScreenNavigator
import com.syvinor.shake.internal.SendReadReceiptUseCase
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
import com.syvinor.shake.server.ShakeServer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * The activity history screens and the ticket chat, hosted in a plain activity, against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class ShakeScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ShakeServer

    /** Opens the detail the way the Shake activity does. */
    class Host : AppCompatActivity(), ScreenNavigator {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.shake_sdk_AppTheme)
            super.onCreate(savedInstanceState)
        }

        fun show(fragment: Fragment) =
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit()

        override fun openNewTicket() {}

        override fun openTicket(ticketId: String) {}

        override fun openActivityHistoryDetail(title: Int, items: ArrayList<ActivityHistoryItem>) {
            show(ActivityHistoryDetailFragment.newInstance(title, items))
        }
    }

    /** FileProvider keeps each authority's roots, which are in the test's own data dir here. */
    private fun forgetFileRoots() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    @Before
    fun start() {
        forgetFileRoots()
        server = ShakeServer.start("client", "secret")
        AppContextProvider.setAccessToken(null)
        AppContextProvider.setActiveTicketId(null)
        System.setProperty("shake.api.url", server.baseUrl())
        System.setProperty("shake.socket.url", server.socketUrl())
        Shake.start(app, "client", "secret")
        await("authenticated") { AppContextProvider.isAuthenticated() }
    }

    @After
    fun stopServer() {
        server.stop()
        forgetFileRoots()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out: $what" }
            Thread.sleep(20)
            idle()
        }
    }

    /** The safe click listener lets a click through once a second has passed on the clock. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.performClick())
        idle()
    }

    private val host = Robolectric.buildActivity(Host::class.java)

    private fun open(fragment: Fragment) = host.setup().get().also {
        it.show(fragment)
        idle()
    }

    private fun Host.view(id: Int) = supportFragmentManager.fragments.last().requireView().findViewById<View>(id)

    private fun Host.menu(id: Int) {
        assertTrue((view(R.id.shake_sdk_toolbar) as MaterialToolbar).menu.performIdentifierAction(id, 0))
        idle()
    }

    private fun Host.rows() = (view(R.id.shake_sdk_recycler_ui) as RecyclerView)

    private fun texts(view: View): List<String> = if (view is ViewGroup) {
        listOfNotNull((view as? TextInputLayout)?.hint?.toString()) + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else {
        listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })
    }

    private fun Host.rowTexts() = rows().let { list -> (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") } }

    private fun Host.sharedFile(): File {
        val send = shadowOf(this).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return File(cacheDir, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment!!)
    }

    private fun <T : ActivityHistoryEvent> T.at(second: Int) = apply { timestamp = "2024-05-01T09:30:%02d.000Z".format(second) }

    /** Two events of each kind; the later ones ten seconds on. */
    private fun report() = ShakeReport().apply {
        activityHistory = ActivityHistory().apply {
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

    private fun agentReply(ticketId: String, text: String) = await("reply synced over the socket") {
        server.addAgentReply(ticketId, "Ada", text)
        Thread.sleep(300)
        runBlocking { AppServices.getTicketRepository().observeChatMessages(ticketId).first() }.any { it.body == text }
    }

    /** A ticket of a registered user, with an agent's reply that is still unread. */
    private fun ticketWithReply(): String {
        AppServices.getRegisterUserUseCase().execute(RegisterUserUseCase.Params("alice"))
        await("registered") { AppServices.getUserRepository().getUser()?.isSynced == true }
        val report = ShakeReport().apply { reportType = "manual"; title = "Crash on pay"; setUserId(AppServices.getUserRepository().getUser()!!.userId) }
        assertTrue(AppServices.getTicketRepository().sendReport(report)!!.execute().isSuccessful)
        val ticketId = server.tickets().last().get("id").asString
        agentReply(ticketId, "Can you send a log?")
        return ticketId
    }

    @Test
    fun historyListsEveryKindNewestFirstAndItsFilterHidesAKind() {
        val host = open(ActivityHistoryFragment.newInstance(report()))
        val kinds = listOf(22, 21, 20, 19, 18, 17, 23)
        assertEquals(listOf(11) + kinds + kinds, (host.rows().adapter as BaseListAdapter).currentList.map { it.viewType })
        assertEquals(
            listOf("Activity history", "ready", "INFO Checkout done", "Paid", "APP_LAUNCHED", "https://api.example/pay 200",
                "PayButton CLICK", "HomeActivity became a top view"),
            host.rowTexts().take(8)
        )

        host.menu(R.id.shake_sdk_action_filter)
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.shake_sdk_dialog_items)
        val network = (0 until sheet.childCount).map { sheet.getChildAt(it) }.single { "Network traffic" in texts(it) }
        network.findViewById<SwitchCompat>(R.id.shake_sdk_activity_dialog_switch).performClick()
        idle()
        assertEquals(listOf(11) + (kinds - 18) + (kinds - 18), (host.rows().adapter as BaseListAdapter).currentList.map { it.viewType })
    }

    @Test
    fun historyRowOpensItsDetailAndTheListExportsToALogFile() {
        val host = open(ActivityHistoryFragment.newInstance(report()))
        host.menu(R.id.shake_sdk_action_share)
        val log = host.sharedFile()
        assertTrue(log.name.endsWith(".log"))
        assertEquals(14, log.readLines().count { it.isNotBlank() })

        click(host.rows().getChildAt(5))
        assertEquals("Network request", (host.view(R.id.shake_sdk_toolbar_title) as TextView).text.toString())
        val fields = host.rowTexts()
        assertEquals(listOf("Network request", "URL https://api.example/pay", "Method POST", "Status code 200", "Duration 1.5 s"), fields.take(5))
    }

    @Test
    fun detailShowsTheFieldsReadOnlySharesTheirLogAndItsBadgeFollowsUnreadTickets() {
        val items = arrayListOf(ActivityHistoryItem(R.string.shake_sdk_network_log_method_title, "POST"))
        val host = open(ActivityHistoryDetailFragment.newInstance(R.string.shake_sdk_activity_history_detail_crash, items))
        assertEquals(listOf("Crash", "Method POST"), host.rowTexts())
        assertFalse(host.rows().getChildAt(1).findViewById<View>(R.id.shake_sdk_input_edit_text).isEnabled)
        val badge = host.view(R.id.shake_sdk_toolbar_badge)
        assertFalse(badge.isShown)

        host.menu(R.id.shake_sdk_action_share)
        assertEquals("Method \nPOST\n\n", host.sharedFile().readText())

        val ticketId = ticketWithReply()
        await("badge shown") { badge.isShown }
        runBlocking { AppServices.getSendReadReceiptUseCase().execute(SendReadReceiptUseCase.Params(ticketId)) }
        await("badge hidden") { !badge.isShown }
    }

    @Test
    fun chatShowsBothSidesAndSendsAndResendsMessages() {
        server.setBranding("We are listening", "#FF0000")
        AppServices.getAuthenticateUseCase().execute(null)
        await("branding") { AppServices.getTicketUseCase().execute(null).color == "#FF0000" }
        val ticketId = ticketWithReply()
        val host = open(ChatFragment.newInstance(ticketId))
        await("agent bubble") { host.rowTexts().any { "Can you send a log?" in it } }
        assertEquals("Crash on pay", (host.view(R.id.shake_sdk_toolbar_title) as TextView).text.toString())

        val input = host.view(R.id.shake_sdk_chat_input) as TextView
        val send = host.view(R.id.shake_sdk_chat_send)
        input.text = "   "
        idle()
        assertFalse(send.isEnabled)
        input.text = "Here it is"
        click(send)
        await("sent") { server.messages(ticketId).any { it.get("message").asString == "Here it is" } }
        await("own bubble") { host.rowTexts().any { "Here it is" in it } }
        val own = (host.rows().adapter as BaseListAdapter).currentList.last() as ChatMessageItem
        assertEquals(0xFFFF0000.toInt(), own.state)
        assertTrue(own.isSent && own.isEndOfGroup)

        AppContextProvider.init(app, "client", "wrong")
        server.revokeTokens()
        input.text = "Hello?"
        click(send)
        await("failed bubble") { host.rowTexts().any { "Hello?" in it && "Not sent. Tap to retry." in it } }
        AppContextProvider.init(app, "client", "secret")
        click(host.rows().getChildAt(host.rows().childCount - 1))
        await("resent") { server.messages(ticketId).any { it.get("message").asString == "Hello?" } }
    }

    @Test
    fun openChatSendsAReadReceiptClearsItsNotificationsAndIsTheActiveTicket() {
        val ticketId = ticketWithReply()
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertEquals(1, notifications.activeNotifications.size)

        val host = open(ChatFragment.newInstance(ticketId))
        await("read receipt") { server.readReceipts().any { it.ticketId() == ticketId } }
        assertTrue(notifications.activeNotifications.isEmpty())
        assertEquals(ticketId, AppContextProvider.getActiveTicketId())
        this.host.pause()
        assertNull(AppContextProvider.getActiveTicketId())
    }
}
