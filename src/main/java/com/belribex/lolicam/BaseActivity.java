package com.belribex.lolicam;

import android.app.Activity;
import android.support.v4.app.ab;

/**
 * Base of this app's screens: l() finds the views and m() sets up their data and listeners, both
 * called by each screen's onCreate; the fragment manager is handed out as the support ab.
 */
public abstract class BaseActivity extends Activity {
    private ab supportManager;

    protected abstract void l();

    protected abstract void m();

    public ab getSupportFragmentManager() {
        if (supportManager == null) {
            supportManager = new ab(getFragmentManager());
        }
        return supportManager;
    }
}
