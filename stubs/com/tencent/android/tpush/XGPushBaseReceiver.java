/*
 * A broadcast whose action is none of the seven reaches no callback, and a missing or non-numeric
 * errorCode, msgId, notificationActionType or actionType extra reads as 0 here.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the XG push SDK: a broadcast with one of the actions
 * com.tencent.android.tpush.action.{REGISTER, UNREGISTER, SET_TAG, DELETE_TAG, TEXT_MESSAGE, SHOWED, CLICKED}
 * and its extras (errorCode, token, tagName, title, content, custom_content, msgId, notificationActionType,
 * activity, actionType) becomes the matching callback.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.tencent.android.tpush.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        int errorCode = (int) number(intent, "errorCode");
        String tagName = intent.getStringExtra("tagName");
        switch (action) {
        case ACTION + "REGISTER":
            XGPushRegisterResult register = new XGPushRegisterResult();
            register.token = intent.getStringExtra("token");
            onRegisterResult(context, errorCode, register);
            break;
        case ACTION + "UNREGISTER":
            onUnregisterResult(context, errorCode);
            break;
        case ACTION + "SET_TAG":
            onSetTagResult(context, errorCode, tagName);
            break;
        case ACTION + "DELETE_TAG":
            onDeleteTagResult(context, errorCode, tagName);
            break;
        case ACTION + "TEXT_MESSAGE":
            XGPushTextMessage text = new XGPushTextMessage();
            text.title = intent.getStringExtra("title");
            text.content = intent.getStringExtra("content");
            text.customContent = intent.getStringExtra("custom_content");
            onTextMessage(context, text);
            break;
        case ACTION + "SHOWED":
            XGPushShowedResult showed = new XGPushShowedResult();
            showed.msgId = number(intent, "msgId");
            showed.title = intent.getStringExtra("title");
            showed.content = intent.getStringExtra("content");
            showed.notificationActionType = (int) number(intent, "notificationActionType");
            showed.activity = intent.getStringExtra("activity");
            showed.customContent = intent.getStringExtra("custom_content");
            onNotifactionShowedResult(context, showed);
            break;
        case ACTION + "CLICKED":
            XGPushClickedResult clicked = new XGPushClickedResult();
            clicked.actionType = number(intent, "actionType");
            clicked.customContent = intent.getStringExtra("custom_content");
            onNotifactionClickedResult(context, clicked);
            break;
        }
    }

    private static long number(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
