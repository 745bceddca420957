/*
 * Click handler for the share screen's ad image, bound to one ad record; a click passes the ad's
 * link to openLink, which resolves it and opens it with ACTION_VIEW.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.ApiAdInfo;

class SharePhotoFragment$4
        implements View.OnClickListener
{
    final SharePhotoFragment fragment;
    final ApiAdInfo adInfo;

    static
    {
        fixHelper.fixfunc(new int[]{3648, 1});
    }

    SharePhotoFragment$4(SharePhotoFragment paramSharePhotoFragment, ApiAdInfo paramApiAdInfo)
    {
        fragment = paramSharePhotoFragment;
        adInfo = paramApiAdInfo;
    }

    @Override
    public void onClick(View view) {
        fragment.openLink(adInfo.getLink());
    }
}
