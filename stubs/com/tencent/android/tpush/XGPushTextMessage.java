package com.tencent.android.tpush;

/** Stand-in for the XG push SDK: a pass-through (text) message. */
public class XGPushTextMessage {
    String title, content, customContent;

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
