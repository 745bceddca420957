/*
 * Background half of refreshFilters: sets the paths of non-local filters off the main thread, then
 * posts $4$1 to the handler so the list redraws on the main thread.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;

class FilterListFragment$4 implements Runnable {
    final FilterListFragment fragment;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4135, 1});
    }

    FilterListFragment$4(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FilterListFragment.access$2700(fragment);
        FilterListFragment.access$3000(fragment).post(new FilterListFragment$4$1(this));
    }
}
