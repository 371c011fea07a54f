/*
 * Shows the "more" screen, where the back row, feedback, update check, help, about, comments and
 * logout rows all register this activity as their click listener, and one onClick switch handles
 * them. The update check runs on two paths at once. UmengUpdateAgent is forced to check. A
 * background UpdateThread also requests a version-check JSON that carries the installed
 * versionName and posts the reply through UpdateHandler back to the UI thread. There,
 * updatejsonDecode either toasts that the app is current or hands over to UpdateManager.
 * versionName is read in onCreate, before any click can start that thread.
 */
package com.bribetia.letisgo.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.util.Custom;
import com.common.util.HttpUtil;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.UpdateManager;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

/**
 * 更多
 *
 */
public class More extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private LinearLayout feedbackLayout;
	private LinearLayout updateLayout;
	private LinearLayout help;
	private LinearLayout aboutLayout;
	private String versionName;//版本号
	UpdateHandler handler;
	private Button logout;
	Intent intent;
	private Context mContext = More.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// If the package lookup fails, versionName stays null and the request later carries the
		// text "appversion=null".
		PackageManager packageManager = this.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The handler is created on the main thread, so its messages are handled on the UI thread.
		// It must exist before an update-check click starts UpdateThread, which posts to it.
		handler = new UpdateHandler();
		initView();
	}

	private void initView() {
		back=(LinearLayout) this.findViewById(R.id.more_back);
		back.setOnClickListener(this);
		feedbackLayout=(LinearLayout) this.findViewById(R.id.yjfk);
		feedbackLayout.setOnClickListener(this);
		updateLayout=(LinearLayout) this.findViewById(R.id.jcgx);
		updateLayout.setOnClickListener(this);
		help=(LinearLayout) this.findViewById(R.id.help);
		help.setOnClickListener(this);
		aboutLayout=(LinearLayout) this.findViewById(R.id.gy);
		aboutLayout.setOnClickListener(this);
		logout=(Button) this.findViewById(R.id.logout_button);
		logout.setOnClickListener(this);
		// An empty stored user id means no one is logged in, so the logout button is removed from
		// the layout.
		if(Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
			logout.setVisibility(View.GONE);
		}
		comments = (LinearLayout) findViewById(R.id.comments);
		comments.setOnClickListener(this);
	}
	LinearLayout comments;
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.comments:
			// With no logged-in user the comments row sends the user to LoginActivity instead of
			// Comments.
			if(Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else{
			this.intent=new Intent(this,Comments.class);
				startActivity(this.intent);
			}
			break;
		case R.id.more_back://返回
			this.finish();
			break;
		case R.id.yjfk://意见反馈
			this.intent=new Intent(getApplicationContext(),FeedBack.class);
			startActivity(this.intent);
			break;
		case R.id.jcgx://检测更新
			// Lets the check run on any network rather than only Wi-Fi, then forces an immediate
			// check.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.forceUpdate(mContext);
			// The version request runs on a worker thread, and its reply comes back through
			// handler.
			new Thread(new UpdateThread()).start();
			break;
		case R.id.gy://关于
			this.intent=new Intent(getApplicationContext(),About.class);
			startActivity(this.intent);
			break;
		case R.id.help:
			this.intent=new Intent(getApplicationContext(),Help.class);
			startActivity(this.intent);
			break;
		case R.id.logout_button:
			 Custom.Builder builder = new Custom.Builder(this);
			 builder.setTitle("提示");
			 builder.setMessage("确定退出?");
			 builder.setPositiveButton("确定",
			      new DialogInterface.OnClickListener() {
			                    @Override
						     public void onClick(DialogInterface dialog, int which) {
			     			// Clearing the stored user id makes later checks of getUserid() treat
			     			// the user as logged out. Result code 10 tells the calling screen that
			     			// a logout happened before this screen closes.
			     			Preferences.getInstance(getApplicationContext()).setUserid("");
			     				Intent intent = new Intent();
			     				setResult(10,intent);
			     				finish();
			     				dialog.dismiss();
			                    }

			   });

			 builder.setNegativeButton("取消",
			   new android.content.DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			     dialog.dismiss();
			    }
			   });
			 Custom alert=builder.create();

			 alert.show();
			break;
		}
	}

	/**
	 * A status of "0" means the installed version is current; any other value defers to
	 * UpdateManager.checkUpdate. Malformed JSON or a missing status key throws, is printed, and
	 * shows nothing to the user.
	 */
	private void updatejsonDecode(String jsonContent) {
		try {
			JSONObject jsonObject = new JSONObject(jsonContent); // 获取整体作为一个JSONObject
			String status=jsonObject.getString("status");
			if(status.equals("0"))
			{
				Toast.makeText(getApplicationContext(), "当前为最新版本！", Toast.LENGTH_SHORT).show();;
			}
			else
			{
				UpdateManager um = new UpdateManager(More.this);
				um.checkUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only messages with what == 0 are decoded, which matches the code UpdateThread sends.
	 */
	@SuppressLint("HandlerLeak") class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				updatejsonDecode(jsonString);
			}
		}
	}

	class UpdateThread implements Runnable {
		public void run() {
			try {
				// The server base comes from the system property letisgo.server when it is set, or
				// the built-in default otherwise. versionName is appended unencoded.
				String path = System.getProperty("letisgo.server", "http://203.0.113.10:8088") + "/API/interface.aspx?op=CheckVersionForAndroid&appcode=LetIsGou&appversion="
						+ versionName;
				System.out.println(path);
				String jsonString1 = HttpUtil.getRequest(path);
				// The reply string rides in msg.obj with what = 0. If getRequest throws, nothing
				// is sent, and this path gives the user no result.
				handler.sendMessage(handler.obtainMessage(0, jsonString1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
