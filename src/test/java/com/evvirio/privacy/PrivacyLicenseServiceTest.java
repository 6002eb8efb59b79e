package com.evvirio.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLicenseServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<PrivacyLicenseService.LicenseListener.LicenseResult> results = new ArrayList<>();

    private Dialog click(int id) {
        return click(ShadowDialog.getLatestDialog(), id);
    }

    private Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void agreeingNeedsTheTickThenTheAlertAndIsRemembered() {
        PrivacyLicenseService.checkLicense(activity, results::add);
        Dialog policy = click(R.id.dialog_confirm_btn);
        assertTrue(policy.isShowing());
        assertEquals(activity.getString(R.string.not_check_privacy_tips), ShadowToast.getTextOfLatestToast());

        ((CheckBox) policy.findViewById(R.id.chk_agree)).setChecked(true);
        click(R.id.dialog_confirm_btn);
        assertFalse(policy.isShowing());
        assertTrue(results.isEmpty());
        click(R.id.dialog_confirm_btn);   // the alert
        assertEquals(List.of(PrivacyLicenseService.LicenseListener.LicenseResult.AGREED), results);

        PrivacyLicenseService.checkLicense(activity, results::add);
        assertEquals(2, results.size());
    }

    @Test
    public void disagreeingAsksAgainThenReportsDisagreed() {
        PrivacyLicenseService.checkLicense(activity, results::add);
        Dialog policy = click(R.id.dialog_cancle_btn);
        assertFalse(click(R.id.dialog_confirm_btn).isShowing());   // view again: back to the policy
        assertTrue(policy.isShowing() && results.isEmpty());
        click(policy, R.id.dialog_cancle_btn);
        click(R.id.dialog_cancle_btn);    // exit
        assertEquals(List.of(PrivacyLicenseService.LicenseListener.LicenseResult.DISAGREED), results);
    }
}
