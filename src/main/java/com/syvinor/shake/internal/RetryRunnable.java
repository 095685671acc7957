/*
 * Runs on the retry worker thread: it starts a RetryReportTask for the stored path and delay, then
 * quits ReportManager.retryThread, so each worker thread serves a single retry.
 */
package com.syvinor.shake.internal;

class RetryRunnable implements Runnable {
    final RetryTask task;

    /**
     * Implements retry logic for sending report.
     */
    RetryRunnable(RetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReportManager.RetryReportTask retryReportTask = new ReportManager.RetryReportTask(task.reportPath, task.retryDelay);
        retryReportTask.execute();
        ReportManager.retryThread.quit();
    }
}
