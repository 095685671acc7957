package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.common.util.concurrent.MoreExecutors;
import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.shake.notification.NotificationChannel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The recorders, each through its real class over an in-memory ShakeDao.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordersTest {

    static final ExecutorService DIRECT = MoreExecutors.newDirectExecutorService();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShakeDao dao = memoryDao();
    private final FeatureFlagProvider flags = new FeatureFlagProvider();

    /**
     * Event inserts add rows per event class; event reads return a copy of that class's rows.
     */
    static ShakeDao memoryDao() {
        Map<Object, List<Object>> rows = new HashMap<>();
        return (ShakeDao) Proxy.newProxyInstance(ShakeDao.class.getClassLoader(), new Class<?>[]{ShakeDao.class},
                (proxy, method, args) -> {
                    synchronized (rows) {
                        if (method.getName().startsWith("insert")) {
                            List<?> added = args[0] instanceof List ? (List<?>) args[0] : Collections.singletonList(args[0]);
                            for (Object row : added) rows.computeIfAbsent(row.getClass(), k -> new ArrayList<>()).add(row);
                            return null;
                        }
                        Object type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                        return new ArrayList<>(rows.getOrDefault(type, new ArrayList<>()));
                    }
                });
    }

    static <T> List<T> await(Supplier<List<T>> read) throws InterruptedException {
        for (int i = 0; i < 100 && read.get().isEmpty(); i++) Thread.sleep(20);
        return read.get();
    }

    @Test
    public void screensVisitedAreRecordedBySimpleName() throws Exception {
        new ActivityLifecycleTracker(app, new ActivityEventsManager(dao, flags)).register();
        Robolectric.buildActivity(Activity.class).setup();

        ActivityEvent event = await(dao::getActivityEvents).get(0);
        assertEquals("Activity", event.getActivity());
        assertEquals("onStart", event.getMethod());
    }

    @Test
    public void foregroundAndBackgroundAreRecordedAsTheyHappen() {
        AppContextProvider.init(app, "id", "secret");
        new BackgroundTracker(new SystemEventTracker(flags, dao, DIRECT), new BackgroundObserver()).start();

        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        List<String> states = new ArrayList<>();
        for (SystemEvent event : dao.getSystemEvents()) states.add(event.getState());
        assertEquals(List.of("App moved to foreground", "App moved to background"), states);
    }

    @Test
    public void customLogIsCutTo5120Characters() {
        new LogRecorder(dao, new LogListener(), flags, DIRECT).addLog(LogLevel.WARN, "x".repeat(6000));

        assertEquals(5120, dao.getLogEvents().get(0).getMessage().length());
        assertEquals("WARN", dao.getLogEvents().get(0).getLevel());
    }

    @Test
    public void tapOnAButtonIsRecorded() {
        new TouchTracker(app, dao, DIRECT).register();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = new Button(controller.get());
        controller.get().setContentView(button);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = controller.get().getWindow().getDecorView();
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        TouchEvent touch = dao.getTouchEvents().get(0);
        assertEquals("Button", touch.getClassName());
        assertEquals("tapped", touch.getProperty());
    }

    @Test
    public void networkExchangeIsRecordedWithTextBodiesOnly() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ConfigProvider(dao, DIRECT))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(201).message("Created")
                        .body(ResponseBody.create("{\"id\":1}", MediaType.get("application/json"))).build())
                .build();
        Request request = new Request.Builder().url("http://api.test/files")
                .post(RequestBody.create(new byte[]{0, 1, 2}, MediaType.get("application/octet-stream"))).build();

        assertEquals("{\"id\":1}", client.newCall(request).execute().body().string());
        NetworkRequest recorded = dao.getNetworkRequests().get(0);
        assertEquals("POST http://api.test/files 201", recorded.getMethod() + " " + recorded.getUrl() + " " + recorded.getStatusCode());
        assertNull(recorded.getRequestBody());
        assertEquals("{\"id\":1}", recorded.getResponseBody());
    }

    @Test
    public void shownNotificationIsListed() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(7, new Notification.Builder(app, "orders").setContentTitle("Order shipped")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());

        assertEquals("Order shipped", new NotificationChannel2(app).getNotificationEvents().get(0).getTitle());
    }

    @Test
    public void sdkLogFileDropsItsOldestLinesPast512KiB() throws Exception {
        File file = new File(app.getFilesDir(), "shake.log");
        LogFileWriter writer = new LogFileWriter(file, new LogWriter());
        for (int i = 0; i < 300; i++) writer.writeLog(LogLevel.INFO, i + " " + "x".repeat(2000));

        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(Files.size(file.toPath()) < 524288 + lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("I:299 "));
        assertTrue(lines.get(0).contains("I:" + (300 - lines.size()) + " "));
    }
}
