package com.belribex.lolicam;

import android.content.Intent;
import android.os.Bundle;

import com.ali.fixHelper;

public class NotificationActivity extends BaseActivity {
    /**
     * Extra names for the notification type. They are not final, so reading them from another
     * class first runs this class's static block.
     */
    public static String TYPE_KEY;
    public static String TYPE_STR_KEY;

    private Intent intent;
    private int type;

    private String typeStr;

    static {
        // Registers the implementations of this class's native methods.
        fixHelper.fixfunc(new int[]{104, 105, 106});
        initStaticFields();
    }

    /**
     * Runs during class initialization, after native registration. Senders must use these same
     * extra names.
     */
    static void initStaticFields() {
        TYPE_KEY = "type";
        TYPE_STR_KEY = "typeStr";
    }

    @Override
    protected native void l();

    @Override
    protected native void m();

    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
