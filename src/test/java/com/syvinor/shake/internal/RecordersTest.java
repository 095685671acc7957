/*
 * Tests each recorder end to end: @Before starts a local ShakeServer and Shake over it, a test
 * provokes an event through Robolectric, and await then polls history() until the event shows up.
 * The static helpers start, await, read and history are shared with ActivityHistoryTest, and so is
 * the static uncaught list, which start clears on every run. The screen-capture tests stand in for
 * the system side with SystemProjection and answer the SDK's permission prompt through
 * answerScreenCapture. The last two tests drive LogFileWriter directly on a file of their own.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.R;
import com.syvinor.shake.Shake;
import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingService;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.server.ShakeServer;
import com.syvinor.shake.ui.permissions.RequestPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The recorders as Shake.start joins them, read back through the activity history it builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShakeServer server;

    /**
     * What reached the app's own uncaught exception handler, the one Shake hands a crash on to.
     */
    static final List<Throwable> uncaught = new ArrayList<>();

    /**
     * Starts Shake against the server, over an app handler that keeps the uncaught exceptions.
     */
    static void start(Application app, ShakeServer server) {
        // The list is static and outlives each test, so it is emptied before every start.
        uncaught.clear();
        // The handler is installed before Shake.start, so it is the app handler in place when
        // Shake starts.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
        // Clearing the token makes the wait below depend on authenticating against this test's
        // server, not on a token left by an earlier test.
        AppContextProvider.setAccessToken(null);
        // Both URLs are set before Shake.start runs, pointing at this test's server.
        System.setProperty("shake.api.url", server.baseUrl());
        System.setProperty("shake.socket.url", server.socketUrl());
        Shake.start(app, "client", "secret");
        // Tests begin only once authentication has finished, or fail after the 15 second limit.
        await(AppContextProvider::isAuthenticated);
    }

    /**
     * Waits for the condition, running the main looper's due tasks meanwhile.
     */
    static void await(BooleanSupplier condition) {
        // A wall-clock deadline; with 20 ms sleeps this allows roughly 750 polls.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            // Robolectric runs work posted to the main looper only when the test idles it, so
            // without this the condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String read(File file) {
        try {
            // A missing file reads as empty, so a wait on its contents keeps polling instead of
            // throwing.
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The activity history of a report built now.
     */
    static ActivityHistory history() {
        // Each call builds a new NON_FATAL report, so polling it inside await sees the history as
        // it stands at that moment.
        return AppServices.getCrashReporter().buildReport(ReportType.NON_FATAL, new Throwable(), null).getActivityHistory();
    }

    static void notify(Context context, int id, String title) {
        // A small icon is set because Android rejects notifications that have none.
        context.getSystemService(NotificationManager.class).notify(id, new Notification.Builder(context, "orders")
                .setContentTitle(title).setSmallIcon(android.R.drawable.ic_dialog_info).build());
    }

    @Before
    public void startShake() throws Exception {
        server = ShakeServer.start("client", "secret");
        start(app, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void screensVisitedAreRecordedAndTheResumedOneIsCurrent() {
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        await(() -> !history().getActivityEvents().isEmpty());
        ActivityEvent event = history().getActivityEvents().get(0);
        // The test expects onStart to be the first event listed.
        assertEquals("Activity onStart", event.getActivity() + " " + event.getMethod());
        assertSame(activity, AppServices.getCrashReporter().activityProvider.getCurrentActivity().get());
    }

    @Test
    public void launchForegroundAndBackgroundAreRecordedAsTheyHappen() {
        // Pausing and stopping the only activity sends the app to the background after its launch
        // and first foreground.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        await(() -> history().getSystemEvents().size() == 3);
        List<String> states = new ArrayList<>();
        for (SystemEvent event : history().getSystemEvents()) states.add(event.getState());
        // Newest first: background, then foreground, then launch.
        assertEquals(List.of("App moved to background", "App moved to foreground", "App launched"), states);
    }

    @Test
    public void customLogIsCutTo5120Characters() {
        // 6000 characters, 880 over the 5120 the test expects to remain.
        AppServices.getLogRecorder().addLog(LogLevel.WARN, "x".repeat(6000));

        await(() -> !history().getLogEvents().isEmpty());
        LogEvent log = history().getLogEvents().get(0);
        assertEquals(5120, log.getMessage().length());
        assertEquals("WARN", log.getLevel());
    }

    @Test
    public void tapOnAButtonIsRecorded() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = new Button(controller.get());
        controller.get().setContentView(button);
        controller.start().resume().visible();
        // Running the posted layout work gives the button a real position on screen.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = controller.get().getWindow().getDecorView();
        int[] at = new int[2];
        // The touch goes 5 px inside the button's top-left corner, so it lands on the button.
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, dispatched from the decor view
        // as the window would.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        await(() -> !history().getTouchEvents().isEmpty());
        TouchEvent touch = history().getTouchEvents().get(0);
        assertEquals("Button tapped", touch.getClassName() + " " + touch.getProperty());
    }

    @Test
    public void hostNetworkExchangeIsRecordedWithTextBodiesOnly() throws Exception {
        // The tracker sits first, and the second interceptor answers with a canned 201 JSON
        // response without touching the network, so the tracker sees both the request and the
        // response.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(AppServices.getNetworkTracker())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(201).message("Created")
                        .body(ResponseBody.create("{\"id\":1}", MediaType.get("application/json"))).build())
                .build();
        // A binary octet-stream body, which the test expects to be left out of the record.
        Request request = new Request.Builder().url("http://api.test/files")
                .post(RequestBody.create(new byte[]{0, 1, 2}, MediaType.get("application/octet-stream"))).build();

        assertEquals("{\"id\":1}", client.newCall(request).execute().body().string());
        // Requests are picked by URL prefix rather than by position, so other entries in the list
        // do not affect the test.
        await(() -> history().getNetworkRequests().stream().anyMatch(r -> r.getUrl().startsWith("http://api.test")));
        NetworkRequest recorded = history().getNetworkRequests().stream().filter(r -> r.getUrl().startsWith("http://api.test")).findFirst().get();
        assertEquals("POST 201", recorded.getMethod() + " " + recorded.getStatusCode());
        assertNull(recorded.getRequestBody());
        assertEquals("{\"id\":1}", recorded.getResponseBody());
    }

    @Test
    public void shownNotificationIsInTheHistory() {
        notify(app, 7, "Order shipped");

        // There is no await here: the test expects the notification in the history as soon as
        // notify returns.
        assertEquals("Order shipped", history().getNotificationEvents().get(0).getTitle());
    }

    /**
     * The system's side of a screen-capture grant, which the prompt's result carries. Stopped, as
     * when the user ends it, it tells the projection once.
     */
    static class SystemProjection extends IMediaProjection.Default {
        /**
         * A local Binder stands in for the system's projection token.
         */
        private final Binder binder = new Binder();
        private IMediaProjectionCallback callback;

        SystemProjection() {
            // With this interface attached, IMediaProjection.Stub.asInterface on the binder
            // returns this object in process instead of a remote proxy.
            binder.attachInterface(this, IMediaProjection.Stub.DESCRIPTOR);
        }

        Intent grant() {
            Bundle extras = new Bundle();
            // The prompt's result Intent carries the projection binder under this extra.
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
            return new Intent().putExtras(extras);
        }

        @Override
        public void start(IMediaProjectionCallback callback) {
            // Keeps the callback registered when the projection starts, so that stop can reach it.
            this.callback = callback;
        }

        @Override
        public void stop() throws RemoteException {
            // The callback is cleared before it is called, so a second stop, or one re-entered
            // from onStop, does not notify twice.
            IMediaProjectionCallback started = callback;
            callback = null;
            if (started != null) started.onStop();
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }

    /**
     * Turns screen recording on over the app's screen and answers the screen-capture prompt that
     * the SDK opens.
     */
    private void answerScreenCapture(int result, Intent grant) {
        // A resumed app activity, for screen recording to run over.
        Robolectric.buildActivity(Activity.class).setup();
        AppServices.getFeatureFlagProvider().setScreenRecordingEnabled(true);
        // Enabling the flag is expected to start the SDK's permission prompt, which is then built
        // from that same Intent.
        Intent ask = shadowOf(app).getNextStartedActivity();
        RequestPermissionActivity prompt = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(prompt).getNextStartedActivityForResult();
        // The prompt must ask for the platform's screen-capture Intent, which is matched by
        // component.
        assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                capture.intent.getComponent());
        // Delivers the user's answer as the capture activity's result.
        shadowOf(prompt).receiveResult(capture.intent, result, grant);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void grantedScreenCaptureRecordsInAForegroundServiceUntilTheGrantEnds() throws Exception {
        SystemProjection projection = new SystemProjection();
        answerScreenCapture(Activity.RESULT_OK, projection.grant());

        // Robolectric records the service start without running it, so the service is built from
        // the same Intent and driven by hand.
        Intent started = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1, as for a first start.
        ScreenRecordingService service = Robolectric.buildService(ScreenRecordingService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.shake_sdk_notification_screen_recording_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        // While the grant holds, the current recording is the auto-recording directory.
        assertEquals(new AppDirectories(app).getAutoRecordingDir(), AppServices.getScreenRecordingManager().getRecording());

        // Ends the grant as a user would, which calls the callback's onStop once.
        projection.stop();
        // Runs any work posted by onStop before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppServices.getScreenRecordingManager().getRecording());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void refusedScreenCaptureLeavesRecordingOffAndIsLogged() {
        // A refused prompt returns RESULT_CANCELED with no data.
        answerScreenCapture(Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(AppServices.getFeatureFlagProvider().isScreenRecordingEnabled());
        // Polls because the refusal line may reach the SDK log file after the result has been
        // handled.
        await(() -> read(new File(app.getFilesDir(), "shake_sdk_log.txt")).contains("Screen capture was refused"));
    }

    @Test
    public void sdkLogFileDropsItsOldestLinesPast512KiB() throws Exception {
        File file = new File(app.getFilesDir(), "shake.log");
        LogFileWriter writer = new LogFileWriter(file, new LogWriter());
        // 300 lines of over 2000 characters each come to more than 600 KB, past the 524288-byte
        // cap.
        for (int i = 0; i < 300; i++) writer.writeLog(LogLevel.INFO, i + " " + "x".repeat(2000));

        List<String> lines = Files.readAllLines(file.toPath());
        // The bound allows 524288 bytes plus one byte per line.
        assertTrue(Files.size(file.toPath()) < 524288 + lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("I:299 "));
        assertTrue(lines.get(0).contains("I:" + (300 - lines.size()) + " "));
    }

    @Test
    public void sdkLogFileKeepsTheLinesOfTwoThreadsLoggingAtOnce() throws Exception {
        File file = new File(app.getFilesDir(), "shake.log");
        LogFileWriter writer = new LogFileWriter(file, new LogWriter());
        Thread other = new Thread(() -> {
            for (int i = 0; i < 200; i++) writer.writeLog(LogLevel.INFO, "sync " + i);
        });
        other.start();
        // Both threads write at the same time for 200 lines each.
        for (int i = 0; i < 200; i++) writer.writeLog(LogLevel.WARN, "register " + i);
        other.join();

        // All 400 lines must be present as separate lines, none lost and none merged.
        assertEquals(400, Files.readAllLines(file.toPath()).size());
    }
}
