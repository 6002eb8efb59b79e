/*
 * Runs the app host as a JUnit test, so the Robolectric runner sets up the Android environment
 * first, with a certificate server up for as long as ReactHost.run lasts.
 */
package com.evvirio.host;

import com.evvirio.certserver.CertServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric (the host) and plays the script named by
 * -Dgtxt.script (see HostScript). Started by `mvn exec:exec` (README), not by surefire. The cert
 * server stand-in answers the app's SSL step meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Running this class through JUnitCore, rather than calling run directly, is what places
        // it under the Robolectric runner. Failures print as full traces, and the exit status is 0
        // only when the run succeeded.
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        CertServer server = CertServer.start();
        try {
            ReactHost.run();
        } finally {
            server.stop();
        }
    }
}
