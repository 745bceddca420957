/*
 * Click handler for the picker's ad banner, bound to one ad record. A click resolves the ad's link
 * through ApiHelper and opens it with an ACTION_VIEW intent, so the system chooses the app that
 * handles it.
 */
package com.belribex.lolicam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ApiAdInfo;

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
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiHelper.resolve(adInfo.getLink()))));
    }
}
