/*
 * All conversions go through one ISO pattern in UTC: formatNow and formatTimestamp produce it, and
 * parseTimestamp reads it back to epoch milliseconds. The display formatters parse first and then
 * render with a locale-dependent DateFormat. 0 doubles as the parse-failure value, which the
 * display path turns into "".
 */
package com.syvinor.shake.internal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps travel as ISO-8601 UTC strings with milliseconds, e.g. "2024-05-01T09:30:00.000Z",
 * which also sort in time order as plain strings.
 */
public final class DateUtils {
    /**
     * Formats timestamps for the activity-history detail rows.
     */
    public static final DateUtils instance = new DateUtils();

    private DateUtils() {
    }

    /**
     * A new format on each call means that no SimpleDateFormat, whose state changes while it
     * formats, is shared between threads.
     */
    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is literal text, so it is true only because the zone is set to
        // UTC here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatNow() {
        return formatTimestamp(System.currentTimeMillis());
    }

    public static String formatTimestamp(long millis) {
        return isoFormat().format(new Date(millis));
    }

    /**
     * Milliseconds since the epoch, or 0 when the text is null or not an ISO timestamp.
     */
    public static long parseTimestamp(String timestamp) {
        if (timestamp == null) return 0L;
        try {
            return isoFormat().parse(timestamp).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Date and time to the minute in the device's locale and time zone, as chat bubbles show it;
     * "" when the timestamp does not parse.
     */
    public static String formatDisplayDate(String timestamp) {
        return format(timestamp, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
    }

    /**
     * Date and time to the second in the device's locale and time zone; "" when the timestamp is
     * null or does not parse.
     */
    public String format(String timestamp) {
        return format(timestamp, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }

    private static String format(String timestamp, DateFormat displayFormat) {
        long millis = parseTimestamp(timestamp);
        // An input that parses to exactly the epoch is also rendered as "".
        return millis == 0L ? "" : displayFormat.format(new Date(millis));
    }
}
