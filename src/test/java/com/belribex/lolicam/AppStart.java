/*
 * Boots the main activity under Robolectric with the vendor server already running, then walks the
 * window's view tree depth first and prints one line per visible view. The static block starts the
 * server when the class loads, before the test method runs. print recurses into each ViewGroup
 * child with two more spaces of indent, so the output reads as an indented tree.
 */
package com.belribex.lolicam;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import vendorserver.VendorServer;

/**
 * The README's start command: boots the app in Robolectric against the vendor-server stand-in,
 * opens the main screen and prints each visible view with its id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static {
        try {
            VendorServer.start();
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so a failed start is rethrown
            // unchecked; the class then fails to initialize and the test does not run.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks that setup posted to the main looper, so views they change are printed in
        // their final state.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, because the
        // recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Only positive ids are looked up; NO_ID is -1, so a view without an id gets no suffix.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // An id with no resource entry falls back to its number.
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
