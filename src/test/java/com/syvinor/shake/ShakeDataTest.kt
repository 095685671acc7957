/*
 * Tests, under Robolectric, how Shake.start wires the SDK's data layer to a ShakeServer that is
 * started fresh for each test. Each test first calls start. It clears the stored token and active
 * ticket, points the API and socket URLs at the server through system properties and waits until
 * the SDK is authenticated. Helpers then register an end user, file a ticket by sending a report,
 * and have an agent reply. The reply counts as arrived only once it is stored locally. The SDK
 * works on background threads, so every check polls through await rather than asserting at once.
 * Relay sits between the SDK and the server's socket so a test can cut live connections the way a
 * lost network would.
 */
package com.syvinor.shake

import android.app.Activity
import android.app.NotificationManager
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.internal.AppServices
import com.syvinor.shake.internal.CancelTicketNotificationsUseCase
import com.syvinor.shake.internal.FetchTimestampStorage
import com.syvinor.shake.internal.IsArchivedStorage
import com.syvinor.shake.internal.RegisterUserUseCase
import com.syvinor.shake.internal.SendChatMessageUseCase
import com.syvinor.shake.internal.SendReadReceiptUseCase
import com.syvinor.shake.internal.SyncChatMessageUseCase
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.server.ShakeServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The SDK's data layer as Shake.start joins it, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class ShakeDataTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: each read asks the NotificationManager again, so
     * assertions see the notifications active at that moment.
     */
    private val notifications get() = app.getSystemService(NotificationManager::class.java).activeNotifications
    private lateinit var server: ShakeServer

    @Before
    fun startServer() {
        // The server accepts only this client id and secret, so tests that pass another secret
        // expect authentication to fail.
        server = ShakeServer.start("client", "secret")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun start(secret: String = "secret", socketUrl: String = server.socketUrl()) {
        // AppContextProvider state outlives a single test, so a token or active ticket left by an
        // earlier test would skip authentication or change which notifications are posted.
        AppContextProvider.setAccessToken(null)
        AppContextProvider.setActiveTicketId(null)
        // The URLs are set before Shake.start so that the clients it builds talk to this test's
        // server.
        System.setProperty("shake.api.url", server.baseUrl())
        System.setProperty("shake.socket.url", socketUrl)
        Shake.start(app, "client", secret)
        // Only the matching secret can authenticate; waiting with any other secret would just time
        // out after 15 s.
        if (secret == "secret") await("authenticated") { AppContextProvider.isAuthenticated() }
    }

    /**
     * Polls every 20 ms for up to 15 s. The condition is checked before the deadline, so it passes
     * if it turns true on the last poll; otherwise check throws IllegalStateException with "Timed
     * out: " and the label.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out: $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Returns an empty string until the SDK has written its log file, so contains checks simply
     * stay false rather than throwing.
     */
    private fun log() = File(app.filesDir, "shake_sdk_log.txt").let { if (it.exists()) it.readText() else "" }

    private fun user() = AppServices.getUserRepository().getUser()

    private fun register(id: String): String {
        // execute returns before the user is synced with the server, hence the wait below for both
        // the end-user id and isSynced.
        AppServices.getRegisterUserUseCase().execute(RegisterUserUseCase.Params(id))
        await("user $id registered") { user()?.let { it.endUserId == id && it.isSynced } == true }
        // The userId is the server-assigned id, which differs from the end-user id passed in.
        return user()!!.userId!!
    }

    /** A feedback report from the user, which the backend turns into a ticket. */
    private fun newTicket(userId: String): String {
        // The report carries the user's id, so the server files the resulting ticket under that
        // user.
        val report = ShakeReport().apply { reportType = "manual"; title = "Crash on pay"; setUserId(userId) }
        assertTrue(AppServices.getTicketRepository().sendReport(report)!!.execute().isSuccessful)
        // Takes the newest ticket on the server, which holds only while no other ticket is being
        // created at the same time.
        return server.tickets().last().get("id").asString
    }

    /**
     * The first emission of the flow is a snapshot of what is stored now; runBlocking makes it
     * usable from plain test code.
     */
    private fun tickets() = runBlocking { AppServices.getTicketRepository().observeTickets().first() }

    private fun messages(ticketId: String) =
        runBlocking { AppServices.getTicketRepository().observeChatMessages(ticketId).first() }

    /** The agent replies once the user's chat socket is connected; returns when the SDK has stored it. */
    private fun agentReply(ticketId: String, text: String) {
        // Waits for the socket first, so the reply the server adds next reaches the SDK over it
        // rather than through a later fetch.
        await("chat socket connected") { server.chatConnected(user()!!.userId!!) }
        server.addAgentReply(ticketId, "Ada", text)
        await("reply synced over the socket") { messages(ticketId).any { it.body == text } }
    }

    /** The sync posts its notifications after it has stored the messages. */
    private fun awaitNotification() = await("notified") { notifications.isNotEmpty() }

    /**
     * Blocks until the send use case finishes, so the test can read the server and the local store
     * right after it.
     */
    private fun send(ticketId: String, text: String) =
        runBlocking { AppServices.getSendChatMessageUseCase().execute(SendChatMessageUseCase.Params(ticketId, text)) }

    @Test
    fun eachInvocationAuthenticatesRegistersTheAppAndStoresItsBranding() {
        start()
        server.setBranding("We are listening", "#FF0000")
        // start already registered the app once; this second authentication is a second
        // registration, so the server should hold two apps.
        AppServices.getAuthenticateUseCase().execute(null)
        // The start's own registration may fetch the new branding too: wait for the second one as well.
        await("registered again, branding stored") {
            // Both conditions are polled together because either registration may be the one that
            // fetches the new branding.
            server.apps().size == 2 && AppServices.getGetBrandingUseCase().execute(null).slogan == "We are listening"
        }
        assertEquals("#FF0000", AppServices.getGetBrandingUseCase().execute(null).color)
        // Index 1 is the registration made after the branding was set; it reports the host's
        // package name and the Native platform.
        assertEquals(app.packageName, server.apps()[1].get("bundle_id").asString)
        assertEquals("Native", server.apps()[1].get("platform").asString)
    }

    @Test
    fun wrongCredentialsLeaveTheSdkUnauthenticatedWithTheErrorLogged() {
        // start does not wait when the secret is wrong, so the failure is observed through the log
        // file.
        start("wrong")
        await("error logged") { log().contains("Wrong client id or client secret") }
        assertFalse(AppContextProvider.isAuthenticated())
        // No app registration reaches the server without a successful authentication.
        assertTrue(server.apps().isEmpty())
    }

    @Test
    fun notFoundOnRegistrationMarksTheAppArchived() {
        // The server answers the registration with not found, which the SDK stores as archived.
        server.setArchived(true)
        server.setBranding("We are listening", "#FF0000")
        start()
        await("archived") { IsArchivedStorage(app).get() }
        // A fetch of the branding would follow the registration at once.
        Thread.sleep(500)
        // The slogan set on the server never arrives, which shows that no branding fetch follows
        // an archived registration.
        assertEquals("", AppServices.getGetBrandingUseCase().execute(null).slogan)
    }

    @Test
    fun endUserIdsHave1To256Characters() {
        start()
        // An empty id and an id of 257 characters are both rejected before anything is stored.
        AppServices.getRegisterUserUseCase().execute(RegisterUserUseCase.Params(""))
        AppServices.getRegisterUserUseCase().execute(RegisterUserUseCase.Params("x".repeat(257)))
        assertNull(user())
        await("rejections logged") { log().contains("Id not provided") && log().contains("Max id length is 256") }
        // 256 characters is the upper bound that is still accepted, and it yields exactly one user
        // on the server.
        register("x".repeat(256))
        assertEquals(1, server.users().size)
    }

    @Test
    fun unregisterClearsTheUserTicketsChatSyncTimeAndNotifications() {
        start()
        val ticketId = newTicket(register("alice"))
        agentReply(ticketId, "Hello Alice")
        awaitNotification()
        assertEquals(1, notifications.size)
        // The socket-driven sync records when it last fetched, so the timestamp is positive before
        // unregistering.
        assertTrue(FetchTimestampStorage(app).get() > 0)

        // A single unregister clears the user, tickets, chat messages, notifications and the fetch
        // timestamp, as the next assertions check.
        AppServices.getUnregisterUserUseCase().execute(null)
        assertNull(user())
        assertTrue(tickets().isEmpty() && messages(ticketId).isEmpty() && notifications.isEmpty())
        assertEquals(0L, FetchTimestampStorage(app).get())
    }

    @Test
    fun aLaterLaunchConnectsTheStoredUsersChatSoThatAnAgentsReplyNotifies() {
        start()
        val userId = register("alice")
        val ticketId = newTicket(userId)
        await("chat socket connected") { server.chatConnected(userId) }
        // The server closes the socket, much as the process ending would, before a second start
        // plays a new launch.
        server.endChatConnections()
        await("chat socket closed") { !server.chatConnected(userId) }

        start()
        // Registering the same end-user id again returns the stored userId instead of a new one.
        assertEquals(userId, register("alice"))
        await("registration skipped") { log().contains("User already registered. Skipping registration.") }
        agentReply(ticketId, "Hello again")
        awaitNotification()
        // "android.text" is the key of Notification.EXTRA_TEXT, the text line of the posted
        // notification.
        assertEquals("Hello again", notifications.single().notification.extras.getString("android.text"))
    }

    /** Passes the chat socket's connections on to the server; drop cuts them as a lost network does. */
    private class Relay(target: String) : Closeable {
        /**
         * Port 0 lets the system pick a free port, with a backlog of 50 on the loopback address
         * only.
         */
        private val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        /**
         * Copy-on-write because the accept thread adds sockets while the test thread iterates over
         * them in drop.
         */
        private val open = CopyOnWriteArrayList<Socket>()
        /**
         * The SDK is handed this URL as its socket URL, so all of its chat socket traffic passes
         * through the relay.
         */
        val url = "http://127.0.0.1:${listener.localPort}/"

        init {
            // Only the target's port is used; upstream connections always go to the loopback
            // address.
            val port = URI(target).port
            thread(isDaemon = true) {
                while (true) {
                    // accept throws once close shuts the listener; runCatching turns that into
                    // null, and the loop ends.
                    val client = runCatching { listener.accept() }.getOrNull() ?: break
                    // One upstream connection is opened for each accepted client, and the pair is
                    // tracked so drop can cut both.
                    val upstream = Socket(InetAddress.getLoopbackAddress(), port)
                    open += listOf(client, upstream)
                    // Two pipes, one for each direction, make the relay a full duplex copy.
                    pipe(client, upstream)
                    pipe(upstream, client)
                }
            }
        }

        private fun pipe(from: Socket, to: Socket) = thread(isDaemon = true) {
            // copyTo runs until end of stream or a socket error; either way, closing the other
            // socket next carries the end to the other side.
            runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
            to.close()
        }

        /**
         * Closing every tracked socket ends its pipes; clearing the list means later connections
         * are tracked afresh.
         */
        fun drop() = open.forEach { it.close() }.also { open.clear() }

        /**
         * The listener is closed before drop, so no new connection is accepted while the open ones
         * are cut.
         */
        override fun close() = listener.close().also { drop() }
    }

    @Test
    fun aChatSocketLostOnTheNetworkGivesWayToTheNextConnectionAndIsClosedOnUnregister() {
        Relay(server.socketUrl()).use { relay ->
            start(socketUrl = relay.url)
            val userId = register("alice")
            await("chat socket connected") { server.chatConnected(userId) }
            // The lost socket tries again on its own after 0.5 to 1.5 s.
            relay.drop()
            await("connection lost") { !server.chatConnected(userId) }
            // Clearing the token and authenticating again gives the SDK a reason to open a new
            // chat connection while the lost one is still retrying.
            AppContextProvider.setAccessToken(null)
            AppServices.getAuthenticateUseCase().execute(null)
            await("connected again") { server.chatConnected(userId) }
            // Three seconds cover the lost socket's retry window of 0.5 to 1.5 s. If it
            // reconnected as well, the server would count two connections.
            Thread.sleep(3000)
            assertEquals(1, server.chatConnections(userId))

            relay.drop()
            await("connection lost again") { !server.chatConnected(userId) }
            // Unregistering while the socket is down must also stop its retries, so after 3 s no
            // connection has returned.
            AppServices.getUnregisterUserUseCase().execute(null)
            Thread.sleep(3000)
            assertFalse(server.chatConnected(userId))
        }
    }

    @Test
    fun registeringAnotherIdUnregistersTheFirst() {
        start()
        val alice = register("alice")
        agentReply(newTicket(alice), "Hello Alice")
        awaitNotification()
        // A second end-user id gets a different userId and unregisters the first user on the way.
        assertNotEquals(alice, register("bob"))
        // The first user's tickets and notifications are gone with it.
        assertTrue(tickets().isEmpty() && notifications.isEmpty())
    }

    @Test
    fun agentReplyOverTheSocketSyncsTicketsAndNotifiesExceptForTheOpenTicket() {
        start()
        val userId = register("alice")
        val ticketId = newTicket(userId)
        agentReply(ticketId, "Can you send a log?")
        awaitNotification()
        assertEquals("Crash on pay", tickets().single().title)
        // An agent's reply leaves the ticket unread until a read receipt is sent.
        assertFalse(tickets().single().read)
        val participants = runBlocking { AppServices.getTicketRepository().observeChatParticipants().first() }
        assertEquals(setOf("MOBILE_SDK", "AGENT"), participants.map { it.role }.toSet())
        assertEquals("Can you send a log?", notifications.single().notification.extras.getString("android.text"))

        // Cancelling clears the notifications posted for this ticket.
        runBlocking { AppServices.getCancelTicketNotificationsUseCase().execute(CancelTicketNotificationsUseCase.Params(ticketId)) }
        assertTrue(notifications.isEmpty())
        // With this ticket marked active, a reply to it should store the message without
        // notifying.
        AppContextProvider.setActiveTicketId(ticketId)
        // One sync brings both replies, the open ticket's first, so the other's notification comes after its turn.
        val other = newTicket(userId)
        server.addAgentReply(ticketId, "Ada", "Thanks", false)
        agentReply(other, "Hello again")
        awaitNotification()
        assertTrue(messages(ticketId).any { it.body == "Thanks" })
        // Notification ids are taken from the ticket id's hashCode, so the single notification
        // belongs to the other ticket.
        assertEquals(other.hashCode(), notifications.single().id)
    }

    @Test
    fun sentMessageIsReplacedByTheServerCopyEvenAfterTheTokenWasRevoked() {
        start()
        val ticketId = newTicket(register("alice"))
        AppServices.getFetchTicketsUseCase().execute(null)
        await("ticket synced") { tickets().isNotEmpty() }
        // Revoking the tokens makes the send's first request fail authentication; the message
        // still reaches the server.
        server.revokeTokens()
        send(ticketId, "  It crashes on Pay  ")
        val sent = server.messages(ticketId).single()
        // The server holds the text without its surrounding spaces.
        assertEquals("It crashes on Pay", sent.get("message").asString)
        val stored = messages(ticketId).single()
        // The locally stored message now carries the server's id, and no second copy is left in
        // the store.
        assertEquals(sent.get("id").asString, stored.id)
        assertEquals(false, stored.failed)
    }

    @Test
    fun failedMessageIsMarkedFailedAndResentOnRequest() {
        start()
        val ticketId = newTicket(register("alice"))
        AppServices.getFetchTicketsUseCase().execute(null)
        await("ticket synced") { tickets().isNotEmpty() }
        // With the wrong secret in place, re-authentication after the revocation fails, so the
        // send cannot succeed.
        AppContextProvider.init(app, "client", "wrong")
        server.revokeTokens()
        send(ticketId, "Hello?")
        val failed = messages(ticketId).single()
        assertEquals(true, failed.failed)
        // A failed message is kept locally with failed set, and nothing reaches the server.
        assertTrue(server.messages(ticketId).isEmpty())

        AppContextProvider.init(app, "client", "secret")
        // The retry is addressed by the stored message's id, and it resends the same text once the
        // right secret is back.
        runBlocking { AppServices.getSyncChatMessageUseCase().execute(SyncChatMessageUseCase.Params(failed.id!!)) }
        assertEquals("Hello?", server.messages(ticketId).single().get("message").asString)
        assertEquals(false, messages(ticketId).single().failed)
    }

    @Test
    fun readReceiptIsSentAndAFailedOneIsResentWhenTheAppReturnsToTheForeground() {
        start()
        val userId = register("alice")
        val first = newTicket(userId)
        val second = newTicket(userId)
        agentReply(first, "One")
        agentReply(second, "Two")
        // Sending a receipt both reaches the server and marks the ticket read in the local store.
        runBlocking { AppServices.getSendReadReceiptUseCase().execute(SendReadReceiptUseCase.Params(first)) }
        assertEquals(first, server.readReceipts().single().ticketId())
        assertTrue(tickets().single { it.id == first }.read)

        AppContextProvider.init(app, "client", "wrong")
        server.revokeTokens()
        // This receipt fails for the same reason as a failed message, so the server still has only
        // the first one.
        runBlocking { AppServices.getSendReadReceiptUseCase().execute(SendReadReceiptUseCase.Params(second)) }
        assertEquals(1, server.readReceipts().size)

        AppContextProvider.init(app, "client", "secret")
        // Creating and resuming an Activity brings the app to the foreground, which triggers the
        // resend of the failed receipt.
        Robolectric.buildActivity(Activity::class.java).setup()
        await("receipt resent") { server.readReceipts().size == 2 }
        assertEquals(second, server.readReceipts()[1].ticketId())
    }
}
