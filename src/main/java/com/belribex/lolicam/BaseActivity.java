package com.belribex.lolicam;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Base of this app's screens: l() finds the views and m() sets up their data and listeners, both
 * called by each screen's onCreate; the fragment manager is handed out as the support FragmentManager.
 */
public abstract class BaseActivity extends Activity {
    private FragmentManager supportManager;

    protected abstract void l();

    protected abstract void m();

    public FragmentManager getSupportFragmentManager() {
        if (supportManager == null) {
            supportManager = new FragmentManager(getFragmentManager());
        }
        return supportManager;
    }
}
