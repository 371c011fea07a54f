/*
 * Stores each shown push notification as one row of a notification table in the notification.db
 * SQLite file, at schema version 1. getInstance hands out one shared helper per application
 * context, and onCreate builds the table the first time the database is opened. save then copies
 * the six fields of an XGNotification into a new row; the id column is filled in by AUTOINCREMENT.
 */
package com.bribetia.letisgo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the push notifications that were shown in a small SQLite table.
 */
public class NotificationService extends SQLiteOpenHelper {

	/**
	 * Shared helper. getInstance replaces it whenever a call passes a context whose application
	 * context differs from the one it holds.
	 */
	private static NotificationService instance;
	private final Context context;

	private NotificationService(Context context) {
		super(context, "notification.db", null, 1);
		this.context = context;
	}

	public static synchronized NotificationService getInstance(Context context) {
		// The comparison uses the application context, so callers passing different Activity
		// contexts of the same app still get the same helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new NotificationService(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
				+ " title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		// getWritableDatabase opens the file on demand, which runs onCreate first if the table
		// does not exist yet.
		getWritableDatabase().insert("notification", null, values);
	}
}
