package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's share service: opens no panel, keeps in its fields what the panel
 * would show (text, image, WeChat handlers of the config) and whether it was opened.
 */
public class UMSocialService {
    public String shareContent;
    public UMImage shareMedia;
    public final SocializeConfig config = new SocializeConfig();
    public boolean shareOpened;

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        shareOpened = true;
    }
}
