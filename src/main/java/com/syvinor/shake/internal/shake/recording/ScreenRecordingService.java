/*
 * Runs the screen recording as a foreground service. start passes the screen-capture result in the
 * intent. onStartCommand goes foreground, turns that result into a MediaProjection and hands it to
 * the ScreenRecordingManager with recording switched on. The projection's stop callback stops the
 * service, and onDestroy stops the projection, so ending either one ends both.
 */
package com.syvinor.shake.internal.shake.recording;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.syvinor.shake.internal.AppServices;

/**
 * The foreground service that the screen recording runs in, with ScreenRecordingNotifier's
 * notification. It takes the user's screen-capture grant and hands it to the SDK's
 * ScreenRecordingManager, which records. It stops when the grant ends; stopping it ends the grant.
 */
public class ScreenRecordingService extends Service {
    private static final int NOTIFICATION_ID = 1;

    private MediaProjection projection;

    /**
     * Starts the service with the result of the screen-capture prompt that the user granted.
     */
    public static void start(Context context, int resultCode, Intent grant) {
        // The extras are read back under these same keys in onStartCommand. startForegroundService
        // obliges the service to call startForeground soon after it starts.
        ContextCompat.startForegroundService(context, new Intent(context, ScreenRecordingService.class)
                .putExtra("resultCode", resultCode).putExtra("grant", grant));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A grant is taken only while the service is in the foreground.
        Notification notification = new ScreenRecordingNotifier(this).buildNotification();
        // From Android Q on, the foreground type must name media projection; older versions take
        // no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        projection = getSystemService(MediaProjectionManager.class)
                .getMediaProjection(intent.getIntExtra("resultCode", 0), intent.getParcelableExtra("grant"));
        // The callback runs on the main thread. When the capture ends from outside, the service
        // stops itself, which leads to onDestroy.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopSelf();
            }
        }, new Handler(Looper.getMainLooper()));
        ScreenRecordingManager recordingManager = AppServices.getScreenRecordingManager();
        recordingManager.setProjection(projection);
        recordingManager.setRecording(true);
        // A service the system kills is not recreated without a new start call.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        projection.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
