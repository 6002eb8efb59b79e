/*
 * Drives the ApexSSL React module directly through its callbacks. It registers a signature, then
 * checks encryption round trips with non-ASCII text, that the hash is stable and shaped like 64
 * hex digits, and that signing depends on the key. A different signature must change the hash and
 * must stop earlier cipher text from decrypting.
 */
package com.evvirio.apexssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelmelinSSLModuleTest {

    /**
     * The module is the first one the package creates; the cast fails if the package's order
     * changes.
     */
    private final SelmelinSSLModule module = (SelmelinSSLModule) new SelmelinSSLPackage()
            .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    private Object result;

    /**
     * Runs one module call and returns what its callback received, assuming the callback fires
     * before the call returns. "not called" stays if it never fires, and a callback with no
     * arguments yields null.
     */
    private Object call(java.util.function.Consumer<com.facebook.react.bridge.Callback> job) {
        result = "not called";
        job.accept(args -> result = args.length == 0 ? null : args[0]);
        return result;
    }

    @Test
    public void encryptsDecryptsHashesAndSignsUnderTheRegisteredSignature() {
        assertEquals("ApexSSL", module.getName());
        call(cb -> module.registerWithSignature("signature-a", cb));
        String cipher = (String) call(cb -> module.encrypted("hello 你好", cb));
        assertNotEquals("hello 你好", cipher);
        assertEquals("hello 你好", call(cb -> module.decrypted(cipher, cb)));
        String hash = (String) call(cb -> module.hash("rq-1", cb));
        // 64 lowercase hex digits is the length of a 256-bit digest.
        assertTrue(hash.matches("[0-9a-f]{64}"));
        assertEquals(hash, call(cb -> module.hash("rq-1", cb)));
        assertNotEquals(call(cb -> module.sign("body", "key-1", cb)), call(cb -> module.sign("body", "key-2", cb)));

        // Another signature is another key: its hash differs and the earlier cipher text is refused.
        call(cb -> module.registerWithSignature("signature-b", cb));
        assertNotEquals(hash, call(cb -> module.hash("rq-1", cb)));
        // Null here means the callback came back empty or with null, not with text.
        assertNull(call(cb -> module.decrypted(cipher, cb)));
    }
}
