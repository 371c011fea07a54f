package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK: checks for no update. */
public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void forceUpdate(Context context) {
    }
}
