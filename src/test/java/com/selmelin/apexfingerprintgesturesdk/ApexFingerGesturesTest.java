/*
 * Tests the fingerprint module RNLocalAuthentication and the gesture module GuestPasswordManager
 * on Robolectric's shadow fingerprint sensor, keyguard, dialogs and activity lifecycle. setUp
 * finds both modules by type among the package's modules and resumes the context with a live
 * activity, which is needed for dialogs and activity results. device sets the feature flag,
 * hardware, enrolled fingerprints and keyguard security together, and promise records each settle
 * as "resolve" or "reject" in settled. Event tests set ReactHost.out and give the context a
 * HostCatalystInstance, so JS events are printed as text and can be checked in order.
 */
package com.selmelin.apexfingerprintgesturesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.evvirio.host.HostCatalystInstance;
import com.evvirio.host.ReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.selmelin.apexfingerprintgesturesdk.gusturepassword.GuestPasswordManager;
import com.selmelin.apexfingerprintgesturesdk.localauthentication.RNLocalAuthentication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApexFingerGesturesTest {

    private ReactApplicationContext context;
    private RNLocalAuthentication auth;
    private GuestPasswordManager gesture;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Records "resolve" or "reject" for every promise made by promise(); it starts empty for each
     * test because JUnit makes a new instance.
     */
    private final List<Object> settled = new ArrayList<>();

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Modules are matched by type, not position, so the order the package returns them in
        // doesn't matter.
        for (NativeModule module : new ApexFingerGesturesPackage().createNativeModules(context)) {
            if (module instanceof RNLocalAuthentication) auth = (RNLocalAuthentication) module;
            if (module instanceof GuestPasswordManager) gesture = (GuestPasswordManager) module;
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        context.onHostResume(activity);
    }

    private void device(boolean sensor, boolean secure, boolean enrolled) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, sensor);
        sensor().setIsHardwareDetected(sensor);
        // One enrolled fingerprint when enrolled is true, otherwise none.
        sensor().setDefaultFingerprints(enrolled ? 1 : 0);
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(secure);
        // Keyguard security and device security are always set to the same value.
        shadowOf(keyguard).setIsDeviceSecure(secure);
    }

    private ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> settled.add("resolve"), args -> settled.add("reject"));
    }

    private ReadableMap support() {
        JavaOnlyArray answer = new JavaOnlyArray();
        // getMap(0) only works if the callback runs before checkDeviceSupportLocalAuthentication
        // returns; otherwise support fails on an empty array.
        auth.checkDeviceSupportLocalAuthentication(args -> answer.pushMap((ReadableMap) args[0]));
        return answer.getMap(0);
    }

    @Test
    public void checkDeviceSupportReportsTheLastFailingCheck() {
        device(true, true, true);
        // With a sensor, a secure keyguard and a fingerprint, the answer carries code 1.
        assertEquals(1, support().getInt("code"));

        device(true, false, true);
        // Only the keyguard is made insecure here, and the answer's errorCode is -11.
        assertEquals(-11, support().getInt("errorCode"));
        device(false, false, false);
        ReadableMap none = support();
        assertEquals(-1, none.getInt("code"));
        // With every check failing, the answer has code -1 and errorCode -12, the code the test
        // name says comes from the last check that failed.
        assertEquals(-12, none.getInt("errorCode"));
    }

    @Test
    public void showLocalAuthenticationResolvesOnARecognisedFinger() {
        device(true, true, true);
        auth.showLocalAuthentication("Touch the sensor", "Password", "Cancel", promise());
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Touch the sensor", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());

        // A failed match must show a toast with that text, keep the dialog open and leave the
        // promise unsettled.
        sensor().authenticationFails();
        assertEquals("识别失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(settled.isEmpty());

        // A recognised finger resolves the promise and dismisses the dialog.
        sensor().authenticationSucceeds();
        assertEquals("resolve", settled.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showPasswordScreenOpensTheCredentialScreenAndSettlesThroughItsResult() {
        device(true, true, true);
        auth.showLocalAuthentication("Touch the sensor", "Password", "Cancel", promise());
        ShadowLooper.idleMainLooper();
        // showPasswordScreen must start an activity for result with request code 700. The promise
        // then settles only through onActivityResult for that code, and RESULT_CANCELED rejects
        // it.
        auth.showPasswordScreen();
        assertEquals(700, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        context.onActivityResult(activity, 700, Activity.RESULT_CANCELED, null);
        assertEquals("reject", settled.get(0));
    }

    @Test
    public void requestAuthenticationEmitsStartThenEachVerdict() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Emitted events are printed to this stream. The catalyst instance below gives the context
        // the instance that events are emitted through.
        ReactHost.out = new PrintStream(printed, true, "UTF-8");
        context.initializeWithInstance(new HostCatalystInstance(context, null));
        device(true, true, true);
        auth.requestAuthentication();
        sensor().authenticationFails();
        sensor().authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        String events = printed.toString("UTF-8");
        int started = events.indexOf("\"code\":-3");
        int failed = events.indexOf("\"code\":-1");
        int recognised = events.indexOf("\"code\":1");
        // The start event (code -3) must come before the failure (code -1), and the failure before
        // the success (code 1); the events text is the assertion message.
        assertTrue(events, started >= 0 && started < failed && failed < recognised);
        assertTrue(events.contains("识别成功"));
    }

    @Test
    public void cancelAnswersTrue() {
        device(true, true, true);
        List<Object> answer = new ArrayList<>();
        auth.cancel(args -> answer.add(args[0]));
        assertEquals(true, answer.get(0));
    }

    @Test
    public void comingBackAfterTheDeviceWasLockedAsksForTheGestureOnlyWhileRegistered() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ReactHost.out = new PrintStream(printed, true, "UTF-8");
        context.initializeWithInstance(new HostCatalystInstance(context, null));
        // While the observer is registered, one full pause, stop, restart and resume must emit
        // openGuestPasswordView. After unregistering, the same cycle must emit nothing, so exactly
        // one line is expected.
        gesture.registLockObserver();
        controller.pause().stop().restart().resume();
        gesture.unregistLockObserver();
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("js RCTDeviceEventEmitter.emit [\"openGuestPasswordView\",{}]\n", printed.toString("UTF-8"));
    }

    @Test
    public void theDialogsCancelButtonRejects() {
        device(true, true, true);
        auth.showLocalAuthentication("Touch the sensor", "Password", "Cancel", promise());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the negative button must reject once and dismiss the dialog; the looper is
        // idled again so the dismissal takes effect.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("reject"), settled);
        assertFalse(dialog.isShowing());
    }
}
