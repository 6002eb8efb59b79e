/*
 * Switches the current activity's whole window between grayscale and normal rendering, exposed to
 * React Native JavaScript under the name "WindowGray". Gray mode draws the window's decor view
 * through a hardware layer whose paint carries a zero-saturation color matrix, and normal mode
 * removes that layer. The work is posted to the UI thread.
 */
package com.evvirio.commonLib;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class CommonLibModule extends ReactContextBaseJavaModule {

    public CommonLibModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @ReactMethod
    private void setWindowGray(boolean isGray){
        // View layer changes must happen on the UI thread, so the body is posted there instead of
        // running on the thread the bridge calls from.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isGray){
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix();
                    // Saturation 0 maps every color to its luminance, so everything drawn through
                    // this layer comes out gray.
                    cm.setSaturation(0);
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    // With no current activity the call does nothing and gives no error back to
                    // JavaScript.
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    }
                }else {
                    if (getCurrentActivity() != null) {
                        // LAYER_TYPE_NONE with a null paint drops both the layer and its filter,
                        // which restores normal colors.
                        getCurrentActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }
        });
    }
    @Override
    public String getName() {
        return "WindowGray";
    }
}
