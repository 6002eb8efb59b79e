/*
 * Wraps the AndroidX fingerprint API. Three static checks report the sensor, a secure lock screen
 * and enrolled fingerprints, and callFingerPrint runs the same checks in that order before it
 * starts authentication, reporting each outcome to an OnCallBackListenr. The CancellationSignal of
 * the latest authentication is kept in a static field so cancel can stop it from anywhere.
 */
package com.selmelin.apexfingerprintgesturesdk.localauthentication;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintUtil {

    /**
     * Each callFingerPrint call ends in onSupportFailed, onInsecurity or onEnrollFailed, or else
     * in onAuthenticationStart followed by the system's authentication callbacks, passed on
     * unchanged.
     */
    interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

    }

    public static boolean isHardwareDetected(Context context) {
        // Check whether the device has a Fingerprint sensor.
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static boolean isKeyguardSecure(Context context) {
        // Check whether a secure lock screen is configured.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True for any secure lock screen, such as a PIN, pattern or password.
        return keyguardManager.isKeyguardSecure();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        // Check for at least one registered Fingerprint.
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /**
     * The listener may be null: every callback is guarded, so the checks and authentication then
     * run silently.
     */
    public static void callFingerPrint(final OnCallBackListenr onCallBackListenr, Context context){
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);

        // Check whether the device has a Fingerprint sensor.
        if (!manager.isHardwareDetected()) {
            if (onCallBackListenr != null) onCallBackListenr.onSupportFailed();
            return;
        }

        // Checks whether the lockscreen was configured by the user before
        // authenticating by using a fingerprint.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            if (onCallBackListenr != null) onCallBackListenr.onInsecurity();
            return;
        }

        // Check for at least one registered Fingerprint.
        if (!manager.hasEnrolledFingerprints()) {
            if (onCallBackListenr != null) onCallBackListenr.onEnrollFailed();
            return;
        }

        // Start a fingerprint authentication.
        if (onCallBackListenr != null) onCallBackListenr.onAuthenticationStart();
        // Replaces any earlier signal without cancelling it, so cancel afterwards reaches only
        // this newest authentication.
        cancellationSignal = new CancellationSignal();
        // No CryptoObject is passed and flags are 0, so a success only confirms a match and
        // carries no cipher or signature.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (onCallBackListenr != null)
                    onCallBackListenr.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (onCallBackListenr != null)
                    onCallBackListenr.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (onCallBackListenr != null)
                    onCallBackListenr.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a fingerprint that was read but not recognised, and the session stays
                // active, unlike after onAuthenticationError.
                if (onCallBackListenr != null) onCallBackListenr.onAuthenticationFailed();
            }
        }, null);
    }

    public static CancellationSignal cancellationSignal;

    /**
     * Stops the pending authentication, if any, and clears the field so a second call does
     * nothing.
     */
    public static void cancel(){
        if(cancellationSignal != null){
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

}
