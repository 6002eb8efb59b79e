/*
 * Runs the live-detection native module under Robolectric, built through its package against a
 * resumed activity. Every checkFace or activity-result callback appends its first argument to one
 * shared list. The await helper pumps the main looper until that list reaches an exact size, so
 * each test counts results in the order they arrive. The tests first let checkFace run to the
 * refused licence. They then feed onActivityResult with the liveness request code, to check how
 * the Status, LiveMsg and image extras become result codes and file paths.
 */
package com.selmelin.cpcn.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNCPCNLiveDetectionTest {
    /**
     * Holds results in order of arrival, and the tests index it directly, so every call a test
     * makes must add exactly one entry.
     */
    private final List<ReadableMap> results = new ArrayList<>();
    private Activity activity;
    private RNCPCNLiveDetectionModule module;

    @Before
    public void setUp() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // Index 0 assumes the package lists this module first, and the name assertion on the next
        // line fails if it does not.
        module = (RNCPCNLiveDetectionModule) new RNCPCNLiveDetectionPackage().createNativeModules(context).get(0);
        assertEquals("RNCPCNLiveDetection", module.getName());
    }

    /**
     * Polls at most 1000 times, idling the main looper and sleeping 10 ms each time, which is
     * roughly a 10 s ceiling. It then asserts the size equals count exactly, so an unexpected
     * extra callback also fails, and returns the newest result.
     */
    private ReadableMap await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    @Test
    public void checkFaceStopsAtTheRefusedOnlineLicence() throws Exception {
        module.checkFace(args -> results.add((ReadableMap) args[0]));
        ReadableMap result = await(1);
        assertEquals(-2, result.getInt("code"));
        assertEquals("联网授权失败", result.getString("note"));
        // Even though the licence step fails, the call has already written the key_uuid entry into
        // the "uuid" preferences.
        assertTrue(activity.getSharedPreferences("uuid", 0).contains("key_uuid"));
    }

    @Test
    public void checkFaceWithoutAnActivityAnswersTheLicenceFailure() throws Exception {
        // This context is never resumed, so the module has no activity; it still answers through
        // the callback with the same -2 code instead of throwing.
        ReactApplicationContext noActivity = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNCPCNLiveDetectionModule alone =
                (RNCPCNLiveDetectionModule) new RNCPCNLiveDetectionPackage().createNativeModules(noActivity).get(0);
        alone.checkFace(args -> results.add((ReadableMap) args[0]));
        assertEquals(-2, await(1).getInt("code"));
    }

    @Test
    public void livenessResultsAreMapped() throws Exception {
        module.checkFace(args -> results.add((ReadableMap) args[0]));
        // Takes up the licence-failure result first, so the activity results below arrive as the
        // 2nd to the 5th entries.
        await(1);

        module.onActivityResult(activity, RNCPCNLiveDetectionModule.REQUEST_LIVENESS, Activity.RESULT_OK,
                new Intent().putExtra("Status", 2).putExtra("LiveMsg", "TIMEOUT"));
        assertEquals(6, await(2).getInt("code"));

        module.onActivityResult(activity, RNCPCNLiveDetectionModule.REQUEST_LIVENESS, Activity.RESULT_OK,
                new Intent().putExtra("Status", 2).putExtra("LiveMsg", "SOMETHING_NEW"));
        assertEquals(11, await(3).getInt("code"));

        module.onActivityResult(activity, RNCPCNLiveDetectionModule.REQUEST_LIVENESS, Activity.RESULT_OK,
                new Intent().putExtra("Status", 1).putExtra("Delta", "ZGVsdGE=")
                        .putExtra("ImageBest", "YmVzdA==").putExtra("ImageEnv", "ZW52"));
        ReadableMap ok = await(4);
        assertEquals(1, ok.getInt("code"));
        // Each returned path names a file whose bytes are exactly the extra's string as passed in.
        assertEquals("ZGVsdGE=", new String(Files.readAllBytes(Paths.get(ok.getString("path_delta")))));
        assertEquals("YmVzdA==", new String(Files.readAllBytes(Paths.get(ok.getString("path_best")))));

        // A cancelled result with a null intent must not throw, and maps to -1.
        module.onActivityResult(activity, RNCPCNLiveDetectionModule.REQUEST_LIVENESS, Activity.RESULT_CANCELED, null);
        assertEquals(-1, await(5).getInt("code"));
        assertEquals("取消认证", results.get(4).getString("note"));
    }
}
