/*
 * Starts MainActivity under Robolectric and walks through its opening dialogs. The user ticks the
 * agree checkbox, confirms the policy, then confirms a second dialog. The tests then check the
 * alert that follows. Without a cert server the SSL step fails and offers a retry that loads React
 * once a server is up. A set HTTPS proxy gets a blocking alert, and the app's crash handler logs
 * with the app's name and version. A rotation while the policy is shown leaves the dialog up.
 */
package com.evvirio.gtxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;

import com.evvirio.certserver.CertServer;
import com.evvirio.privacy.R;
import com.facebook.react.ReactInstanceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Captured at construction because the app installs its own crash handler, and tearDown must
     * put the original back.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void clearProxy() {
        // The proxy properties are JVM-wide, so they are cleared to keep them out of later tests.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s, draining the main looper each time so posted UI
        // work runs.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app and agrees to the policy, then waits for the next alert. */
    private static AlertDialog startAndAgree(MainActivity[] activity) throws InterruptedException {
        // The activity comes back through a one-element array because the method already returns
        // the alert.
        activity[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        ((CheckBox) policy.findViewById(R.id.chk_agree)).setChecked(true);
        policy.findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the second dialog that the policy confirmation opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sslFailureOffersARetryThatLoadsTheAppOnceTheCertServerAnswers() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        AlertDialog alert = startAndAgree(activity);
        // No cert server is running yet, so the SSL step fails with the timeout message.
        assertEquals(RNAppUtils.sslTimeoutMessage(activity[0]), shadowOf(alert).getMessage().toString());

        // Started only after the first failure so that the retry, not the first attempt, can reach
        // it.
        CertServer server = CertServer.start();
        try {
            // The negative button triggers the retry.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ReactInstanceManager manager = ((MainApplication) activity[0].getApplication()).getReactNativeHost().getReactInstanceManager();
            // A non-null React context shows that the app loaded after the retry.
            await(() -> manager.getCurrentReactContext() != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aProxyIsRefusedBeforeTheSslStepAndACrashIsLoggedWithTheAppVersion() throws Exception {
        // With these set, the proxy alert appears where the SSL failure alert would otherwise be.
        System.setProperty("https.proxyHost", "10.0.0.8");
        System.setProperty("https.proxyPort", "8888");
        MainActivity[] activity = new MainActivity[1];
        AlertDialog alert = startAndAgree(activity);
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("退出", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // This thread crashes with the app's default handler in place, which writes the log under
        // files/crash.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        File[] logs = new File(activity[0].getFilesDir(), "crash").listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log carries the appInfo line with the app's name and version.
        assertTrue(log, log.contains("appInfo=示例应用_2.0.2"));
    }

    @Test
    public void turningTheDeviceWhileThePolicyIsShownKeepsTheAppUp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only rotated after setup, while the policy dialog is still the latest one.
        controller.configurationChange(landscape);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
