/*
 * Click handler for a cell of the photo grid. The cell's tag holds its position, which is used to
 * mark that cell selected in the grid adapter and to preview the photo at the same position of
 * systemPhotos.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.entity.SystemPhoto;

class SelectPhotoFragment$4
        implements View.OnClickListener
{
    final SelectPhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{33, 1});
    }

    SelectPhotoFragment$4(SelectPhotoFragment paramSelectPhotoFragment)
    {
        fragment = paramSelectPhotoFragment;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer, because unboxing null or casting another type throws.
        int position = (Integer) view.getTag();
        SelectPhotoFragment.access$3200(fragment).setSelected(position);
        fragment.setPreview(((SystemPhoto) SelectPhotoFragment.access$3400(fragment).get(position)).getPath());
    }
}
