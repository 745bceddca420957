package com.belribex.lolicam;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Turns the activity callbacks into app-level events: the app enters with its first activity,
 * resumes when one of its activities comes to the front from none, pauses when the last one leaves
 * the front (a press of home when it leaves without finishing), and exits with its last activity.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int created;
    private int started;
    private boolean firstResume = true;

    public void onAppEnter(Activity activity) {
    }

    /**
     * @param state true the first time the app comes to the front after entering
     */
    public void onAppResume(Activity activity, boolean state) {
    }

    /**
     * @param state true when the app leaves the front because its activity finishes
     */
    public void onAppPause(Activity activity, boolean state) {
    }

    public void onHomePressed() {
    }

    public void onAppExit(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (created++ == 0) {
            firstResume = true;
            onAppEnter(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            onAppResume(activity, firstResume);
            firstResume = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            onAppPause(activity, activity.isFinishing());
            if (!activity.isFinishing()) {
                onHomePressed();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (created > 0 && --created == 0) {
            onAppExit(activity);
        }
    }
}
