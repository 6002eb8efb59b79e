package com.pelrofen.sdk.vpumorecardpicprekv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** The SDK's two scan screens start the engine with an offline key and end where it refuses. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivitiesTest {

    private static int refusedCode(Class<? extends Activity> screen) throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_KEY_APP_KEY", "5A2F1C3B7D9E4F60A1B2C3D4E5-3A9E5F-01");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
    }

    @Test
    public void idCardScanScreenReportsTheRefusedKey() throws Exception {
        assertEquals(102, refusedCode(com.pelrofen.sdk.vpumorecardpicprekv.idcardscan.ISCardScanActivity.class));
    }

    @Test
    public void bankCardScanScreenReportsTheRefusedKey() throws Exception {
        assertEquals(102, refusedCode(com.pelrofen.sdk.vpumorecardpicprekv.ccrengine.ISCardScanActivity.class));
    }
}
