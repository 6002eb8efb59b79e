/*
 * Stand-in for the CPCN/Face++ liveness camera screen (com.cpcn.faceid.LivenessActivity) of the
 * face SDK. There is no camera or liveness engine here: the screen closes at once as cancelled,
 * which the caller reports as a cancelled check.
 */
package com.cpcn.faceid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    public static void startForResultActivity(Activity activity, int requestCode, int arg1, int arg2) {
        activity.startActivityForResult(new Intent(activity, LivenessActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
