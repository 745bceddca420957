package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ApiAdInfo;

/**
 * Click handler for one ad; the ApiAdInfo is captured when it is created, so a different ad needs
 * a new listener.
 */
class SelectPhotoFragment$7
        implements View.OnClickListener
{
    final SelectPhotoFragment fragment;
    final ApiAdInfo adInfo;

    static
    {
        fixHelper.fixfunc(new int[]{90, 1});
    }

    SelectPhotoFragment$7(SelectPhotoFragment paramSelectPhotoFragment, ApiAdInfo paramApiAdInfo)
    {
        fragment = paramSelectPhotoFragment;
        adInfo = paramApiAdInfo;
    }

    @Override
    public native void onClick(View paramView);
}
