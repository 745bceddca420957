/*
 * Click handler on the preview image. Passing -1 clears the grid selection, and setPreview(null)
 * hides the preview and drops the pending editor intent.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SelectPhotoFragment$5
        implements View.OnClickListener
{
    final SelectPhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{30, 1});
    }

    SelectPhotoFragment$5(SelectPhotoFragment paramSelectPhotoFragment)
    {
        fragment = paramSelectPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        SelectPhotoFragment.access$3200(fragment).setSelected(-1);
        fragment.setPreview(null);
    }
}
