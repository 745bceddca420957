/*
 * Anonymous TypeToken subclass whose captured generic type lets Gson build a List of
 * ImageFilterData in loadFilters.
 */
package com.belribex.lolicam;

import com.google.gson.reflect.TypeToken;
import com.belribex.lolicam.entity.ImageFilterData;

import java.util.List;

class FilterListFragment$6 extends TypeToken<List<ImageFilterData>> {
    final FilterListFragment fragment;

    FilterListFragment$6(FilterListFragment fragment) {
        this.fragment = fragment;
    }
}
