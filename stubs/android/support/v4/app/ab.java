package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Stand-in for this app's obfuscated support FragmentManager: a thin wrapper of the platform one.
 */
public class ab {
    private final FragmentManager manager;

    public ab(FragmentManager manager) {
        this.manager = manager;
    }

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
