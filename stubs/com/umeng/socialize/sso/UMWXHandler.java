package com.umeng.socialize.sso;

/** Stand-in for the Umeng social SDK's WeChat handler: keeps app id, link and title. */
public class UMWXHandler {
    public final String appId, contentUrl;
    public String title;

    public UMWXHandler(String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setWXTitle(String title) {
        this.title = title;
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }
}
