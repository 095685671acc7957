/*
 * Holds the delay and report path that a RetryRunnable built from this task reads; run posts that
 * runnable and returns at once.
 */
package com.syvinor.shake.internal;

/**
 * One scheduled retry of a stored report: runs on the retry worker thread and waits retryDelay
 * seconds on ReportManager's handler before RetryRunnable uploads again.
 */
class RetryTask implements Runnable {
    final Long retryDelay;
    final String reportPath;

    RetryTask(Long retryDelay, String reportPath) {
        this.retryDelay = retryDelay;
        this.reportPath = reportPath;
    }

    @Override
    public void run() {
        // The delay is in seconds: 30 becomes 30000 ms.
        ReportManager.handler.postDelayed(new RetryRunnable(this), retryDelay * 1000);
    }
}
