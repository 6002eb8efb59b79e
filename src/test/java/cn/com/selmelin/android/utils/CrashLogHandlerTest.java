/*
 * Checks that CrashLogHandler, once installed as the default uncaught-exception handler, calls its
 * listener before and after writing a log file. The listener chooses the file name and extra
 * key/value lines. The test also checks that the handler then passes the exception on to the
 * previous default handler. A worker thread throws, and the test reads back the file under the
 * app's files/crash folder.
 */
package cn.com.selmelin.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogHandlerTest {

    /**
     * Captured when the test instance is created so restore can put the JVM-wide handler back and
     * later tests are not affected.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void uncaughtExceptionWritesTheLogFileThenHandsOn() throws Exception {
        List<String> seen = new ArrayList<>();
        // Installed before init; the expected order in the assertion shows it runs last, after the
        // log is written.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("default " + e.getMessage()));
        CrashLogHandler handler = CrashLogHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());
        handler.setLogListener(new CrashLogHandler.CrashLogListener() {
            public String getLogFileName(Throwable throwable, Date date) {
                return "crash_" + throwable.getClass().getSimpleName();
            }

            public Map<String, String> getExtendInfo() {
                return Collections.singletonMap("appInfo", "gtxt_2.0.2");
            }

            public void beforeHandlerException(CrashLogHandler h, Thread thread, Throwable throwable) {
                seen.add("before");
            }

            public void afterHandlerException(CrashLogHandler h, File logFile) {
                seen.add("after " + logFile.getName());
            }
        });
        // The handler only becomes the default here, after its listener is set, so the crash below
        // goes through it.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so after join every entry
        // in seen is present.
        thread.join();

        // The file name is the listener's "crash_IllegalStateException" with ".log" appended by
        // the handler.
        assertEquals(List.of("before", "after crash_IllegalStateException.log", "default boom"), seen);
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash/crash_IllegalStateException.log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("appInfo=gtxt_2.0.2"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        // The stack trace contains a frame of this class because the throwing lambda is defined
        // here.
        assertTrue(text, text.contains("CrashLogHandlerTest"));
    }
}
