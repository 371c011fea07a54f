/*
 * Logs a user in by phone and password and attaches the device's coordinates from the AMap
 * location SDK. onCreate starts location updates and posts the activity itself as a Runnable with
 * a 12-second delay. The first non-null fix stores latitude and longitude and stops the manager.
 * If no fix has arrived by then, run() shows a toast and stops it. The login button sends a query
 * string to the "Login" interface through HttpUtils. On success the callback saves the user id and
 * password in Preferences and opens MainActivity.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.L;
import com.common.util.LogUtils;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends Activity implements View.OnClickListener, AMapLocationListener,Runnable{
	private EditText account, password;
	private TextView cancel, find, regist;
	private Button button;
	YouOGouApplication application;
	Intent intent;
	/**
	 * Sent unchanged when login happens before any fix, so the server then receives longitude=0
	 * and latitude=0.
	 */
	private String longitude = "0";
	private String latitude = "0";
	private AMapLocation aMapLocation;// 用于判断定位超时

	private LocationManagerProxy aMapLocManager = null; // 基于高德定位SDK

	/**
	 * Created during construction on the main thread, so the delayed timeout Runnable runs on the
	 * UI thread, where a Toast may be shown.
	 */
	private Handler handlerTimeout = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_login);
		initView();
		initLoction();
		application = (YouOGouApplication) getApplication();
	}

	void initLoction() {
		aMapLocManager = LocationManagerProxy.getInstance(getApplicationContext());
		aMapLocManager.setGpsEnable(true);
		/*
		 * provider - 定位提供者 minTime - 更新之间的最小时间(毫秒) minDistance - 更新之间的最小距离(米)
		 * listener - 一个位置listener接收位置更新
		 */
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);// 每2秒一次定位
		handlerTimeout.postDelayed(this, 12 * 1000);// 设置超过12秒还没有定位到就停止定位
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {

		// Only the first non-null fix is kept, because stopLocation() removes this listener right
		// after it; later movement is not reported.
		if (location != null) {
			aMapLocation = location;// 判断超时机制
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			L.d("mLatitude = " + latitude);
			L.d("mLongitude = " + longitude);
			if (aMapLocation != null) {
				stopLocation();
			}
		}

	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Nulling the field afterwards makes any later call skip the manager entirely.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	private void initView() {
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);

		cancel = (TextView) findViewById(R.id.login_cancel);
		cancel.setOnClickListener(this);

		find = (TextView) findViewById(R.id.find_password);
		find.setOnClickListener(this);

		regist = (TextView) findViewById(R.id.fast_regist);
		regist.setOnClickListener(this);

		button = (Button) findViewById(R.id.login_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_cancel:
			finish();
			break;
		case R.id.login_button:
			// The fields are compared untrimmed, so input of only spaces passes this check and is
			// sent.
			if (account.getText().toString().equals("") || password.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				onLogin();
			}
			break;
		case R.id.fast_regist:
			intent = new Intent(this, FastRegist.class);
			startActivity(intent);
			break;
		case R.id.find_password:
			intent = new Intent(this, FindPassword.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Builds parameters that begin with "&", e.g.
	 * "&longitude=0&latitude=0&phone=...&pass=...&token=...&terminal=2"; only phone and password
	 * are URL-encoded as UTF-8.
	 */
	void onLogin() {
		String method = "Login";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("longitude=" + longitude);
		paramBuf.append("&").append("latitude=" + latitude);
		try {
			paramBuf.append("&").append("phone=" + URLEncoder.encode(account.getText().toString(), "UTF-8"));
			paramBuf.append("&").append("pass=" + URLEncoder.encode(password.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Concatenating with "" turns a null token into the text "null" instead of throwing.
		String uuid = Preferences.getInstance(getApplicationContext()).getToken() + "";
		paramBuf.append("&").append("token=" + uuid);
		/**客户端类型*/
		paramBuf.append("&terminal=2");
		String param = paramBuf.toString();
		// 日志中不输出密码
		LogUtils.d("test", param.replaceAll("pass=[^&]*", "pass=***"));
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Only -2 and -3 are handled as known failures. Any other status goes on to
					// read result[0].userid, and a missing or empty array throws into the catch,
					// which shows the generic error toast.
					if ("-2".equals(status)) {
						Toast.makeText(LoginActivity.this.getApplicationContext(), "手机号不存在", Toast.LENGTH_SHORT).show();
					} else if ("-3".equals(status)) {
						Toast.makeText(LoginActivity.this.getApplicationContext(), "密码输入有误", Toast.LENGTH_SHORT).show();
					} else {
						JSONArray result = jsonObject.getJSONArray("result");
						JSONObject result_obj = result.getJSONObject(0);
						String userid = result_obj.getString("userid");
						Preferences.getInstance(LoginActivity.this.getApplicationContext()).setUserid(userid);
						// The password is stored as typed, not in the URL-encoded form that was
						// sent.
						Preferences.getInstance(LoginActivity.this.getApplicationContext()).setPwd(password.getText().toString());
						Intent intent = new Intent(LoginActivity.this.getApplicationContext(), MainActivity.class);
						Bundle bundle = new Bundle();
						// CLEAR_TOP removes the activities above an existing MainActivity in the
						// task, and the "flag" extra of 5 goes along for MainActivity to read.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						bundle.putInt("flag", 5);
						intent.putExtras(bundle);
						LoginActivity.this.startActivity(intent);
						YouOGouApplication.islogin = true;
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(LoginActivity.this.getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void run() {
		// A fix sets aMapLocation before stopping, so after a successful fix the timeout does
		// nothing.
		if (aMapLocation == null) {
			Toast.makeText(getApplicationContext(), "12秒内还没有定位成功，停止定位", Toast.LENGTH_SHORT).show();
			stopLocation();
		}
	}
}
