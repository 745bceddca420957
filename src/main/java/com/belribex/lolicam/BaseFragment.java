/*
 * Base for the app's fragments. It adds helpers for child-fragment transactions and a pair of
 * caller-defined pending integers. Every transaction in this class commits with
 * commitAllowingStateLoss, so it can run after the activity has saved its state, and in that case
 * the change can be lost if the state is restored. The lifecycle overrides only call super, except
 * onDestroyView, which also zeroes the pending pair.
 */
package com.belribex.lolicam;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ali.fixHelper;

public class BaseFragment extends Fragment {
    /**
     * Stored by setPending and read through the getters; this class gives them no meaning beyond
     * resetting both to 0.
     */
    private int pendingFlags;
    private int pendingCode;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{3899, 3900, 3901, 3902, 3903, 3904, 3905, 3906, 3907, 3908, 3909, 3910, 3911, 3912,
                3913, 3914, 3915});
    }

    public BaseFragment() {
    }

    public void setPending(int flags, int code) {
        pendingFlags = flags;
        pendingCode = code;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending pair does not outlive the view it was set for; a rebuilt view starts at 0, 0
        // unless setPending is called again.
        clearPending();
    }

    private void clearPending() {
        pendingFlags = 0;
        pendingCode = 0;
    }

    /**
     * Same as the six-argument form, without a back-stack entry.
     */
    public void replaceChild(Fragment fragment, int containerId, int enterAnim, int exitAnim, String tag) {
        replaceChild(fragment, containerId, enterAnim, exitAnim, tag, false);
    }

    public void replaceChild(Fragment fragment, int containerId, int enterAnim, int exitAnim, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry.
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses a standard transition instead of animation resources and gives the fragment no tag, so
     * findChild cannot find it later.
     */
    public void replaceChild(Fragment fragment, int containerId, int animation, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(animation);
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showIn(FragmentManager manager, int containerId) {
        // Tags with the class's full name, so findFragmentByTag with that name finds the fragment.
        showIn(manager, containerId, getClass().getName());
    }

    public void showIn(FragmentManager manager, int containerId, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment that is already added is only shown again; otherwise it is added to the
        // container under the tag.
        if (isAdded()) {
            transaction.show(this);
        } else {
            transaction.add(containerId, this, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void removeChild(Fragment fragment) {
        // Null fragments and fragments that are not added are ignored.
        if (fragment != null && fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public int getPendingFlags() {
        return pendingFlags;
    }

    public boolean isShowing(Fragment fragment) {
        // True only for a non-null fragment that is added and not hidden.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    public int getPendingCode() {
        return pendingCode;
    }

    public Fragment findChild(String tag) {
        // Null when no child fragment has this tag.
        return (Fragment) getChildFragmentManager().findFragmentByTag(tag);
    }
}
