/*
 * Receives the push SDK's callbacks for registration, tag changes, notifications and pass-through
 * messages. A registration result stores the device token in Preferences. Each shown notification
 * is saved as an XGNotification through NotificationService, and then the fixed update broadcast
 * is sent. A text message whose custom JSON has "FromType" sets a flag and an order id on the
 * application object. The remaining callbacks only write log lines.
 */
package com.bribetia.letisgo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.common.util.Preferences;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 信鸽推送服务广播接受者
 *
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	/**
	 * This field is set anew at each onTextMessage call from the context's application, which must
	 * be a YouOGouApplication or the cast throws.
	 */
	YouOGouApplication application;
	// 通知展示后发送的广播
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// An error code of 0 means success; any other value is appended to the failure text.
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);

	}

	// 设置标签的时候调用这个方法进行
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败," + "错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	// 通知被打开或者是点击触发的
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除啦
			text = "通知被清除 :" + message;
		}
		// 自定义内容获取方式
		String customContent = message.getCustomContent();
		// The custom JSON is parsed only to log its "key" value. A parse error is printed and the
		// click is still logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d(LogTag, text);
	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

		// 此处可以根据errorCode判断，手机是否成功注册信鸽，从而进行其它业务操作
		if (context == null || message == null) {
			return;
		}
		String text = "";
		String token = "";
		// The token is read and saved on the failure path too, so a failed registration replaces
		// the stored token with whatever the result carries.
		if (errorCode == 0) {
			text = message + "注册成功";
			token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
			token = message.getToken();
		}
		// 获取token
		Preferences.getInstance(context).setToken(token);

		Log.d(LogTag, text);
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// A record is copied from the shown notification's fields and stamped with the local time
		// in the pattern year-month-day hour:minute:second.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance().getTime()));
		// The record is saved before the broadcast at the end is sent.
		NotificationService.getInstance(context).save(notific);
		String customContent = notifiShowedRlt.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				System.out.println(obj.toString()
						+ "-----------------------------------");
				if (!obj.isNull("type")) {
					obj.getString("type");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The same intent instance, with its fixed action, is sent after every shown notification.
		context.sendBroadcast(intent);
	}

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();

		application = (YouOGouApplication) context.getApplicationContext();

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);

				System.out.println(customContent
						+ "-------------------------------------------------");
				System.out.println(obj.toString()
						+ "-----------------------------------");
				// When "FromType" is present, "orderid" must be present too. Otherwise getString
				// throws, and the catch leaves the application's flag and order id unchanged,
				// since both setters come after that read.
				if (!obj.isNull("FromType")) {
					String FromType = obj.getString("FromType");

					String orderid = obj.getString("orderid");

					// The flag "1" and the order id are set together, so the application holds
					// them as a pair.
					application.setIsOk("1");
					application.setOrderid(orderid);

					Log.d(LogTag, "get custom value:" + FromType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d(LogTag, text);
	}

}
