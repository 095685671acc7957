/*
 * Carries every field of a report as plain state, written through setters and read through
 * getters, with no checks on any value. Many fields have only a setter: they are never read in
 * Java and leave the object only through serialization. Each uploaded file has a local field and a
 * remote field side by side. Unset object fields stay null, and unset numbers stay 0 or false.
 */
package com.syvinor.shake.internal.domain.models;

import com.syvinor.shake.internal.domain.models.crash.CrashThread;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A report as built, stored (Java serialization, "report.object") and sent (Gson, field names as
 * JSON keys). The local paths are replaced by remote URLs as the files are uploaded.
 */
public class ShakeReport implements Serializable {
    /**
     * Fixed at 1 so a stored report object still reads after compatible field changes; changing it
     * makes stored reports unreadable.
     */
    private static final long serialVersionUID = 1L;

    // What the user entered
    private String title;
    /**
     * Setter only, like feedbackType below: the value is written but never read back in Java.
     */
    private String testerEmail;
    private String feedbackType;
    /**
     * Starts empty rather than null; setTags replaces the list object, so a null argument leaves
     * it null.
     */
    private List<String> tags = new ArrayList<>();
    private boolean userReported;

    // One of ReportType's values
    private String reportType;

    // Files
    private String localScreenshot;
    /**
     * Written only by setRemoteScreenshot and never read in Java; it is serialized alongside
     * localScreenshot.
     */
    private String remoteScreenshot;
    /**
     * The video follows the screenshot's pattern: a local path from setLocalVideo and a remote one
     * from setRemoteVideo.
     */
    private String localVideo;
    private String remoteVideo;
    /**
     * The files chosen for the report; setLocalFiles swaps in the caller's list rather than a
     * copy.
     */
    private List<ShakeFile> localFiles = new ArrayList<>();
    /**
     * Has no setter: uploaded files are added to the list that getRemoteFiles returns.
     */
    private List<RemoteShakeFile> remoteFiles = new ArrayList<>();

    // Device
    private String device;
    private String os;
    private String osVersion;
    private String buildVersion;
    private String locale;
    private String timezone;
    private String appVersion;
    /**
     * Numeric fields default to 0, so a field that is never set is serialized as 0 rather than
     * left out.
     */
    private double batteryLevel;
    private String batteryStatus;
    private double availableMemory;
    private double usedMemory;
    private double usedAppMemory;
    /**
     * Disk figures are long while memory figures are double; the setters take those same types, so
     * no conversion happens here.
     */
    private long usedDiskSpace;
    private long availableDiskSpace;
    private String orientation;
    private double density;
    /**
     * Screen size is kept as text, not as a number.
     */
    private String screenWidth;
    private String screenHeight;
    private String networkName;
    private String networkType;
    private String authentication;
    /**
     * Null until setPermissions is called; unlike tags, it has no empty default.
     */
    private List<Permission> permissions;
    /**
     * A primitive, so it stays false until setLowPowerModeEnabled(true) is called.
     */
    private boolean lowPowerModeEnabled;

    // Report
    private String issueReportedTime;
    private String shakeAppVersion;
    private String platform;
    /**
     * Null until set; the map is kept exactly as given.
     */
    private Map<String, String> metadata;
    /**
     * Setter only; never read in Java.
     */
    private List<CrashThread> threads;
    /**
     * Setter only, like threads and blackBox.
     */
    private String clusterId;
    /**
     * Null unless setStackTrace stores it; getStackTrace returns it as given.
     */
    private String stackTrace;
    /**
     * A list of string maps that stays null until setBlackBox is called.
     */
    private List<Map<String, String>> blackBox;
    /**
     * Null until setActivityHistory is called, even though a new ActivityHistory starts with empty
     * lists.
     */
    private ActivityHistory activityHistory;
    private String currentView;
    /**
     * Setter only; never read in Java.
     */
    private String userId;

    /**
     * Passes the stored string to ReportType; reportType is null until setReportType is called.
     */
    public boolean isCrashReport() {
        return ReportType.isCrashReport(reportType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTesterEmail(String testerEmail) {
        this.testerEmail = testerEmail;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the list object itself and keeps a null argument as null.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The getter is named getUserReported, not isUserReported.
     */
    public boolean getUserReported() {
        return userReported;
    }

    public void setUserReported(boolean userReported) {
        this.userReported = userReported;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getLocalScreenshot() {
        return localScreenshot;
    }

    public void setLocalScreenshot(String localScreenshot) {
        this.localScreenshot = localScreenshot;
    }

    public void setRemoteScreenshot(String remoteScreenshot) {
        this.remoteScreenshot = remoteScreenshot;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    public void setRemoteVideo(String remoteVideo) {
        this.remoteVideo = remoteVideo;
    }

    public List<ShakeFile> getLocalFiles() {
        return localFiles;
    }

    /**
     * Stores the caller's list, not a copy.
     */
    public void setLocalFiles(List<ShakeFile> localFiles) {
        this.localFiles = localFiles;
    }

    /**
     * Returns the live list; adding to it is the only way remoteFiles gets filled.
     */
    public List<RemoteShakeFile> getRemoteFiles() {
        return remoteFiles;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBatteryLevel(double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public double getAvailableMemory() {
        return availableMemory;
    }

    public void setAvailableMemory(double availableMemory) {
        this.availableMemory = availableMemory;
    }

    public double getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(double usedMemory) {
        this.usedMemory = usedMemory;
    }

    public void setUsedAppMemory(double usedAppMemory) {
        this.usedAppMemory = usedAppMemory;
    }

    public long getUsedDiskSpace() {
        return usedDiskSpace;
    }

    public void setUsedDiskSpace(long usedDiskSpace) {
        this.usedDiskSpace = usedDiskSpace;
    }

    public long getAvailableDiskSpace() {
        return availableDiskSpace;
    }

    public void setAvailableDiskSpace(long availableDiskSpace) {
        this.availableDiskSpace = availableDiskSpace;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setLowPowerModeEnabled(boolean lowPowerModeEnabled) {
        this.lowPowerModeEnabled = lowPowerModeEnabled;
    }

    public String getIssueReportedTime() {
        return issueReportedTime;
    }

    public void setIssueReportedTime(String issueReportedTime) {
        this.issueReportedTime = issueReportedTime;
    }

    public String getShakeAppVersion() {
        return shakeAppVersion;
    }

    public void setShakeAppVersion(String shakeAppVersion) {
        this.shakeAppVersion = shakeAppVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setThreads(List<CrashThread> threads) {
        this.threads = threads;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setBlackBox(List<Map<String, String>> blackBox) {
        this.blackBox = blackBox;
    }

    public ActivityHistory getActivityHistory() {
        return activityHistory;
    }

    public void setActivityHistory(ActivityHistory activityHistory) {
        this.activityHistory = activityHistory;
    }

    public String getCurrentView() {
        return currentView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
