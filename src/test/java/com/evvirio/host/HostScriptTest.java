/*
 * Runs the command-line host in-process. It starts ReactHost with the crypto package on a
 * Robolectric activity, plays a two-line script through HostScript, then makes the lock-screen
 * code emit an event, and compares everything printed. The expected transcript echoes each script
 * line after "> ", then shows how its promise settled, and prints emitted events as a js line.
 */
package com.evvirio.host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evvirio.gmcrypto.RNGMCryptoPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selmelin.apexfingerprintgesturesdk.gusturepassword.SendEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HostScriptTest {

    @Test
    public void scriptPrintsPromisesAndEvents() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Redirected before start, so every line ReactHost prints lands in this buffer; autoflush
        // keeps the buffer current for the final comparison.
        ReactHost.out = new PrintStream(printed, true, "UTF-8");
        ReactApplicationContext context = (ReactApplicationContext) ReactHost.start(
            Robolectric.buildActivity(Activity.class).setup().get(),
            Collections.singletonList(new RNGMCryptoPackage()));
        HostScript.run(new StringReader("call RNGMCrypto.hash256 \"abc\"\n"
            + "call RNGMCrypto.regenerateCipherKeyAndIV \"\"\n"));
        // What GuesturePasswordManager.registLockObserver sets before the lock screen emits.
        SendEvent.reactContext = context;
        new SendEvent().sendEvent();
        assertEquals("> call RNGMCrypto.hash256 \"abc\"\n"
            + "resolve \"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad\"\n"
            + "> call RNGMCrypto.regenerateCipherKeyAndIV \"\"\n"
            + "reject -1: publicKey is nil\n"
            + "js RCTDeviceEventEmitter.emit [\"openGuestPasswordView\",{}]\n", printed.toString("UTF-8"));
    }
}
