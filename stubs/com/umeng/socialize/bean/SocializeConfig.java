package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMWXHandler;

/** Stand-in for the Umeng social SDK's share config: keeps the WeChat and WeChat-circle handlers. */
public class SocializeConfig {
    public UMWXHandler wx, wxCircle;

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        wx = new UMWXHandler(appId, contentUrl);
        return wx;
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        wxCircle = new UMWXHandler(appId, contentUrl);
        return wxCircle;
    }
}
