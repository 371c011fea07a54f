/*
 * Checks for a newer version on a background thread and switches back to the main thread for any
 * UI. checkUpdate builds the query from the installed versionName and reads the "status" field of
 * the JSON reply. It posts the result to a main-looper Handler, which calls showNoticeDialog
 * unless status is "0". Any failure in the lookup, the request or the parse is only printed, so no
 * dialog appears.
 */
package com.bribetia.letisgo;

import org.json.JSONObject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.common.util.Custom;
import com.common.util.HttpUtil;

/**
 * Asks the version op whether this version is the latest; when it is not ("status" other than
 * "0"), offers the newer version in a dialog whose update button opens the download page.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate() {
		// Bound to the main looper rather than the caller's thread, so the dialog is always built
		// on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
					// The server base comes from the letisgo.server system property, with a fixed
					// default when the property is unset.
					String path = System.getProperty("letisgo.server", "http://update.example")
							+ "/API/interface.aspx?op=CheckVersionForAndroid&appcode=LetIsGo&appversion=" + versionName;
					final String status = new JSONObject(HttpUtil.getRequest(path)).getString("status");
					handler.post(new Runnable() {
						public void run() {
							// Every status other than "0", including an empty string, counts as a
							// newer version being available.
							if (!"0".equals(status)) {
								showNoticeDialog();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showNoticeDialog() {
		Custom.Builder builder = new Custom.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本，是否更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The update button hands the download page to whichever app handles ACTION_VIEW
				// for that URI.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpUtil.Post + "/wap/download.aspx")));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
