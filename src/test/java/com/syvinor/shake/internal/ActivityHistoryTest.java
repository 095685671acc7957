/*
 * Starts Shake against a fresh local ShakeServer before each test through RecordersTest.start,
 * then writes events straight into the SQLite-backed ShakeDao and reads them back through
 * RecordersTest.history(), the activity history of a freshly built report. The server is stopped
 * after each test. The helpers at and log stamp events one second apart, so the expected order in
 * each assertion is fixed. The export test drives ActivityHistoryLogger on its own and compares
 * the file byte for byte.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.server.ShakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The history a report carries, as Shake.start builds it over its database, and its export.
 * Robolectric has no logcat to read, so console lines are put in the database here.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShakeServer server;
    private ShakeDao dao;

    @Before
    public void startShake() throws Exception {
        server = ShakeServer.start("client", "secret");
        RecordersTest.start(app, server);
        dao = new SqliteDatabase(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T extends ActivityHistoryEvent> T at(T event, int second) {
        // Only a single digit fits after the fixed "0", so callers pass 0 to 9 to keep the seconds
        // field two digits long.
        event.setTimestamp("2024-05-01T09:30:0" + second + ".000Z");
        return event;
    }

    private static LogEvent log(String message, int second) {
        LogEvent event = new LogEvent();
        event.setLevel("INFO");
        event.setMessage(message);
        return at(event, second);
    }

    @Test
    public void sizeLimitKeepsTheNewestEvents() {
        // Six messages of just over a million characters each, whose first character is their
        // index, so each survivor can be identified by one character.
        for (int i = 1; i <= 6; i++) dao.insertLogEvent(log(i + "x".repeat(1_000_000), i));

        List<Character> kept = new ArrayList<>();
        for (LogEvent event : RecordersTest.history().getLogEvents()) kept.add(event.getMessage().charAt(0));
        // Only five fit the limit: the oldest, '1', is dropped and the rest come back newest
        // first.
        assertEquals(List.of('6', '5', '4', '3', '2'), kept);
    }

    @Test
    public void consoleLogsComeOnlyWhileTheirFlagIsOn() {
        ConsoleLogEvent line = new ConsoleLogEvent();
        dao.insertConsoleLogs(List.of(at(line, 1)));

        assertEquals(1, RecordersTest.history().getConsoleLogEvents().size());
        // The row stays in the database, so the drop to zero is due only to the flag.
        AppServices.getFeatureFlagProvider().setConsoleLogsEnabled(false);
        assertEquals(0, RecordersTest.history().getConsoleLogEvents().size());
    }

    @Test
    public void exportWritesEveryEventWithABlankLineBetweenKinds() throws Exception {
        File file = new File(app.getCacheDir(), "history.log");
        LogEvent first = log("a1", 1);
        LogEvent second = log("a2", 2);
        SystemEvent launch = at(SystemEvent.buildAppLaunchedSystemEvent(), 3);

        new ActivityHistoryLogger(new LogWriter()).writeLog(
                new ActivityHistoryLogger.WriteParams(file.getPath(), List.of(first, second, launch)));

        // Events of one kind are separated by a single newline, a blank line comes before the next
        // kind, and the file ends with a newline.
        assertEquals(first.format() + "\n" + second.format() + "\n\n" + launch.format() + "\n",
                Files.readString(file.toPath()));
    }
}
