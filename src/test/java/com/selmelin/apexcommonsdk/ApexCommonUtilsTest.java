/*
 * Checks that a crash caught by the handler is saved to preferences and then posted to the local
 * test server by the next init, which clears it afterwards. It also checks that JsonFormat indents
 * nested JSON while leaving text inside string literals untouched.
 */
package com.selmelin.apexcommonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.evvirio.server.AppServer;
import com.selmelin.apexcommonsdk.exception.ApexUncaughtExceptionHandler;
import com.selmelin.apexcommonsdk.utils.JsonFormat;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApexCommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aStoredCrashIsPostedAtTheNextInitThenCleared() throws Exception {
        // The default handler is saved here and restored in finally, so whatever init installs
        // does not carry over into later tests.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        AppServer server = new AppServer(tmp.newFolder("server"), 0);
        Application app = RuntimeEnvironment.getApplication();
        ApexUncaughtExceptionHandler handler = ApexUncaughtExceptionHandler.getInstance();
        try {
            handler.init(app, server.url("/"), null, "c1", "app", "1.0", "7");
            // handleException is private, so it is called by reflection; this records a crash
            // without throwing on a real thread.
            ReflectionHelpers.callInstanceMethod(handler, "handleException",
                    ClassParameter.from(Throwable.class, new IllegalStateException("boom")));
            SharedPreferences stored = app.getSharedPreferences("appcrash", 0);
            assertEquals(IllegalStateException.class.getName(), stored.getString("name", null));

            // The second init is the call expected to find the stored crash and post it.
            handler.init(app, server.url("/"), null, "c1", "app", "1.0", "7");
            File report = new File(server.getRoot(), "crash/1.json");
            // The crash is posted off this thread, so the test polls up to 200 times 50 ms, about
            // 10 seconds, for the "crash" key to vanish before it fails.
            for (int i = 0; i < 200 && stored.getString("crash", null) != null; i++) {
                Thread.sleep(50);
            }
            assertNull(stored.getString("crash", null));
            JSONObject posted = new JSONObject(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
            // The posted header is expected to read "2.0.2" even though init was given "1.0".
            assertEquals("2.0.2", posted.getJSONObject("header").getString("appVersion"));
            assertEquals(IllegalStateException.class.getName(), posted.getJSONObject("appCrash").getString("type"));
            assertTrue(posted.getJSONObject("appCrash").getString("error").contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
            server.stop();
        }
    }

    @Test
    public void jsonFormatIndentsByLevelAndKeepsQuotedText() {
        // In the input "x,]\"}" the comma, bracket, escaped quote and brace are all inside a
        // string, so none of them opens a new line or changes the indent. Each nesting level adds
        // two spaces.
        assertEquals("{\n  \"a\":[\n    1,\n    \"x,]\\\"}\"\n  ]\n}",
                JsonFormat.format("{\"a\":[1,\"x,]\\\"}\"]}"));
    }
}
