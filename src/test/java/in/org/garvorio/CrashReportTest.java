/*
 * Checks that errors reach the backend as crash reports. One is reported explicitly through
 * ErrorLogger with a context name; the other goes through the default uncaught-exception handler
 * that is in effect once the splash screen has launched. The report fields are looked up by keys
 * from EncodedStringDecoder, and the store field is checked as well.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import in.org.garvorio.request.EncodedStringDecoder;
import in.org.garvorio.util.ErrorLogger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReportTest extends AppTest {

    @Test
    public void reportedAndUncaughtExceptionsArePostedToTheBackend() throws Exception {
        EncodedStringDecoder keys = new EncodedStringDecoder();
        ErrorLogger.reportWithContext(app, "TitleDashboard", new IllegalStateException("boom"));
        waitFor(() -> backend.crashReports.size() == 1);
        Map<String, String> report = backend.crashReports.get(0);
        // The message field joins the context name and the exception message with an HTML line
        // break.
        assertTrue(report.get(keys.extraFourthKey()).contains("CLASS : TitleDashboard<br>MESSAGE : boom"));
        assertEquals("Google Play Store", report.get(keys.storeKey()));

        List<Throwable> handedOn = new ArrayList<>();
        List<Integer> reportsWhenHandedOn = new ArrayList<>();
        // The JVM-wide handler is saved so that finally can restore it, otherwise later tests
        // would keep the recording handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler notes each error it receives and how many reports existed at that
        // moment.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            handedOn.add(error);
            reportsWhenHandedOn.add(backend.crashReports.size());
        });
        try {
            // Launching the splash screen replaces the default handler with one that reports and
            // then passes on to the recording handler.
            launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            RuntimeException crash = new RuntimeException("crash in the app");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The report has been sent before the previous handler, which may end the process, runs.
            assertEquals(Integer.valueOf(2), reportsWhenHandedOn.get(0));
            assertTrue(backend.crashReports.get(1).get(keys.extraFourthKey()).contains("crash in the app"));
            // The exact same exception object is handed on, not a wrapper.
            assertSame(crash, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
