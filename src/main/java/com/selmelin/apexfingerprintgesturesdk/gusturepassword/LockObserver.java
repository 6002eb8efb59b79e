/*
 * Counts started activities. The count reaching zero outside a configuration change marks the app
 * as left, and the next start from zero clears that mark. It must be registered on the Application
 * to receive these callbacks.
 */
package com.selmelin.apexfingerprintgesturesdk.gusturepassword;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The lock observer that registLockObserver switches on: when the app comes back after the
 * device was locked or the app was left (none of its activities started), asks JS once for the
 * gesture password through SendEvent.
 */
public class LockObserver implements Application.ActivityLifecycleCallbacks {

    private int started;
    private boolean left;

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start after launch never fires, because left is still false. The mark is
        // cleared even while SendEvent.isSendEvent is off, so that return is not reported later.
        if (started++ == 0 && left) {
            left = false;
            if (SendEvent.isSendEvent) {
                new SendEvent().sendEvent();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops and restarts the activity; isChangingConfigurations keeps that from
        // counting as leaving.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            left = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
