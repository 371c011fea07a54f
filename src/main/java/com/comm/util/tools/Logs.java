/*
 * Writes debug text, and exceptions with their stack trace, to the Android log under one fixed
 * tag.
 */
package com.comm.util.tools;

import android.util.Log;

public class Logs {
    private static final String TAG = "letisgo";

    public static void p(String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void p(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
