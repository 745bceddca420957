/*
 * Click handler for the settings toolbar's back button; a click finishes the SettingActivity it
 * holds, which closes the screen.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;

class SettingActivity$1
        implements View.OnClickListener
{
    final SettingActivity activity;

    static
    {
        fixHelper.fixfunc(new int[]{4465, 1});
    }

    SettingActivity$1(SettingActivity paramSettingActivity)
    {
        activity = paramSettingActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
