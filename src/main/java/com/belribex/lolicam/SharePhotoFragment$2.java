/*
 * Click handler for the share screen's home button. It starts MainActivity with the clear-top and
 * single-top flags, so a MainActivity already in the task is brought forward and the screens above
 * it are removed, then it finishes the current activity.
 */
package com.belribex.lolicam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ali.fixHelper;

class SharePhotoFragment$2
        implements View.OnClickListener
{
    final SharePhotoFragment fragment;

    static
    {
        fixHelper.fixfunc(new int[]{3524, 1});
    }

    SharePhotoFragment$2(SharePhotoFragment paramSharePhotoFragment)
    {
        fragment = paramSharePhotoFragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
