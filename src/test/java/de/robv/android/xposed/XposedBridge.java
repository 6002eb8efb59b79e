/*
 * Runs the given call directly, on the caller's thread, inside invokeOriginalMethod.
 */
package de.robv.android.xposed;

/** Test-only: puts a hook framework's frame on the stack, as a hooked call has. */
public class XposedBridge {
    public static void invokeOriginalMethod(Runnable call) {
        call.run();
    }
}
