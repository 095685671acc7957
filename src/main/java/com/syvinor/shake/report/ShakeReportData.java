/*
 * A single-method callback through which the host supplies files to attach.
 */
package com.syvinor.shake.report;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Extra data the host app adds to a report.
 */
@Keep
public interface ShakeReportData {
    List<ShakeFile> attachedFiles();
}
