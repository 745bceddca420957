/*
 * Runnable that startDownload runs on a new thread, so the named filter pack is downloaded off the
 * main thread through access$2600.
 */
package com.belribex.lolicam;

import com.ali.fixHelper;

class FilterListFragment$2 implements Runnable {
    final FilterListFragment fragment;
    /**
     * Name compared against each filter's name in download.
     */
    final String filterName;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4276, 1});
    }

    FilterListFragment$2(FilterListFragment fragment, String filterName) {
        this.fragment = fragment;
        this.filterName = filterName;
    }

    @Override
    public void run() {
        FilterListFragment.access$2600(fragment, filterName);
    }
}
