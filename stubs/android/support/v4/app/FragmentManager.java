package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support FragmentManager: a thin wrapper of the platform one.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Returns the platform FragmentTransaction, whereas the support library's FragmentManager
     * returns its own support FragmentTransaction.
     */
    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }
}
