/*
 * Assembles a ShakeReport from fluent setters and from the injected device, app, event, screen,
 * file and user sources. The setters only store values, while build reads every source at the
 * moment it runs, so two builds can differ. setReportType must be called before build, since build
 * reads it first; threads, cluster id and report data may be left unset. Activity history, local
 * files, current view and user id are added only when their condition holds.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.crash.CrashThread;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.report.ShakeReportData;

import java.util.ArrayList;
import java.util.List;

public class ShakeReportBuilder {
    private final ActivityHistoryProvider activityHistory;
    private final DeviceInfo deviceInfo;
    private final LocalFilesProvider localFilesProvider;
    private final ScreenProvider currentViewTracker;
    private final ShakeInfo shakeInfo;
    private final EventLogger blackBoxRecorder;
    private final FeatureFlagProvider featureFlags;
    private final UserRepository userStore;

    /**
     * Per-report inputs set through the chained setters; they stay set across builds until
     * overwritten.
     */
    private ReportType reportType;
    private String clusterId;
    private List<CrashThread> threads;
    private ShakeReportData reportData;

    public ShakeReportBuilder(
            FeatureFlagProvider featureFlags,
            ShakeInfo shakeInfo,
            DeviceInfo deviceInfo,
            EventLogger blackBoxRecorder,
            ActivityHistoryProvider activityHistory,
            ScreenProvider currentViewTracker,
            LocalFilesProvider localFilesProvider,
            UserRepository userStore
    ) {
        this.featureFlags = featureFlags;
        this.shakeInfo = shakeInfo;
        this.deviceInfo = deviceInfo;
        this.blackBoxRecorder = blackBoxRecorder;
        this.activityHistory = activityHistory;
        this.currentViewTracker = currentViewTracker;
        this.localFilesProvider = localFilesProvider;
        this.userStore = userStore;
    }

    /**
     * Each setter returns this so calls can be chained, as in
     * setReportType(type).setClusterId(id).build().
     */
    public ShakeReportBuilder setReportType(ReportType type) {
        this.reportType = type;
        return this;
    }

    public ShakeReportBuilder setThreads(List<CrashThread> threads) {
        this.threads = threads;
        return this;
    }

    public ShakeReportBuilder setClusterId(String clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ShakeReportBuilder setReportData(ShakeReportData shakeReportData) {
        this.reportData = shakeReportData;
        return this;
    }

    public ShakeReport build() {
        ShakeReport report = new ShakeReport();

        // A report type that was never set makes this call throw a NullPointerException.
        report.setReportType(reportType.getValue());

        // Every device field is read fresh from DeviceInfo on each build.
        report.setDevice(deviceInfo.getDevice());
        report.setOs(deviceInfo.getOS());
        report.setOsVersion(deviceInfo.getOSVersion());
        report.setBuildVersion(deviceInfo.getBuildVersion());
        report.setLocale(deviceInfo.getLocale());
        report.setTimezone(deviceInfo.getTimeZone());
        report.setAppVersion(deviceInfo.getAppVersion());
        report.setBatteryLevel(deviceInfo.getBatteryLevel());
        report.setBatteryStatus(deviceInfo.getBatteryStatus());
        report.setAvailableMemory(deviceInfo.getAvailableMemory());
        report.setUsedMemory(deviceInfo.getUsedMemory());
        report.setUsedAppMemory(deviceInfo.getAppUsedMemory());
        report.setUsedDiskSpace(deviceInfo.getUsedDiskSpace());
        report.setAvailableDiskSpace(deviceInfo.getAvailableDiskSpace());
        report.setOrientation(deviceInfo.getOrientation());
        report.setDensity(deviceInfo.getDensity());
        report.setScreenWidth(deviceInfo.getScreenWidth());
        report.setScreenHeight(deviceInfo.getScreenHeight());
        report.setNetworkName(deviceInfo.getSSID());
        report.setNetworkType(deviceInfo.getNetworkType());
        report.setAuthentication(deviceInfo.getAuthentication());
        report.setPermissions(deviceInfo.getPermissions());
        report.setLowPowerModeEnabled(deviceInfo.isPowerSaveModeEnabled());

        // The reported time is the moment build runs, not when the setters were called.
        report.setIssueReportedTime(DateUtils.formatNow());
        report.setShakeAppVersion(shakeInfo.getVersionName());
        report.setPlatform(shakeInfo.getPlatform());
        // Metadata comes from the static MetadataProvider rather than from an injected source.
        report.setMetadata(MetadataProvider.getMetadata());

        // Tags always start as a new empty list.
        report.setTags(new ArrayList<>());

        // Set thread groups if there are any
        report.setThreads(threads);

        // Set cluster ID
        report.setClusterId(clusterId);

        // Set blackbox events
        report.setBlackBox(blackBoxRecorder.getEvents());

        // Activity history is attached only when the feature flags have it enabled.
        if (featureFlags.isActivityHistoryEnabled()) {
            // Set activity history
            report.setActivityHistory(activityHistory.buildActivityHistory());
        }

        // Files are converted only when report data was set and lists attached files; otherwise
        // local files stay unset.
        ShakeReportData reportDataLocal = reportData;
        if (reportDataLocal != null) {
            List<ShakeFile> attachedFiles = reportDataLocal.attachedFiles();
            if (attachedFiles != null) {
                report.setLocalFiles(localFilesProvider.toLocalFiles(attachedFiles));
            }
        }

        // Set current view
        String currentView = currentViewTracker.getCurrentScreenName();
        // A null or empty screen name leaves the current view unset.
        if (!TextUtils.isNullOrEmpty(currentView)) {
            report.setCurrentView(currentView);
        }

        // Get userId
        if (userStore.getUser() != null) {
            // With no user nothing is set; a user whose id is null or empty gets the id set to
            // null explicitly.
            String userId = userStore.getUser().getUserId();
            if (!TextUtils.isNullOrEmpty(userId)) {
                report.setUserId(userId);
            } else {
                report.setUserId(null);
            }
        }

        return report;
    }
}
