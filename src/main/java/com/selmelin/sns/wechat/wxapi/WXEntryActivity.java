/*
 * Passes WeChat's answer, from the first launch and from any later intent, to WXApiManager and
 * closes at once.
 */
package com.selmelin.sns.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * WeChat starts <app package>.wxapi.WXEntryActivity with its answer to an auth or share request;
 * the answer goes to the registered api and handler, then the activity closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiManager.getInstance().handleIntent(getIntent());
        // Finishing right after the hand-off means the activity never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer if this instance is reused.
        setIntent(intent);
        WXApiManager.getInstance().handleIntent(intent);
        finish();
    }
}
