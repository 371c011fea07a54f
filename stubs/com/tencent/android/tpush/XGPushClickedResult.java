package com.tencent.android.tpush;

/** Stand-in for the XG push SDK: a notification opened (actionType 0) or cleared (2). */
public class XGPushClickedResult {
    long actionType;
    String customContent;

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
