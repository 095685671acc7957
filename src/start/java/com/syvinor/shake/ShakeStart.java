package com.syvinor.shake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.AppServices;
import com.syvinor.shake.internal.RegisterUserUseCase;
import com.syvinor.shake.internal.SendChatMessageUseCase;
import com.syvinor.shake.internal.SendReadReceiptUseCase;
import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.domain.models.User;
import com.syvinor.shake.server.ShakeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * A host app under Robolectric that starts the Shake SDK against the stand-in backend on this
 * machine, registers its user, chats with an agent on a ticket, shakes the phone over its screen
 * and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeStart {

    @Test
    public void start() throws Exception {
        ShakeServer server = ShakeServer.start("demo-client", "demo-secret");
        server.setBranding("We read every report", "#1E88E5");
        System.setProperty("shake.api.url", server.baseUrl());
        System.setProperty("shake.socket.url", server.socketUrl());
        Application app = RuntimeEnvironment.getApplication();

        Shake.start(app, "demo-client", "demo-secret");
        await(() -> AppContextProvider.isAuthenticated() && !AppServices.getTicketUseCase().execute(null).getSlogan().isEmpty());
        System.out.println("Started against " + server.baseUrl() + ": authenticated, registered as "
                + server.apps().get(0) + ", branding \"" + AppServices.getTicketUseCase().execute(null).getSlogan() + "\"");

        AppServices.getRegisterUserUseCase().execute(new RegisterUserUseCase.Params("jane-42"));
        await(() -> AppServices.getUserRepository().getUser() != null && AppServices.getUserRepository().getUser().isSynced());
        User user = AppServices.getUserRepository().getUser();
        System.out.println("Registered end user " + user.getEndUserId() + " as app user " + user.getUserId());

        ShakeReport report = new ShakeReport();
        report.setReportType("manual");
        report.setTitle("The Pay button does nothing");
        report.setUserId(user.getUserId());
        AppServices.getTicketRepository().sendReport(report).execute();
        String ticketId = server.tickets().get(0).get("id").getAsString();
        AppServices.getAppSettings().execute(null);
        await(() -> !first(AppServices.getTicketRepository().observeTickets()).isEmpty());
        Ticket ticket = first(AppServices.getTicketRepository().observeTickets()).get(0);
        System.out.println("Ticket synced: \"" + ticket.getTitle() + "\" (" + ticket.getType() + ", " + ticket.getTimeFrame() + ")");

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AppServices.getSendChatMessageUseCase().execute(new SendChatMessageUseCase.Params(ticketId, "It happens on every tap."), continuation));
        System.out.println("Sent a message; the server holds " + server.messages(ticketId));

        await(() -> {
            server.addAgentReply(ticketId, "Ada", "Thanks, we are on it.");
            sleep();
            return first(AppServices.getTicketRepository().observeChatMessages(ticketId)).size() > 1;
        });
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

        AppServices.getSilentReportManager().sendSilentReport("Checkout took 20 seconds", null, null, new ShakeReportConfiguration());
        await(() -> server.reports().size() == 2);
        com.google.gson.JsonObject silent = server.reports().get(1).body();
        System.out.println("Silent report at the server: " + silent.get("reportType") + " " + silent.get("title") + " from "
                + silent.get("device") + ", Android " + silent.get("osVersion") + ", with "
                + silent.getAsJsonArray("blackBox").size() + " black box snapshots");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 1; i <= 8; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{30, 0, 9.8f}).setTimestamp(i * 50_000_000L).build());
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("Shook the phone over the host's screen: it opened " + opened.getComponent().getClassName()
                + " with shakeScreen " + opened.getIntExtra("shakeScreen", -1) + " (0 home, 1 new ticket)");
        System.out.println("The SDK's log:");
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "shake_sdk_log.txt").toPath())) {
            System.out.println("  " + line);
        }
        server.stop();
    }

    private static <T> T first(Flow<T> flow) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(flow, continuation));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("Timed out");
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
