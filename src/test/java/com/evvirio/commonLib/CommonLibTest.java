/*
 * Checks that the WindowGray React module changes the current activity's window. Turning gray on
 * gives the decor view a hardware layer, and turning it off removes the layer again. The module
 * gets its activity from the React context, and its method is private, so the test calls it by
 * reflection and drains the main looper before each check.
 */
package com.evvirio.commonLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {

    @Test
    public void windowGrayTurnsTheWindowGrayAndBack() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this activity the context's current activity, which the module acts
        // on.
        context.onHostResume(activity);
        NativeModule module = new CommonLibPackage().createNativeModules(context).get(0);
        assertEquals("WindowGray", module.getName());
        // The bridge reaches @ReactMethods by reflection, private ones included.
        Method setWindowGray = module.getClass().getDeclaredMethod("setWindowGray", boolean.class);
        setWindowGray.setAccessible(true);
        View decor = activity.getWindow().getDecorView();

        setWindowGray.invoke(module, true);
        // The layer change is posted to the main thread and only takes effect once the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());

        setWindowGray.invoke(module, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning gray off must leave no layer at all, not a software one.
        assertEquals(View.LAYER_TYPE_NONE, decor.getLayerType());
    }
}
