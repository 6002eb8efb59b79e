/*
 * Starts each of the SDK's two ISCardScanActivity classes under Robolectric with a registered back
 * camera and an app key extra. refusedCode waits for the screen to finish and returns the error
 * code from its result intent. focusesAfterReturn feeds one preview frame, then takes the screen
 * to the background and back while destroying its surface. It reports whether the camera the
 * screen then holds was asked to autofocus. Both screens must give the same answers.
 */
package com.pelrofen.sdk.vpumorecardpicprekv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/** The SDK's two scan screens start the engine with an offline key and end where it refuses. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivitiesTest {

    private static int refusedCode(Class<? extends Activity> screen) throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at id 0 so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_KEY_APP_KEY", "5A2F1C3B7D9E4F60A1B2C3D4E5-3A9E5F-01");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper so work posted to it can
        // finish the screen.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A result without the error extra yields 0, which fails the callers' comparison.
        return shadowOf(activity).getResultIntent().getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
    }

    /**
     * Depth-first search of the view tree for the first SurfaceView; returns null when a branch
     * has none, for example a leaf that is not a SurfaceView.
     */
    private static SurfaceView surface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The camera the screen holds (its base class's public mCamera). */
    private static Camera camera(Activity activity) {
        try {
            // getField finds public fields including inherited ones, which is how the base class's
            // mCamera is reached from the screen's own class.
            return (Camera) activity.getClass().getField("mCamera").get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scans a frame, leaves the app long enough for the surface to go, comes back: is the new camera focused? */
    private static boolean focusesAfterReturn(Class<? extends Activity> screen) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_KEY_APP_KEY", "5A2F1C3B7D9E4F60A1B2C3D4E5-3A9E5F-01");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Activity activity = controller.get();
        Camera camera = camera(activity);
        // 640 * 480 * 3 / 2 = 460800 bytes, one 640x480 frame at 12 bits per pixel as in the NV21
        // preview format.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // 200 ms of main-looper time lets the screen react to the frame before autofocus is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        controller.pause().stop();
        SurfaceView surfaceView = surface(activity.getWindow().getDecorView());
        SurfaceHolder holder = surfaceView.getHolder();
        // surfaceDestroyed is fired on every registered callback by hand, so the screen goes
        // through losing its surface while stopped.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // Three seconds pass in the background, so anything the screen scheduled for that time
        // runs before it comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The camera is read again after the return because the screen may hold a different one by
        // then.
        boolean focused = shadowOf(camera(activity)).hasRequestedAutoFocus();
        // Destroying the screen before returning leaves nothing of it running when the next screen
        // starts.
        controller.pause().stop().destroy();
        return focused;
    }

    @Test
    public void scanScreensFocusAgainAfterTheUserReturns() {
        assertTrue(focusesAfterReturn(com.pelrofen.sdk.vpumorecardpicprekv.idcardscan.ISCardScanActivity.class));
        assertTrue(focusesAfterReturn(com.pelrofen.sdk.vpumorecardpicprekv.ccrengine.ISCardScanActivity.class));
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
