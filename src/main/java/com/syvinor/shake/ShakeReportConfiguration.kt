package com.syvinor.shake

import androidx.annotation.Keep

/**
 * What a silent report carries besides its title and data.
 */
@Keep
class ShakeReportConfiguration {

    /** Attach a screenshot of the current screen. */
    var screenshot: Boolean = true

    /** Attach the last screen recording. */
    var video: Boolean = false

    /** Keep the black box data on the report. */
    var blackBoxData: Boolean = true

    /** Keep the activity history on the report. */
    var activityHistoryData: Boolean = true

    /** Show the "report sent" message once it is uploaded. */
    var showReportSentMessage: Boolean = false
}
