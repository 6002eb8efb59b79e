/*
 * Checks the run-environment guards and the JS debugger module against a live activity. hasHook
 * answers false when called directly and true when run through XposedBridge. An emulator-like
 * build fingerprint makes hasSimulator answer true and show a dialog. Pressing that dialog's
 * positive button finishes the activity.
 */
package com.evvirio.gtxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.ReactApplicationContext;

import de.robv.android.xposed.XposedBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckRunEnvironmentTest {

    private ReactApplicationContext context;
    private Activity activity;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context needs a current activity for the dialog and for finishing the page.
        context.onHostResume(activity);
    }

    @Test
    public void hooksAndEmulatorsAreReportedAndTheDialogClosesThePage() {
        CheckRunEnvironment check = (CheckRunEnvironment) new CheckRunEnvironmentPackage().createNativeModules(context).get(0);
        check.hasHook(args -> answers.add(args[0]));
        XposedBridge.invokeOriginalMethod(() -> check.hasHook(args -> answers.add(args[0])));
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        check.hasSimulator(args -> answers.add(args[0]));
        shadowOf(Looper.getMainLooper()).idle();

        // Answers in call order: direct hasHook, hasHook through XposedBridge, then hasSimulator.
        assertEquals(List.of(false, true, true), answers);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debuggerLogReturnsTheMapAsText() {
        AppJSDebugger debugger = (AppJSDebugger) new RNNativeToolsPackage().createNativeModules(context).get(0);
        WritableNativeMap map = new WritableNativeMap();
        map.putString("page", "home");
        // log returns the map's text form with the native map's JSON inside.
        assertEquals("{ NativeMap: {\"page\":\"home\"} }", debugger.log(map));
    }
}
