package com.belribex.lolicam;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.Comparator;

/**
 * Raw Comparator, so compare receives plain Objects. The second compare is the overload typed for ImageFilterData.
 */
class FilterListFragment$3 implements Comparator {
    final FilterListFragment fragment;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{4190, 4191});
    }

    FilterListFragment$3(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object filterData1, Object filterData2) {
        return compare((ImageFilterData) filterData1, (ImageFilterData) filterData2);
    }

    public int compare(ImageFilterData object1, ImageFilterData object2) {
        return Integer.compare(object1.getOrder(), object2.getOrder());
    }
}
