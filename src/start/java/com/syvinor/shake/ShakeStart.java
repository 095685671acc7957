/*
 * Runs the SDK end to end in one Robolectric test against a local ShakeServer, whose URLs reach
 * the SDK through system properties set before Shake.start. Each step sets off SDK work on
 * background threads or coroutines, then polls with await until the server or a repository shows
 * the outcome. The order matters: the user must be synced before the report names it, and the
 * ticket must exist before the chat, the read receipt and the screens that show it. showScreens
 * then fakes a host screen, opens the Shake activity over it and walks its fragments, with opened,
 * draw and idle giving each screen time to load before it is rendered to a PNG. The helpers at the
 * end bridge Kotlin flows and coroutines into this blocking test and cap every wait at 15 seconds.
 */
package com.syvinor.shake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.AppServices;
import com.syvinor.shake.internal.NewTicketViewModel;
import com.syvinor.shake.internal.RegisterUserUseCase;
import com.syvinor.shake.internal.SendChatMessageUseCase;
import com.syvinor.shake.internal.SendReadReceiptUseCase;
import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.domain.models.User;
import com.syvinor.shake.server.ShakeServer;
import com.syvinor.shake.ui.ShakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * A host app under Robolectric that starts the Shake SDK against the stand-in backend on this
 * machine, registers its user, chats with an agent on a ticket, shakes the phone over its screen,
 * opens the Shake screen and draws each of its screens to target/, sends a new ticket and prints
 * what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShakeStart {

    @Test
    public void start() throws Exception {
        ShakeServer server = ShakeServer.start("demo-client", "demo-secret");
        server.setBranding("We read every report", "#1E88E5");
        System.setProperty("shake.api.url", server.baseUrl());
        System.setProperty("shake.socket.url", server.socketUrl());
        Application app = RuntimeEnvironment.getApplication();

        Shake.start(app, "demo-client", "demo-secret");
        // Both conditions are polled together because each is filled in asynchronously; the slogan
        // check waits for the text given to setBranding to reach the SDK.
        await(() -> AppContextProvider.isAuthenticated() && !AppServices.getGetBrandingUseCase().execute(null).getSlogan().isEmpty());
        System.out.println("Started against " + server.baseUrl() + ": authenticated, registered as "
                + server.apps().get(0) + ", branding \"" + AppServices.getGetBrandingUseCase().execute(null).getSlogan() + "\"");

        AppServices.getRegisterUserUseCase().execute(new RegisterUserUseCase.Params("jane-42"));
        // Checks isSynced as well as non-null, so the ids read below come from a finished
        // registration.
        await(() -> AppServices.getUserRepository().getUser() != null && AppServices.getUserRepository().getUser().isSynced());
        User user = AppServices.getUserRepository().getUser();
        System.out.println("Registered end user " + user.getEndUserId() + " as app user " + user.getUserId());

        // Filed as manual, one of the feedback values in ReportType, and tied to the synced user's
        // id.
        ShakeReport report = new ShakeReport();
        report.setReportType("manual");
        report.setTitle("The Pay button does nothing");
        report.setUserId(user.getUserId());
        AppServices.getTicketRepository().sendReport(report).execute();
        // The server's tickets are read right after sendReport(...).execute() with no wait, and
        // index 0 is taken to be this report.
        String ticketId = server.tickets().get(0).get("id").getAsString();
        // The fetch result is not awaited here; instead the ticket flow below is polled until its
        // list is non-empty.
        AppServices.getFetchTicketsUseCase().execute(null);
        await(() -> !first(AppServices.getTicketRepository().observeTickets()).isEmpty());
        Ticket ticket = first(AppServices.getTicketRepository().observeTickets()).get(0);
        System.out.println("Ticket synced: \"" + ticket.getTitle() + "\" (" + ticket.getType() + ", " + ticket.getTimeFrame() + ")");

        // runBlocking hands the lambda's continuation to the suspending execute, so this Java
        // thread waits until the message has been sent.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AppServices.getSendChatMessageUseCase().execute(new SendChatMessageUseCase.Params(ticketId, "It happens on every tap."), continuation));
        System.out.println("Sent a message; the server holds " + server.messages(ticketId));

        // The agent reply is added only once the server sees this user's chat connection.
        await(() -> server.chatConnected(user.getUserId()));
        server.addAgentReply(ticketId, "Ada", "Thanks, we are on it.");
        // A posted notification is the sign that the agent's reply reached the SDK; the chat
        // messages and notifications are printed after it.
        await(() -> app.getSystemService(NotificationManager.class).getActiveNotifications().length > 0);
        for (ChatMessage message : first(AppServices.getTicketRepository().observeChatMessages(ticketId))) {
            System.out.println("Chat: " + message.getTimestamp() + " " + message.getSenderId() + ": " + message.getBody());
        }
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.println("Notification: " + posted.getNotification().extras.getString(Notification.EXTRA_TITLE)
                    + ": " + posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
        }

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AppServices.getSendReadReceiptUseCase().execute(new SendReadReceiptUseCase.Params(ticketId), continuation));
        System.out.println("Read receipts at the server: " + server.readReceipts());

        // Sends a silent report with the given title, null for the next two arguments and a
        // default ShakeReportConfiguration.
        AppServices.getSilentReportManager().sendSilentReport("Checkout took 20 seconds", null, null, new ShakeReportConfiguration());
        // Two reports: the manual one sent above at index 0 and this silent one at index 1.
        await(() -> server.reports().size() == 2);
        com.google.gson.JsonObject silent = server.reports().get(1).body();
        System.out.println("Silent report at the server: " + silent.get("reportType") + " " + silent.get("title") + " from "
                + silent.get("device") + ", Android " + silent.get("osVersion") + ", with "
                + silent.getAsJsonArray("blackBox").size() + " black box snapshots");
        // A shadow accelerometer is created and registered so that listeners on the sensor manager
        // can receive events from it.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Brings up a plain activity as the host screen the shake happens over.
        Robolectric.buildActivity(Activity.class).setup();
        // Eight readings, each with a large x value; timestamps are in nanoseconds, so i *
        // 50_000_000 puts them 50 ms apart, 50 ms to 400 ms.
        for (int i = 1; i <= 8; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{30, 0, 9.8f}).setTimestamp(i * 50_000_000L).build());
        }
        // The start is read from the application's shadow, where Robolectric records activity
        // starts instead of launching them.
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("Shook the phone over the host's screen: it opened " + opened.getComponent().getClassName()
                + " with shakeScreen " + opened.getIntExtra("shakeScreen", -1) + " (0 home, 1 new ticket)");
        showScreens(server, ticketId);

        System.out.println("The SDK's log:");
        // The SDK's log file in the app's files directory is printed line by line before the
        // server stops.
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "shake_sdk_log.txt").toPath())) {
            System.out.println("  " + line);
        }
        server.stop();
    }

    /**
     * Shake invoked on the app's checkout screen: Home, the ticket's chat, then a new ticket with
     * the screenshot, Inspect, the activity history, an event's detail and the screenshot's
     * mark-up, each drawn to a PNG under target/; the ticket is then sent.
     */
    private static void showScreens(ShakeServer server, String ticketId) throws Exception {
        // A second plain activity, given a checkout-like text view, is the host screen that Shake
        // is opened from.
        ActivityController<Activity> appScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity checkout = appScreen.get();
        TextView total = new TextView(checkout);
        total.setText("Checkout\n\n2 items: 48.00 EUR\n\n[ Pay ]");
        total.setTextSize(24);
        total.setPadding(48, 96, 48, 48);
        checkout.setContentView(total);
        // One second of main-looper time lets the new host screen settle before the SDK is invoked
        // over it.
        idle(Duration.ofSeconds(1));

        // With the user's message and the first reply, this second reply makes three messages,
        // hence the wait for more than two.
        server.addAgentReply(ticketId, "Ada", "Could you send us a screenshot?");
        await(() -> first(AppServices.getTicketRepository().observeChatMessages(ticketId)).size() > 2);
        AppServices.getShakeReportOpener().openShakeMenu();
        // The SDK starts ShakeActivity from the host screen, so opened looks for the intent on
        // checkout's shadow.
        ActivityController<ShakeActivity> shake = opened(checkout);
        ShakeActivity home = shake.get();
        draw(home, "shake-home", "Home: the heading, the slogan, the new-ticket panel and the ticket with an unread reply");
        home.openTicket(ticketId);
        draw(home, "shake-chat", "the ticket's chat");
        // Home's activity is torn down and the host screen resumed, so the next opening starts
        // again from the host.
        shake.pause().stop().destroy();
        appScreen.pause().resume();

        AppServices.getShakeReportOpener().openNewTicketScreen(true, true, true);
        ShakeActivity form = opened(checkout).get();
        EditText description = form.findViewById(R.id.shake_sdk_input_edit_text);
        description.setText("The Pay button does nothing on the second tap.");
        draw(form, "shake-new-ticket", "the new ticket with the screenshot attached");

        form.openInspect();
        draw(form, "shake-inspect", "Inspect: the activity history, the metadata and the crash panels");
        form.openActivityHistory();
        draw(form, "shake-activity-history", "the activity history, newest first");
        RecyclerView events = form.findViewById(R.id.shake_sdk_recycler_ui);
        // Child 1 is the second row on screen; clicking it opens that event's detail through the
        // navigator.
        events.getChildAt(1).performClick();
        draw(form, "shake-activity-history-detail", "an event's detail");
        // Three backs pop the detail, the history and Inspect in that order, leaving the new
        // ticket on top.
        form.onBackPressed();
        form.onBackPressed();
        form.onBackPressed();

        // ViewModelProvider returns the NewTicketViewModel already held in that store, if one
        // exists, so the attachments read here are those held there.
        NewTicketViewModel ticket = new ViewModelProvider(AppServices.getNewTicketStore(), new ViewModelProvider.NewInstanceFactory()).get(NewTicketViewModel.class);
        // openMarkUp starts a second ShakeActivity, which opened then finds on form's shadow.
        form.openMarkUp(ticket.getAttachments().get(0).getId());
        ShakeActivity markUp = opened(form).get();
        View canvas = markUp.findViewById(R.id.shake_sdk_screenshot_container);
        // Twelve events 30 ms apart: DOWN at i = 0, UP at i = 11, MOVE between; x runs from 200 to
        // 475 in steps of 25 while y cycles 420, 390, 360, 330, making one zigzag stroke.
        for (int i = 0; i < 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, i * 30L, action, 200 + i * 25, 420 - (i % 4) * 30, 0));
        }
        draw(markUp, "shake-mark-up", "the screenshot's mark-up with a stroke drawn");
        // Submit is clicked before the drawings are counted, and the count is read back through
        // the view model.
        markUp.findViewById(R.id.shake_sdk_submit_button).performClick();
        System.out.println("Marked-up screenshot saved into the attachment: " + ticket.getAttachments().get(0).getDrawings().size() + " stroke");

        // The count is taken before sending, so the wait ends on the new report and index sent
        // points at it; with two reports already there, the new one is at index 2.
        int sent = server.reports().size();
        ((MaterialToolbar) form.findViewById(R.id.shake_sdk_toolbar)).getMenu().performIdentifierAction(R.id.shake_sdk_action_send, 0);
        await(() -> server.reports().size() > sent);
        com.google.gson.JsonObject report = server.reports().get(sent).body();
        System.out.println("New ticket at the server: " + report.get("title") + " (" + report.get("feedbackType") + "), screenshot "
                + report.get("remoteScreenshot"));
    }

    /**
     * The Shake screen that the SDK started from the given screen, once it has drawn its content.
     */
    private static ActivityController<ShakeActivity> opened(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable; the intent it
        // finds is kept through it.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        ActivityController<ShakeActivity> shake = Robolectric.buildActivity(ShakeActivity.class, intent[0]).setup();
        idle(Duration.ofSeconds(1));
        return shake;
    }

    /**
     * Draws the activity's window, once its content has come and its clicks are let through.
     */
    private static void draw(Activity activity, String name, String what) throws IOException {
        idle(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view after the idle, when layout has given it a width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shake screen: " + what + ", drawn to target/" + name + ".png");
    }

    /**
     * Runs the main thread's tasks over the given time, the network's answers arriving meanwhile.
     */
    private static void idle(Duration duration) {
        // Advances the main looper in 100 ms steps and sleeps 30 ms of real time after each, so
        // background threads can post their answers; two seconds make 20 steps.
        for (int i = 0; i < duration.toMillis() / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(30);
        }
    }

    /**
     * Blocks until the flow emits once and returns that value; no timeout applies here, unlike in
     * await.
     */
    private static <T> T first(Flow<T> flow) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(flow, continuation));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls every 300 ms and throws IllegalStateException after 15 seconds; a condition that
     * already holds returns at once without sleeping.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("Timed out");
            sleep();
        }
    }

    private static void sleep() {
        sleep(300);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
