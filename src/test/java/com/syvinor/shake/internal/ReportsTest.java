/*
 * Drives whole reports through the SDK against a ShakeServer started fresh for each test, then
 * reads what that server received as JSON bodies and uploaded files. Reports come in four ways: a
 * silent report from SilentReportManager, a stored ShakeReport submitted straight to
 * ReportManager, an exception handed to the default uncaught handler, and a non-fatal from the
 * crash reporter. Network state, the main looper's clock and the media extractor are driven
 * through Robolectric shadows. Most checks wait with RecordersTest.await because sending completes
 * asynchronously. The last tests cover hidden and masked views in screenshots and the host's
 * filters on recorded requests and notifications.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvinor.shake.LogLevel;
import com.syvinor.shake.R;
import com.syvinor.shake.ShakeReportConfiguration;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.server.ShakeServer;
import com.syvinor.shake.ui.ShakeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reports as Shake.start joins their parts: built, stored, uploaded and retried against the
 * stand-in backend; silent, crash and non-fatal ones; privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShakeServer server;

    /**
     * Each test gets its own server, so reports() and uploads() hold only what that test sent, and
     * index 0 is that test's first report or upload.
     */
    @Before
    public void startServer() throws Exception {
        server = ShakeServer.start("client", "secret");
        // Shake is started against the new server before any test body runs, so tests that change
        // flags or privacy settings do so on a running SDK.
        RecordersTest.start(app, server);
    }

    /**
     * Runs even when the test fails, so no server is left running into the next test.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until at least one report has arrived and returns the first one's JSON body; callers
     * expect exactly the report they triggered, so a second report would go unnoticed.
     */
    private JsonObject sentReport() {
        RecordersTest.await(() -> !server.reports().isEmpty());
        return server.reports().get(0).body();
    }

    private void sendSilentReport(ShakeReportConfiguration configuration, ShakeFile file) {
        // The report is titled "Cart is empty", which the tests compare against, and its files
        // come from a supplier returning just the given file; the third argument is passed as
        // null.
        AppServices.getSilentReportManager().sendSilentReport("Cart is empty", () -> List.of(file), null, configuration);
    }

    private ShakeReport storedReport() throws Exception {
        // The screenshot file is written before the report points at it, so its path exists when
        // the report is stored and uploaded.
        File screenshot = new File(app.getCacheDir(), "shot.jpeg");
        Files.write(screenshot.toPath(), new byte[]{1, 2, 3});
        ShakeReport report = new ShakeReport();
        report.setReportType("manual");
        report.setTitle("Pay fails");
        report.setUserReported(true);
        report.setLocalScreenshot(screenshot.getPath());
        return report;
    }

    /**
     * Submits the report and waits for ReportManager's answer: whether it handled it.
     */
    private boolean submit(ShakeReport report) {
        // The callback fills this list, and only its first entry is read, so the first answer
        // decides the result.
        List<Boolean> handled = new ArrayList<>();
        new ReportManager(app).submitReport(report, new ReportCallback() {
            @Override
            public void onSuccess() {
                handled.add(true);
            }

            @Override
            public void onFailure() {
                handled.add(false);
            }
        });
        // Blocks until either onSuccess or onFailure has run.
        RecordersTest.await(() -> !handled.isEmpty());
        return handled.get(0);
    }

    private void setOnline(boolean online) {
        // A connected Wi-Fi network when online; null leaves no active network for offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
        // Only going online sends the connectivity broadcast, so a receiver watching for it sees
        // the reconnection; going offline just removes the network, with no broadcast.
        if (online) app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private int pendingTickets() throws InterruptedException {
        // Blocks the test thread until the pending-tickets flow emits its first list, then counts
        // it; execute is given null as its parameter.
        List<?> tickets = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                FlowKt.first(AppServices.getObservePendingTicketsUseCase().execute(null), continuation));
        return tickets.size();
    }

    @Test
    public void silentReportCarriesDeviceMetadataUserHistoryBlackBoxFilesAndScreenshot() throws Exception {
        // The metadata entry, the synced user, the resumed Activity and the logged line are all in
        // place before sending, so each must appear in the body.
        MetadataProvider.put("plan", "gold");
        AppServices.getRegisterUserUseCase().execute(new RegisterUserUseCase.Params("jane"));
        // The report's userId is compared with the stored user later, so the user must be
        // registered and synced first.
        RecordersTest.await(() -> AppServices.getUserRepository().getUser() != null && AppServices.getUserRepository().getUser().isSynced());
        // A set-up Activity is the current screen, which the report names by its class name,
        // "Activity".
        Robolectric.buildActivity(Activity.class).setup();
        AppServices.getLogRecorder().addLog(LogLevel.INFO, "Opened the cart");
        // The log line must reach the history before sending, or activityHistory could lack it.
        RecordersTest.await(() -> !RecordersTest.history().getLogEvents().isEmpty());
        File log = new File(app.getCacheDir(), "cart.log");
        Files.writeString(log.toPath(), "cart: 0 items");

        sendSilentReport(new ShakeReportConfiguration(), new ShakeFile("Cart log", log.getPath()));

        JsonObject report = sentReport();
        assertEquals("automatic", report.get("reportType").getAsString());
        assertEquals("Cart is empty", report.get("title").getAsString());
        assertEquals("Android", report.get("os").getAsString());
        assertTrue(report.has("device") && report.has("locale") && report.has("usedMemory") && report.has("screenWidth"));
        assertEquals("gold", report.getAsJsonObject("metadata").get("plan").getAsString());
        assertEquals(AppServices.getUserRepository().getUser().getUserId(), report.get("userId").getAsString());
        assertEquals("Activity", report.get("currentView").getAsString());
        assertTrue(report.getAsJsonObject("activityHistory").toString().contains("Opened the cart"));
        assertTrue(report.getAsJsonArray("blackBox").size() > 0);
        assertEquals(1, report.getAsJsonArray("remoteFiles").size());
        // The screenshot URL points at this test's server, so the screenshot was uploaded there.
        assertTrue(report.get("remoteScreenshot").getAsString().startsWith(server.baseUrl()));
        List<String> names = new ArrayList<>();
        for (ShakeServer.Upload upload : server.uploads()) names.add(upload.fileName());
        // The screenshot is the first upload, and the attached file follows under its own file
        // name.
        assertTrue(names.contains("cart.log") && names.get(0).startsWith("screenshot"));
    }

    @Test
    public void silentReportLeavesOutWhatItsConfigurationTurnsOffAndShowsTheSentMessage() {
        // A resumed Activity means a screenshot could be taken, so its absence below comes from
        // the configuration alone.
        Robolectric.buildActivity(Activity.class).setup();
        ShakeReportConfiguration configuration = new ShakeReportConfiguration();
        configuration.setScreenshot(false);
        configuration.setBlackBoxData(false);
        configuration.setActivityHistoryData(false);
        configuration.setShowReportSentMessage(true);
        // The attached path does not exist, so remoteFiles ends up empty.
        sendSilentReport(configuration, new ShakeFile("none", "/missing"));

        JsonObject report = sentReport();
        assertFalse(report.has("remoteScreenshot") || report.has("blackBox") || report.has("activityHistory"));
        assertEquals(0, report.getAsJsonArray("remoteFiles").size());
        // The toast appears only after sending, so the test waits for it.
        RecordersTest.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.shake_sdk_report_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineReportIsKeptAsPendingAndSentWhenTheConnectionComesBack() throws Exception {
        // Offline and with uploads failing, submit still reports success: the report becomes one
        // pending ticket instead of an error.
        setOnline(false);
        server.setUploadsFailing(true);
        assertTrue(submit(storedReport()));
        assertEquals(1, pendingTickets());

        // Reconnecting with uploads working lets the pending report go out; its stored copy is
        // then deleted and no ticket stays pending.
        server.setUploadsFailing(false);
        setOnline(true);
        assertEquals("Pay fails", sentReport().get("title").getAsString());
        // The stored copy is removed after the send, so the test waits for the directory to empty.
        RecordersTest.await(() -> ReportManager.reportsDir(app).list().length == 0);
        assertEquals(0, pendingTickets());
    }

    private static Duration lastTaskIn() {
        // How far ahead of now the main looper's last scheduled task runs: a task posted for
        // uptime 15000 ms while uptime is 5000 ms gives 10 s.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().minusMillis(SystemClock.uptimeMillis());
    }

    @Test
    public void failedUploadIsRetriedAfter10ThenAfter20Seconds() throws Exception {
        // Online with uploads failing, submit reports failure and a retry is posted on the main
        // looper.
        server.setUploadsFailing(true);
        assertFalse(submit(storedReport()));
        // The retry is posted after the failure comes back, so the test waits for a future task
        // before reading its delay.
        RecordersTest.await(() -> lastTaskIn().toMillis() > 0);
        assertEquals(Duration.ofSeconds(10), lastTaskIn());

        // Moving the clock 10 s runs the first retry, which fails again and posts the next one 20
        // s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        RecordersTest.await(() -> lastTaskIn().toMillis() > 0);
        assertEquals(Duration.ofSeconds(20), lastTaskIn());
        // Retrying is also written to the SDK's own log file in the files directory.
        RecordersTest.await(() -> RecordersTest.read(new File(app.getFilesDir(), "shake_sdk_log.txt")).contains("Retrying sending report"));

        // With uploads working again, the 20 s retry sends the report.
        server.setUploadsFailing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Pay fails", sentReport().get("title").getAsString());
    }

    @Test
    public void forbiddenReportMarksTheAppArchivedAndIsDropped() throws Exception {
        // With the server set to archived, the report still counts as handled, but the app is
        // marked archived, the stored report is deleted and nothing reaches the server's reports.
        server.setArchived(true);
        assertTrue(submit(storedReport()));
        assertTrue(new IsArchivedStorage(app).get());
        assertEquals(0, ReportManager.reportsDir(app).list().length);
        assertTrue(server.reports().isEmpty());
    }

    /**
     * An uncaught exception on a screen.
     */
    private void crash() {
        Robolectric.buildActivity(Activity.class).setup();
        // Calling the default handler directly instead of throwing keeps the test thread alive
        // while the crash is handled on the resumed screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Boom"));
    }

    @Test
    public void crashIsSavedThenTheNextLaunchsSheetOpensTheReportScreen() {
        crash();
        // The exception is passed on to what fills RecordersTest.uncaught, and exactly one crash
        // file is saved.
        assertEquals("Boom", RecordersTest.uncaught.get(0).getMessage());
        assertEquals(1, CrashReportFiles.getCrashesDirectory(app).list().length);

        // The next launch finds the saved crash and shows a sheet over the new screen.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The main looper is moved a second ahead before the click, then idled so the click's work
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sheet.findViewById(R.id.shake_sdk_dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing the sheet's button opens ShakeActivity with shakeScreen 1 and clears the saved
        // crash without sending a report.
        Intent opened = shadowOf(next).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("shakeScreen", -1));
        assertFalse(new CrashProvider(app).hasSavedCrash());
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void dismissedCrashSheetSendsTheCrashWithItsThreadsClusterIdAndScreenshot() {
        crash();
        Robolectric.buildActivity(Activity.class).setup();
        // Cancelling the sheet instead sends the crash straight away.
        ShadowDialog.getLatestDialog().cancel();

        JsonObject report = sentReport();
        assertEquals("crash", server.reports().get(0).kind());
        assertEquals("fatal", report.get("reportType").getAsString());
        assertTrue(report.get("stackTrace").getAsString().contains("IllegalStateException: Boom"));
        // The crashed thread comes first, followed by at least one other thread.
        assertTrue(report.getAsJsonArray("threads").get(0).getAsJsonObject().get("crashed").getAsBoolean());
        assertTrue(report.getAsJsonArray("threads").size() > 1);
        assertFalse(report.get("clusterId").getAsString().isEmpty());
        assertTrue(report.has("remoteScreenshot"));
    }

    @Test
    public void withTheCrashDialogOffTheCrashIsSentOnTheNextLaunchWithItsMergedRecording() throws Exception {
        // With the crash dialog off, no sheet waits on the next launch and the crash is sent
        // directly.
        AppServices.getFeatureFlagProvider().setCrashDialogEnabled(false);
        crash();
        // Two recording segments are placed where the crash provider looks; each file needs only
        // to exist, since ShadowMediaExtractor serves the 4-byte track registered under its path.
        File segments = new CrashProvider(app).getRecordingSegmentsDir();
        segments.mkdirs();
        for (String name : List.of("segment1.mp4", "segment2.mp4")) {
            File segment = new File(segments, name);
            Files.write(segment.toPath(), new byte[]{0});
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(segment.getPath()),
                    MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[]{1, 2, 3, 4});
        }
        // This launch sends the crash with both segments merged into one video.
        Robolectric.buildActivity(Activity.class).setup();

        JsonObject report = sentReport();
        assertEquals("fatal", report.get("reportType").getAsString());
        assertTrue(report.has("remoteVideo"));
        // The recording is the second upload.
        assertEquals("screen_recording.mp4", server.uploads().get(1).fileName());
        // Robolectric's muxer writes the samples as they come: both segments, in order.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 1, 2, 3, 4}, server.uploads().get(1).bytes());
    }

    @Test
    public void nonFatalReportIsSavedWithItsScreenshotAndSentWithTheStoredReports() {
        // A resumed Activity lets the non-fatal report carry a screenshot.
        Robolectric.buildActivity(Activity.class).setup();
        AppServices.getCrashReporter().reportNonFatalCrash(new IllegalArgumentException("Bad coupon"), "coupons");
        // The report is only saved at first; it is sent with the stored reports once the
        // connectivity broadcast arrives.
        RecordersTest.await(() -> new ReportManager(app).loadReports().size() == 1);

        setOnline(true);
        JsonObject report = sentReport();
        assertEquals("non_fatal", report.get("reportType").getAsString());
        // The second argument to reportNonFatalCrash becomes the clusterId.
        assertEquals("coupons", report.get("clusterId").getAsString());
        assertTrue(report.has("remoteScreenshot"));
    }

    @Test
    public void nonFatalReportWhileNoScreenIsResumedIsSavedWithoutAScreenshot() {
        // No Activity is built, so no screen is resumed and the saved report has no local
        // screenshot.
        AppServices.getCrashReporter().reportNonFatalCrash(new IllegalArgumentException("Bad coupon"), null);
        RecordersTest.await(() -> new ReportManager(app).loadReports().size() == 1);
        assertNull(new ReportManager(app).loadReports().get(0).getLocalScreenshot());
    }

    private static boolean isPattern(int pixel) {
        // JPEG compression shifts colours, so a pixel matches the cover colour when each channel
        // is within 11 of it: red 0x50 is 11 off 0x45 and passes, 0x51 fails.
        return Math.abs(Color.red(pixel) - 0x45) < 12 && Math.abs(Color.green(pixel) - 0x5A) < 12 && Math.abs(Color.blue(pixel) - 0x64) < 12;
    }

    /**
     * NATIVE graphics makes views really draw, so the uploaded screenshot has pixels to check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hiddenAndMaskedViewsAreCoveredInScreenshots() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        FrameLayout root = new FrameLayout(controller.get());
        root.setBackgroundColor(Color.WHITE);
        TextView pin = new TextView(controller.get());
        FrameLayout card = new FrameLayout(controller.get());
        // pin covers 0–100 px at the top left and card 200–300 px down, both 100 px wide; the
        // white root shows everywhere else.
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(100, 100);
        below.topMargin = 200;
        root.addView(pin, new FrameLayout.LayoutParams(100, 100));
        root.addView(card, below);
        controller.get().setContentView(root);
        controller.start().resume().visible();
        // Layout has finished before the views are registered, so their positions are fixed.
        shadowOf(Looper.getMainLooper()).idle();
        AppServices.getPrivacyManager().getHiddenViews().add(pin);
        AppServices.getPrivacyManager().getMaskedViews().add(card);

        // The attached path does not exist, so the screenshot is the only upload, index 0.
        sendSilentReport(new ShakeReportConfiguration(), new ShakeFile("none", "/missing"));
        sentReport();
        byte[] jpeg = server.uploads().get(0).bytes();
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] at = new int[2];
        // Pixels are read relative to the root's place on screen, since the screenshot covers the
        // whole window.
        root.getLocationOnScreen(at);
        // (50, 50) lies in the hidden pin and (50, 250) in the masked card, so both show the
        // cover; (150, 50) lies right of pin on the white root, so its red stays above 240.
        assertTrue(isPattern(shot.getPixel(at[0] + 50, at[1] + 50)));
        assertTrue(isPattern(shot.getPixel(at[0] + 50, at[1] + 250)));
        assertTrue(Color.red(shot.getPixel(at[0] + 150, at[1] + 50)) > 240);
    }

    @Test
    public void hostFiltersEditOrDropNetworkRequestsAndNotifications() throws Exception {
        // Returning null drops the request; returning the edited request keeps it, here with its
        // response body replaced.
        AppServices.getPrivacyManager().getFilterConfig().setNetworkRequestsFilter(request ->
                request.getUrl().contains("/login") ? null : request.setResponseBody("***"));
        // Notifications whose title starts with "Code" are dropped; the rest are retitled.
        AppServices.getPrivacyManager().getFilterConfig().setNotificationEventsFilter(event ->
                event.getTitle().startsWith("Code") ? null : event.setTitle("Order update"));
        // The tracker runs first and the second interceptor answers without calling proceed, so
        // nothing reaches the network and the tracker records the canned JSON response.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(AppServices.getNetworkTracker())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create("{\"card\":\"4242\"}", MediaType.get("application/json"))).build())
                .build();
        client.newCall(new Request.Builder().url("http://shop.test/login").build()).execute().close();
        client.newCall(new Request.Builder().url("http://shop.test/cards").build()).execute().close();
        RecordersTest.notify(app, 1, "Code 5521");
        RecordersTest.notify(app, 2, "Order shipped");

        // Waits until the first shop.test request appears in the history.
        RecordersTest.await(() -> RecordersTest.history().getNetworkRequests().stream().anyMatch(r -> r.getUrl().contains("shop.test")));
        List<String> shop = new ArrayList<>();
        for (NetworkRequest request : RecordersTest.history().getNetworkRequests()) {
            if (request.getUrl().contains("shop.test")) shop.add(request.getUrl() + " " + request.getResponseBody());
        }
        // Only /cards survives, with its body masked; the /login request was dropped.
        assertEquals(List.of("http://shop.test/cards ***"), shop);
        assertEquals("Order update", RecordersTest.history().getNotificationEvents().get(0).getTitle());
        // The "Code 5521" notification was dropped, so the retitled shipped one is the only event.
        assertEquals(1, RecordersTest.history().getNotificationEvents().size());
    }
}
