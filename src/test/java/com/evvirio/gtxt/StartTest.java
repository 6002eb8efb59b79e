/*
 * Runs the whole start sequence through ReactHost with a script, a running cert server and
 * captured output. It then rotates the current activity to landscape. The test checks the printed
 * trace for the app run, the orientation event and a hash call answered with 64 hex digits.
 */
package com.evvirio.gtxt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import com.evvirio.certserver.CertServer;
import com.evvirio.host.ReactHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartAgreesPassesTheSslStepRunsTheScriptAndReportsTheOrientation() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Everything ReactHost prints goes into out so it can be searched after the run.
        ReactHost.out = new PrintStream(out, true, "UTF-8");
        System.setProperty("gtxt.script", "examples/start.script");
        // Started before run so that the SSL step passes.
        CertServer server = CertServer.start();
        try {
            ReactHost.run();
            Activity activity = ReactHost.context().getCurrentActivity();
            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // Calling onConfigurationChanged directly with landscape makes the app emit
            // "ChangeStatusBar" with orientation "H".
            activity.onConfigurationChanged(landscape);
        } finally {
            // Stopped and reset even on failure so the property, the server and the output stream
            // do not leak into other tests.
            server.stop();
            System.clearProperty("gtxt.script");
            ReactHost.out = System.out;
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("js AppRegistry.runApplication [\"GTXT\""));
        assertTrue(printed, printed.contains("js RCTDeviceEventEmitter.emit [\"ChangeStatusBar\",{\"orientation\":\"H\"}]"));
        // (?s) lets .* cross line breaks, so the call and its callback may sit on separate lines.
        assertTrue(printed, printed.matches("(?s).*> call ApexSSL.hash \"rqId-1\"\\s+callback \\[\"[0-9a-f]{64}\"\\].*"));
    }
}
