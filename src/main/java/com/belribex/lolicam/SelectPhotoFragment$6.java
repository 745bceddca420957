/*
 * Listener put on the picker's enter and exit animations. When an animation ends it either starts
 * the photo query and ad request (enter) or clears the preview (exit), so that work waits until
 * the slide has finished.
 */
package com.belribex.lolicam;

import android.view.animation.Animation;

import com.ali.fixHelper;

class SelectPhotoFragment$6
        implements Animation.AnimationListener
{
    final SelectPhotoFragment fragment;
    /**
     * True for the animation played when the fragment enters, false for the one played when it
     * leaves.
     */
    final boolean enter;

    static
    {
        fixHelper.fixfunc(new int[]{92, 93, 94});
    }

    SelectPhotoFragment$6(SelectPhotoFragment paramSelectPhotoFragment, boolean paramBoolean)
    {
        fragment = paramSelectPhotoFragment;
        enter = paramBoolean;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (enter) {
            fragment.loadPhotos();
        } else {
            fragment.setPreview(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
