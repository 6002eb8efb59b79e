/*
 * Decides whether the user must see the privacy dialogs, and runs them. Consent is kept in private
 * SharedPreferences as a SHA-1 hex digest of the bundled privacy-policy PDF, plus a boolean for
 * the follow-up notice. checkLicense compares the stored digest with the current asset's digest; a
 * mismatch shows the policy dialog. Confirming that dialog saves the digest and moves on to the
 * notice dialog, whose confirm sets the flag and reports AGREED. Cancelling the policy dialog
 * opens an exit confirmation that can report DISAGREED.
 */
package com.evvirio.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class PrivacyLicenseService {

    static final String PRIVACY_PREFERENCE = "PRIVACY_HEX";
    static final String PRIVACY_KEY = "PRIVACY_KEY";
    static final String PRIVACY_ALERT_KEY = "PRIVACT_ALERT_KEY";

    static final String privacyPolicyFileName = "YSZC.pdf";
    static final String serviceLicenseFileName = "FWXY.pdf";

    static boolean agreed(Context context) {
        String savedPrivacyHash = preferencesPrivacyPolicyHash(context);
        // An empty stored digest never counts, so a failed hash, which returns "", cannot match an
        // unset preference. Any change to the PDF changes the digest and requires consent again.
        boolean agreed = savedPrivacyHash.isEmpty() == false && savedPrivacyHash.equals(privacyPolicyHash(context));
        return agreed;
    }

    static boolean known(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PRIVACY_ALERT_KEY, false);
    }

    static void setKnown(Context context, boolean known) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PRIVACY_ALERT_KEY, known).apply();
    }

    private static String preferencesPrivacyPolicyHash(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE);
        String sha = sharedPreferences.getString(PRIVACY_KEY, "");
        return sha;
    }

    private static void savePreferencesPrivacyPolicyHash(Context context, String privacyPolicyHash) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PRIVACY_KEY, privacyPolicyHash).apply();
    }

    /**
     * Returns "" if the asset cannot be opened or read.
     */
    private static String privacyPolicyHash(Context context) {
        String sha = "";
        try {
            InputStream inputStream = context.getResources().getAssets().open(privacyPolicyFileName);
            sha = getFileSha(inputStream);
        } catch (Exception ignored) {
        }

        return sha;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns 0 or less, then hex-encodes the
     * digest through BigInteger. That encoding drops leading zeros, so the result can be shorter
     * than 40 characters. Comparisons stay consistent because stored and current values both come
     * from this method.
     */
    public static String getFileSha(InputStream is) {
        String sha = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = is.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            sha = new BigInteger(1, md5.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha;
    }

    public interface LicenseListener {
        enum LicenseResult {
            AGREED,
            DISAGREED,
        };

        void onResult(LicenseResult result);
    }

    /*
    * AGREED: 用户同意
    * DISAGREED: 用户不同意
    * */
    public static void checkLicense(Context context, LicenseListener listener) {
        // Three outcomes: if the digest matches and the notice was seen, AGREED is reported at
        // once; if the digest matches but the notice was not seen, only the notice is shown;
        // otherwise the full policy flow starts.
        if (agreed(context)) {
            if (known(context)) {
                listener.onResult(LicenseListener.LicenseResult.AGREED);
            } else {
                showAlertDialog(context, listener);
            }
        } else {
            showLicenseDialog(context, listener);
        }
    }

    static void showConfirmExitDialog(Context context, LicenseListener listener) {
        PrivacyExitConfirmDialog confirmDialog = new PrivacyExitConfirmDialog(context);
        confirmDialog.setListener(new PrivacyExitConfirmDialog.Listener() {

            @Override
            public void onConfirmButtonClick() {
                // Only closes the exit prompt; the policy dialog beneath it is still showing, so
                // the user returns to it.
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelButtonClick() {
                confirmDialog.dismiss();
                listener.onResult(LicenseListener.LicenseResult.DISAGREED);
            }
        });
        confirmDialog.show();
    }

    static void showAlertDialog(Context context, LicenseListener listener) {
        // Clears the flag first, so if the notice is left without confirming, the next
        // checkLicense shows it again.
        setKnown(context, false);
        PrivacyAlertDialog privacyAlertDialog = new PrivacyAlertDialog(context);
        privacyAlertDialog.setListener(() -> {
            privacyAlertDialog.dismiss();
            setKnown(context, true);
            listener.onResult(LicenseListener.LicenseResult.AGREED);
        });
        privacyAlertDialog.show();
    }

    static void showLicenseDialog(Context context, LicenseListener listener) {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context);
        privacyPolicyDialog.setListener(new PrivacyPolicyDialog.PrivacyDialogListener() {

            @Override
            public void onConfirmButtonClick() {
                privacyPolicyDialog.dismiss();
                // The digest is saved before the notice is shown, so consent to the policy
                // persists even if the notice is never confirmed.
                savePreferencesPrivacyPolicyHash(context, privacyPolicyHash(context));
                showAlertDialog(context, listener);
            }

            @Override
            public void onCancelButtonClick() {
                showConfirmExitDialog(context, listener);
            }

            @Override
            public void onServiceLicenseButtonClick() {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                intent.putExtra("url", serviceLicenseFileName);
                // Strips the 《 and 》 marks from the title string before it is used as the viewer
                // title.
                intent.putExtra("title", context.getString(R.string.service_license_title).replaceAll("[《》]", ""));
                context.startActivity(intent);
            }

            @Override
            public void onPrivacyPolicyButtonClick() {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                intent.putExtra("url", privacyPolicyFileName);
                intent.putExtra("title", context.getString(R.string.privacy_policy_title).replaceAll("[《》]", ""));
                context.startActivity(intent);
            }
        });
        privacyPolicyDialog.show();
    }
}
