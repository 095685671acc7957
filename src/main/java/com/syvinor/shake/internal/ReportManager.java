/*
 * Stores bug reports as serialized files in an app-private "reports" directory, one subdirectory
 * per report, and uploads them in the background. An upload first sends the screenshot, video and
 * attached files to get their remote URLs, then sends the report itself; on success the report
 * directory is deleted. Failed uploads are retried on a fresh worker thread with a delay that
 * doubles for each report, tracked by report path in a shared map. resetAndSync stops pending
 * retries, clears the delays and tries every stored report again.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syvinor.shake.internal.domain.models.RemoteShakeFile;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ReportManager {
    /**
     * Created when the class is loaded, bound to that thread's looper; cancelPendingUploads
     * removes all of its queued callbacks.
     */
    final static Handler handler = new Handler();
    /**
     * The current retry delay for each report, keyed by absolute file path; synchronized because
     * both the main thread and background tasks update it.
     */
    private static final Map<String, Long> retryDelays = Collections.synchronizedMap(new HashMap<>());
    private static final ReportFileStore fileStore = new ReportFileStore();
    /**
     * Reset after each successful report upload, so it must be set before any upload can succeed.
     */
    public static LoadingState submitter;
    /**
     * The latest retry worker; each new retry replaces it.
     */
    static RetryWorkerThread retryThread;
    private final Context context;

    public ReportManager(Context context) {
        this.context = context;
    }

    public void resetAndSync() {
        // Retries are cancelled before the sync starts, so an old retry cannot upload the same
        // report alongside the new sync.
        cancelPendingUploads(context);
        SyncReportsTask syncReportsTask = new SyncReportsTask(context);
        syncReportsTask.execute();
    }

    /**
     * Counts the entries in the reports directory, one subdirectory per stored report; a null
     * context or an unreadable listing gives 0.
     */
    private static int countReports(Context context) {
        if (context == null) {
            return 0;
        }
        File[] files = reportsDir(context).listFiles();
        return files != null ? files.length : 0;
    }

    /**
     * Doubles the stored delay before use: a new report starts from 5 and gets 10, then
     * RetryReportTask stores 10 on failure and the next call gives 20, then 40. The delay is
     * passed to RetryTask and the stored value is updated only after the attempt fails.
     */
    private static synchronized void scheduleRetry(File report) {
        String reportPath = report.getAbsolutePath();
        Long retryDelay = retryDelays.get(reportPath);
        if (retryDelay == null) {
            retryDelay = 5L;
        }
        retryDelay += retryDelay;
        // Each retry gets a new worker thread. retryThread holds only the latest one, so the one
        // before it is quit here once it has run the task it was given.
        if (retryThread != null) {
            retryThread.quitSafely();
        }
        retryThread = new RetryWorkerThread("RetryWorkerThread");

        RetryTask runnable = new RetryTask(retryDelay, reportPath);
        retryThread.start();
        // Must follow start, because the looper this handler needs exists only once the thread is
        // running.
        retryThread.prepareHandler();
        retryThread.postTask(runnable);
    }

    /**
     * Does nothing when no reports are stored; otherwise it drops queued callbacks, stops the
     * retry thread and resets every delay.
     */
    private void cancelPendingUploads(Context context) {
        if (countReports(context) > 0) {
            ShakeLogger.debug("Stopping all pending report upload tasks and resetting retries count.");
            handler.removeCallbacksAndMessages(null);
            if (retryThread != null) {
                retryThread.quit();
            }
            // Reset delays
            retryDelays.clear();
        }
    }

    public void submitReport(ShakeReport report, ReportCallback callback) {
        // Uses the application context rather than the one given to this manager, so the task does
        // not depend on the caller's context.
        SendReportTask sendReportTask = new SendReportTask(AppContextProvider.getContext(), report, callback);
        sendReportTask.execute();
    }

    /**
     * Returns true when the report was sent, or when the server answered 403 and the app was
     * marked archived. Otherwise it returns false. Failures after the screenshot and video steps
     * write the updated report back, so files already uploaded keep their remote URLs.
     */
    private static boolean uploadReport(File report) {
        ShakeReport shakeReport = fileStore.readReport(report);
        if (shakeReport == null) {
            return false;
        }

        SupportRepository service = AppServices.getTicketRepository();
        if (service == null) {
            return false;
        }

        // Upload screenshot file to get link
        if (!TextUtils.isEmpty(shakeReport.getLocalScreenshot())) {
            File screenshotFile = new File(shakeReport.getLocalScreenshot());

            retrofit2.Response<RemoteUrl> fileResponse;
            try {
                fileResponse = service.uploadFile(screenshotFile).execute();
                // On success the local path is cleared, so a later attempt does not upload the
                // screenshot again.
                if (fileResponse.isSuccessful()) {
                    shakeReport.setLocalScreenshot("");
                    shakeReport.setRemoteScreenshot(fileResponse.body().getUrl());
                } else {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }

        // Upload video file to get link
        if (!TextUtils.isEmpty(shakeReport.getLocalVideo())) {
            File videoFile = new File(shakeReport.getLocalVideo());
            retrofit2.Response<RemoteUrl> fileResponse;
            try {
                fileResponse = service.uploadFile(videoFile).execute();
                if (fileResponse.isSuccessful()) {
                    shakeReport.setLocalVideo("");
                    shakeReport.setRemoteVideo(fileResponse.body().getUrl());
                } else {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }

        // Upload files to get links.
        try {
            // Each uploaded local file is removed and its URL is inserted through the remote
            // iterator at its cursor, which starts at the front. With local [a, b] and remote [r],
            // the lists end as local [] and remote [url-a, url-b, r].
            ListIterator<ShakeFile> localFilesIterator = shakeReport.getLocalFiles().listIterator();
            ListIterator<RemoteShakeFile> remoteFilesIterator = shakeReport.getRemoteFiles().listIterator();
            while (localFilesIterator.hasNext()) {
                ShakeFile file = localFilesIterator.next();
                retrofit2.Response<RemoteUrl> fileResponse = service.uploadFile(file.getFile()).execute();
                if (fileResponse.isSuccessful()) {
                    String fileUrl = fileResponse.body().getUrl();
                    localFilesIterator.remove();
                    remoteFilesIterator.add(new RemoteShakeFile(fileUrl));
                } else {
                    return discardReport(report, shakeReport);
                }
            }
        } catch (IOException e) {
            return discardReport(report, shakeReport);
        }

        // Add report
        retrofit2.Call<okhttp3.ResponseBody> call = service.sendReport(shakeReport);
        if (call == null) {
            return false;
        }
        retrofit2.Response<okhttp3.ResponseBody> response;
        try {
            response = call.execute();

            if (response.isSuccessful()) {
                // Deletes the whole report directory, which is the parent of the serialized file.
                FileUtils.deleteRecursively(report.getParentFile(), false);
                submitter.reset();

                // Fetches tickets again so the new report shows up.
                FetchTicketsUseCase fetchTicketsUseCase = AppServices.getFetchTicketsUseCase();
                if (fetchTicketsUseCase != null) {
                    fetchTicketsUseCase.execute(null);
                }

                return true;
            } else if (response.code() == 403) {
                return markArchived(report);
            }
        } catch (IOException e) {
            return discardReport(report, shakeReport);
        }

        // Any other error status keeps the report with its progress and reports failure.
        return discardReport(report, shakeReport);
    }

    /**
     * Sets the archived flag both in memory and in preferences under "is_archived", so it stays
     * set after a restart.
     */
    private static boolean markArchived(File report) {
        AppContextProvider.setAppArchived(true);
        PreferencesStore.putBoolean(AppContextProvider.getContext(), "is_archived", true);
        FileUtils.deleteRecursively(report.getParentFile(), false);
        return true;
    }

    /**
     * Only stores the report in its own new directory; nothing is uploaded here.
     */
    public void saveReport(ShakeReport report) {
        File reportDir = ReportManager.newReportDir(context);
        fileStore.writeReport(report, reportDir);
    }

    /**
     * Replaces the serialized file in the same directory with the current report, keeping remote
     * URLs gained so far, and always returns false so callers treat the upload as failed.
     */
    private static boolean discardReport(File serialized, ShakeReport report) {
        File parent = serialized.getParentFile();
        serialized.delete();
        fileStore.writeReport(report, parent);
        return false;
    }

    /**
     * The directory name is "report" plus the current time in milliseconds, so two calls within
     * the same millisecond share one directory.
     */
    private static File newReportDir(Context context) {
        File dir = new File(reportsDir(context), "report" + FileUtils.getCurrentTimeMillis());
        dir.mkdirs();
        return dir;
    }

    /**
     * Reads "report.object" from each report directory; any entry the store cannot read is
     * skipped.
     */
    public List<ShakeReport> loadReports() {
        List<ShakeReport> reports = new ArrayList<>();
        File[] reportsDir = reportsDir(context).listFiles();
        if (reportsDir != null) {
            for (File file : reportsDir) {
                File reportObjectFile = new File(file, "report.object");
                ShakeReport report = fileStore.readReport(reportObjectFile);
                if (report != null) {
                    reports.add(report);
                }
            }
        }
        return reports;
    }

    /**
     * Stores a new report and tries to upload it off the main thread, then calls the callback on
     * the main thread.
     */
    private static class SendReportTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<Context> contextRef;
        private final ShakeReport report;
        private final ReportCallback listener;

        SendReportTask(Context context, ShakeReport report, ReportCallback listener) {
            this.contextRef = new WeakReference<>(context);
            this.report = report;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return sendReport();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                ShakeLogger.info("Report uploaded successfully.");
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailure();
                }
                ShakeLogger.info("Failed uploading report.");
            }
        }

        public boolean sendReport() {
            ShakeLogger.info("Sending report...");

            ShakeLogger.debug(report.toString());

            // If the context is gone, nothing is stored and the task reports failure without a
            // retry.
            if ((contextRef != null) && (contextRef.get() != null)) {
                File newReportDir = ReportManager.newReportDir(contextRef.get());
                File serialized = fileStore.writeReport(report, newReportDir);
                // Without a network the report stays stored and counts as handled
                if (uploadReport(serialized) || !NetworkUtils.isNetworkConnected(contextRef.get())) {
                    return true;
                }
                // Reached only when the upload failed while a network was available.
                scheduleRetry(serialized);
            }

            return false;
        }
    }

    /**
     * Tries to upload every stored report once; a failed one is retried only when a network is
     * connected.
     */
    private static class SyncReportsTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;

        SyncReportsTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ShakeLogger.info("Syncing tickets...");

            if (contextRef.get() != null) {
                ShakeLogger.debug("Pending reports: " + countReports(contextRef.get()));

                for (File file : reportsDir(contextRef.get()).listFiles()) {
                    File report = new File(file, "report.object");
                    if (report.exists()) {
                        boolean success = uploadReport(report);
                        if (!success && NetworkUtils.isNetworkConnected(contextRef.get())) {
                            ShakeLogger.info("Failed uploading report.");
                            scheduleRetry(report);
                        }
                        if (success) {
                            ShakeLogger.info("Report uploaded successfully.");
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Retries one stored report; the delay it carries is saved on failure, so the next
     * scheduleRetry doubles it.
     */
    static class RetryReportTask extends AsyncTask<Void, Void, Boolean> {
        private final String reportPath;
        private final Long retryDelay;

        RetryReportTask(String reportPath, Long retryDelay) {
            this.reportPath = reportPath;
            this.retryDelay = retryDelay;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            ShakeLogger.info("Retrying sending report...");
            return uploadReport(new File(this.reportPath));
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (!success) {
                ShakeLogger.info("Failed uploading report.");
                // Update delay
                retryDelays.put(reportPath, retryDelay);
                // Schedule next retry
                scheduleRetry(new File(reportPath));
            } else {
                ShakeLogger.info("Report uploaded successfully.");
                retryDelays.remove(reportPath);
            }
        }
    }

    /**
     * A HandlerThread that runs one posted task; call start, then prepareHandler, then postTask in
     * that order, since postTask uses the handler that prepareHandler creates.
     */
    static class RetryWorkerThread extends HandlerThread {
        private Handler workerHandler;

        public RetryWorkerThread(String name) {
            super(name);
        }

        public void prepareHandler() {
            workerHandler = new Handler(getLooper());
        }

        public void postTask(Runnable task) {
            workerHandler.post(task);
        }
    }

    public static File reportsDir(Context context) {
        // getDir returns this app's private "reports" directory; mkdirs ensures it exists before
        // it is listed or written to.
        File dir = context.getDir("reports", Context.MODE_PRIVATE);
        dir.mkdirs();
        return dir;
    }
}
