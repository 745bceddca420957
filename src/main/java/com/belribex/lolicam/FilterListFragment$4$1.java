/*
 * Posted to the fragment's handler after the background path setup, so the adapter refresh runs on
 * the main thread, where adapter notifications must happen.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;

class FilterListFragment$4$1 implements Runnable {
    final FilterListFragment$4 outerTask;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{2930, 1});
    }

    FilterListFragment$4$1(FilterListFragment$4 outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    public void run() {
        FilterListFragment.access$2900(outerTask.fragment).notifyDataSetChanged();
    }
}
