/*
 * Click handler for the picker's next button. It calls the fragment's openEditor through a static
 * helper, and openEditor starts the editor only when a photo has been previewed.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SelectPhotoFragment$2
        implements View.OnClickListener
{
    final SelectPhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{27, 1});
    }

    SelectPhotoFragment$2(SelectPhotoFragment paramSelectPhotoFragment)
    {
        fragment = paramSelectPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        SelectPhotoFragment.access$2500(fragment);
    }
}
