/*
 * Its fields are set only by XGPushBaseReceiver here.
 */
package com.tencent.android.tpush;

/** Stand-in for the XG push SDK: a notification that was shown. */
public class XGPushShowedResult {
    long msgId;
    String title, content, activity, customContent;
    int notificationActionType;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public String getCustomContent() {
        return customContent;
    }
}
