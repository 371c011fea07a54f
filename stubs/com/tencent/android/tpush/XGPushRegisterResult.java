package com.tencent.android.tpush;

/** Stand-in for the XG push SDK: the result of registering the device. */
public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
