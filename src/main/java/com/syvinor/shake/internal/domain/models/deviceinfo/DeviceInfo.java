/*
 * Reads the current device and app state on demand: every getter asks the platform when it is
 * called and nothing is cached, so two calls can differ. The version getters share packageInfo,
 * the battery getters share the sticky broadcast from battery(), and the memory getters share
 * memory(). The network getters map the status code from NetworkUtils. Sizes are divided by MB, so
 * memory comes back as fractional MB and disk space is truncated to whole MB.
 */
package com.syvinor.shake.internal.domain.models.deviceinfo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;

import com.syvinor.shake.internal.NetworkUtils;
import com.syvinor.shake.internal.PermissionHelper;
import com.syvinor.shake.internal.domain.models.Permission;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and the app as they are now. Memory and disk sizes are in MB, the screen size in
 * pixels.
 */
public class DeviceInfo {
    /**
     * A double, so byte counts divided by it keep their fraction: 3,221,225,472 bytes give 3072.0.
     */
    private static final double MB = 1024 * 1024;

    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps the application context, so this object does not hold on to an Activity passed in.
        this.context = context.getApplicationContext();
    }

    public String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOS() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        PackageInfo info = packageInfo();
        // Both version getters return "" when the lookup failed, since packageInfo() turns any
        // exception into null.
        return info == null ? "" : info.versionName;
    }

    /**
     * The app's version code.
     */
    public String getBuildVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * In percent; -1 when the battery is not known.
     */
    public double getBatteryLevel() {
        Intent battery = battery();
        // Both extras fall back to -1, and a null sticky intent forces -1, so any missing value
        // ends in the -1 result below.
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts level to a percentage of scale and guards against a zero scale: level 45 with
        // scale 50 gives 90.0.
        return level < 0 || scale <= 0 ? -1 : level * 100.0 / scale;
    }

    public String getBatteryStatus() {
        Intent battery = battery();
        // A missing intent or status maps to -1, which no case matches, so the result is
        // "unknown".
        switch (battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not charging";
            default:
                return "unknown";
        }
    }

    /**
     * The device's total memory.
     */
    public double getAvailableMemory() {
        return memory().totalMem / MB;
    }

    public double getUsedMemory() {
        ActivityManager.MemoryInfo memory = memory();
        // Used memory is the total minus what the system reports as available: 4096 MB total with
        // 1536 MB available gives 2560.0.
        return (memory.totalMem - memory.availMem) / MB;
    }

    public double getAppUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Counts only this process's Java heap in use, that is, the heap it has claimed less the
        // free part.
        return (runtime.totalMemory() - runtime.freeMemory()) / MB;
    }

    public long getUsedDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Measures the data partition; the cast drops the fraction, so 1536.9 MB used reports
        // 1536.
        return (long) ((stat.getTotalBytes() - stat.getAvailableBytes()) / MB);
    }

    /**
     * The data partition's total size.
     */
    public long getAvailableDiskSpace() {
        return (long) (new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB);
    }

    public String getOrientation() {
        // Any other value, including an undefined orientation, reports "portrait".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    public double getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public String getScreenWidth() {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public String getScreenHeight() {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * The Wi-Fi network's name, or "" off Wi-Fi.
     */
    public String getSSID() {
        // Only status 1, which getNetworkType reports as Wi-Fi, reaches WifiManager; every other
        // status returns "" first.
        if (NetworkUtils.getNetworkStatus(context) != 1) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getSSID();
    }

    /**
     * "wifi", "cellular" or "offline".
     */
    public String getNetworkType() {
        // Status 1 is Wi-Fi and 2 is cellular; every other value reports offline.
        switch (NetworkUtils.getNetworkStatus(context)) {
            case 1:
                return NetworkType.WIFI.getValue();
            case 2:
                return "cellular";
            default:
                return "offline";
        }
    }

    /**
     * Whether the device is locked with a PIN, pattern or password: "secure" or "none".
     */
    public String getAuthentication() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard.isKeyguardSecure() ? "secure" : "none";
    }

    public List<Permission> getPermissions() {
        return PermissionHelper.getRequestedPermissions(context);
    }

    public boolean isPowerSaveModeEnabled() {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    private PackageInfo packageInfo() {
        // Flags 0 asks for no extra package details; only versionName and versionCode are read
        // from the result.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private Intent battery() {
        // Registering a null receiver subscribes to nothing. It only returns the last sticky
        // battery broadcast, or null when there is none, so each battery getter reads a fresh
        // snapshot.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private ActivityManager.MemoryInfo memory() {
        // Fills a new MemoryInfo on each call, so used memory is computed from a total and an
        // available value taken together.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return memory;
    }
}
