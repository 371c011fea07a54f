package com.umeng.socialize.controller;

/** Stand-in for the Umeng social SDK: hands out a share service and keeps the last one in {@link #last}. */
public class UMServiceFactory {
    public static UMSocialService last;

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        last = new UMSocialService();
        return last;
    }
}
