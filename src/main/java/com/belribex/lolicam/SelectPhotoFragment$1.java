/*
 * Click handler that holds its SelectPhotoFragment. A click on the picker's close button asks the
 * hosting activity to handle back, just as a hardware back press would.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SelectPhotoFragment$1
        implements View.OnClickListener
{
    final SelectPhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{668, 1});
    }

    SelectPhotoFragment$1(SelectPhotoFragment paramSelectPhotoFragment)
    {
        fragment = paramSelectPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
