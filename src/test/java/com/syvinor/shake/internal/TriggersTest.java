/*
 * Opens Shake through each of its triggers using inputs Robolectric fakes: accelerometer events, a
 * new image in the media store after the storage prompt, an edge fling and taps on the floating
 * bubble. Each test starts a fresh ShakeServer and Shake on it, acts on a set-up Activity, then
 * reads the ShakeActivity start from the application's shadow. Its shakeScreen extra is 0 by
 * default and 1 once the default screen is set to NEW. Where a Shake screen or permission prompt
 * is shown, lifecycles are moved in Android's own order so the host is resumed again.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.server.ShakeServer;
import com.syvinor.shake.ui.ShakeActivity;
import com.syvinor.shake.ui.permissions.RequestPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a user opens Shake, as Shake.start joins them, driven by Android's own inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShakeServer server;

    @Before
    public void startShake() throws Exception {
        server = ShakeServer.start("client", "secret");
        RecordersTest.start(app, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the Shake screen's start and gives the screen it opens.
     */
    private int openedScreen() {
        // Waits for a recorded activity start, then takes it, so a later peek only sees starts
        // after this one; a missing shakeScreen extra gives -1.
        RecordersTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getIntExtra("shakeScreen", -1);
    }

    /**
     * The media store's images: an insert adds a row and notifies its uri, as the system's does.
     */
    public static class MediaImages extends ContentProvider {
        private final List<String> names = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids are 1-based and follow insert order: the first insert gets id 1, which query
            // maps back to names[0].
            names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            Uri item = ContentUris.withAppendedId(uri, names.size());
            // Notifying the new item's uri lets content observers on the images uri see the
            // insert.
            getContext().getContentResolver().notifyChange(item, null);
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers for one item only: the id comes from the uri's last segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{ContentUris.parseId(uri), names.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sensor timestamps in nanoseconds, kept across shake calls so samples keep increasing within
     * a test; a new test instance starts again at 0.
     */
    private long sensorTime;

    /**
     * 0.35 s of accelerometer samples of the given strength.
     */
    private void shake(Sensor accelerometer, float strength) {
        // Eight samples 50 ms apart span 7 × 50 = 350 ms; x carries the strength while z stays at
        // gravity.
        for (int i = 0; i < 8; i++) {
            shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{strength, 0, 9.8f}).setTimestamp(sensorTime += 50_000_000L).build());
        }
    }

    @Test
    public void hardShakeOpensHomeOnceUntilTheShakeScreenCloses() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

        // Strength 5 opens nothing, 30 opens the home screen, and a further shake while it is open
        // starts nothing.
        shake(accelerometer, 5);
        assertNull(shadowOf(app).peekNextStartedActivity());
        shake(accelerometer, 30);
        assertEquals(0, openedScreen());
        shake(accelerometer, 30);
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Closing the Shake screen in Android's order, host paused, screen finished and paused,
        // host resumed, screen destroyed, lets the next shake open home again.
        host.pause();
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class).setup();
        screen.get().finish();
        screen.pause();
        host.resume();
        screen.stop().destroy();
        shake(accelerometer, 30);
        assertEquals(0, openedScreen());
    }

    @Test
    public void shakingTurnedOffOnTheAppsScreenStopsTheDetectorAndTurnedOnAgainAShakeOpensHome() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildActivity(Activity.class).setup();

        AppServices.getFeatureFlagProvider().setShakingEnabled(false);
        // Turning shaking off unregisters every sensor listener, so the following shake reaches no
        // one.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        shake(accelerometer, 30);
        assertNull(shadowOf(app).peekNextStartedActivity());

        AppServices.getFeatureFlagProvider().setShakingEnabled(true);
        shake(accelerometer, 30);
        assertEquals(0, openedScreen());
    }

    @Test
    public void afterThePromptGrantsStorageANewScreenshotOpensHome() {
        // Registers MediaImages under the media store authority, so the inserts below reach it.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

        PermissionHelper.requestPermission(host.get(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // requestPermission starts RequestPermissionActivity rather than asking from the host.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        host.pause();
        ActivityController<RequestPermissionActivity> prompt = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup();
        String[] asked = shadowOf(prompt.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // The prompt asks through the system's request-permissions action, which Robolectric
        // records as a started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(asked);
        // Granting and then delivering the result finishes the prompt and marks the permission
        // answered.
        prompt.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prompt.get().isFinishing());
        assertTrue(PermissionHelper.isPermissionAnswered(Manifest.permission.READ_EXTERNAL_STORAGE));
        prompt.pause();
        host.resume();
        prompt.stop().destroy();

        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0042.jpg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        ContentValues screenshot = new ContentValues();
        screenshot.put(MediaStore.MediaColumns.DISPLAY_NAME, "Screenshot_20250301-101500.png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenshot);
        // Of the two inserts, exactly one start follows: the Shake screen opening home.
        assertEquals(0, openedScreen());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper brings no second start.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void flingInFromTheRightEdgeOpensANewTicketWithAScreenshot() {
        // Setting the default screen to NEW makes the fling open screen 1.
        AppServices.getFeatureFlagProvider().setDefaultScreen(ShakeScreen.NEW);
        View decor = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        // Below the action bar, which takes its own touches, and the bubble, at the middle.
        float edge = decor.getWidth() - 10, y = decor.getHeight() - 100;
        long now = SystemClock.uptimeMillis();
        // The fling starts 10 px from the right edge and moves 700 px left within 30 ms.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, edge, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, edge - 300, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, edge - 600, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, edge - 700, y, 0));

        assertEquals(1, openedScreen());
        // A screenshot is taken when the fling opens the ticket.
        assertNotNull(AppServices.getInvocationData().getScreenshotPath());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so each event stands alone.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggedBubbleKeepsItsPlaceOnTheNextScreenAndATapOpensHome() {
        View decor = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        View bubble = decor.findViewWithTag("shake_sdk_bubble");
        // The room the bubble can move in: the decor's size minus the bubble's; translationX
        // starts at roomX, the right edge.
        float roomX = decor.getWidth() - bubble.getWidth();
        float roomY = decor.getHeight() - bubble.getHeight();
        assertEquals(roomX, bubble.getTranslationX(), 1);

        // Moving from (300, 300) to (200, 200) drags the bubble 100 px left and up.
        touch(bubble, MotionEvent.ACTION_DOWN, 300, 300);
        touch(bubble, MotionEvent.ACTION_MOVE, 200, 200);
        touch(bubble, MotionEvent.ACTION_UP, 200, 200);
        // The place is stored as fractions of the room, so with roomX 1000 the x fraction is 900 /
        // 1000 = 0.9; y started at half the room.
        assertEquals((roomX - 100) / roomX, PreferencesStore.getFloat(app, "bubble_x_percent", -1), 0.01);
        assertEquals((roomY / 2 - 100) / roomY, PreferencesStore.getFloat(app, "bubble_y_percent", -1), 0.01);

        View next = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView().findViewWithTag("shake_sdk_bubble");
        // The next screen's bubble is placed from the stored fraction, 100 px left of the edge.
        assertEquals(roomX - 100, next.getTranslationX(), 1);
        // Down and up at the same point count as a tap, which opens home.
        touch(next, MotionEvent.ACTION_DOWN, 10, 10);
        touch(next, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(0, openedScreen());
    }
}
