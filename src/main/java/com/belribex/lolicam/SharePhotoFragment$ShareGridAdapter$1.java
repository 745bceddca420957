/*
 * Click handler for one share grid cell, built with that cell's position. A click reaches the
 * fragment through the static SharePhotoFragment.instance, not through the adapter it holds, and
 * calls share with the position.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SharePhotoFragment$ShareGridAdapter$1
        implements View.OnClickListener
{
    final SharePhotoFragment.ShareGridAdapter adapter;
    final int position;

    static
    {
        fixHelper.fixfunc(new int[]{2633, 1});
    }

    SharePhotoFragment$ShareGridAdapter$1(SharePhotoFragment.ShareGridAdapter paramShareGridAdapter, int paramInt)
    {
        adapter = paramShareGridAdapter;
        position = paramInt;
    }

    @Override
    public void onClick(View view) {
        SharePhotoFragment.access$2500(SharePhotoFragment.instance, position);
    }
}
