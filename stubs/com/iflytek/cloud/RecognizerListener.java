package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK: callbacks of SpeechRecognizer.startListening. */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
