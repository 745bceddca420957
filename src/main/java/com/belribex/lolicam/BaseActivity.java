package com.belribex.lolicam;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Base of this app's screens: initViews() finds the views and initData() sets up their data and listeners, both
 * called by each screen's onCreate; the fragment manager is handed out as the support FragmentManager.
 */
public abstract class BaseActivity extends Activity {
    private FragmentManager supportManager;

    protected abstract void initViews();

    protected abstract void initData();

    public FragmentManager getSupportFragmentManager() {
        if (supportManager == null) {
            supportManager = new FragmentManager(getFragmentManager());
        }
        return supportManager;
    }
}
