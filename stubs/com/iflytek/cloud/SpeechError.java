package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK: a recognition error. */
public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? "识别出错(错误码:" + errorCode + ")" : "识别出错";
    }
}
