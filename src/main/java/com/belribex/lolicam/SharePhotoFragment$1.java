/*
 * Click handler for the share screen's back button; it calls goBack on its fragment, which asks
 * the hosting activity to handle back.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SharePhotoFragment$1
        implements View.OnClickListener
{
    final SharePhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{3505, 1});
    }

    SharePhotoFragment$1(SharePhotoFragment paramSharePhotoFragment)
    {
        fragment = paramSharePhotoFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.goBack();
    }
}
