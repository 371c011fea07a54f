package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

/**
 * Stand-in for the iFlytek speech SDK's dictation dialog: show() hands the listener one final result whose
 * text is the system property letisgo.speech.
 */
public class RecognizerDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(new RecognizerResult(), true);
            }
        });
    }
}
