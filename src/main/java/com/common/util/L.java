/*
 * Writes debug text to the Android log under one fixed tag.
 */
package com.common.util;

import android.util.Log;

public class L {
    private static final String TAG = "letisgo";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
