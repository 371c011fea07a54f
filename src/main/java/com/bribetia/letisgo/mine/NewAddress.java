/*
 * Collects a new delivery address and sends it to the AddAddress interface. The region comes from
 * one of two places. The first is ProvinceActivity, whose picks land on the shared
 * YouOGouApplication and are shown in onResume. The second is a one-shot location fix: location
 * updates start in onCreate, and the first non-null fix is sent to GetLocation, which fills the
 * region ids, region text and detail address. A 12-second timer, run through this activity's own
 * run(), stops locating if no fix has come. addAddress prefers the picked region at each level
 * over the located ids. onDestroy clears the picks from the application.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.comm.address.ProvinceActivity;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewAddress extends Activity implements AMapLocationListener, Runnable {
	private LinearLayout add_address_layout;
	private EditText linkname;
	private EditText linkname_phone;
	private EditText detail_address;
	private TextView text;
	private TextView save;

	// 定位map
	private TextView myLocation;
	/**
	 * Stays null until the first fix arrives; run() uses that to tell whether locating timed out.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Coordinates are kept as strings, ready to append to the request, and start at "0".
	 */
	private String mLongitude = "0";
	private String mLatitude = "0";
	private LocationManagerProxy aMapLocManager = null;
	private Handler handlerTimeout = new Handler();

	/**
	 * These ids are filled only by a successful GetLocation reply. Until then they are empty and
	 * are sent empty if nothing was picked.
	 */
	private String provinceid = "";
	private String cityid = "";
	private String regionid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address);
		findViewById(R.id.new_address_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initView();
		initLoction();
	}


	void initLoction(){
		// Requests fixes from the "lbs" provider at most every 2000 ms or every 10 m of movement,
		// with GPS allowed.
		aMapLocManager = LocationManagerProxy.getInstance(getApplicationContext());
		aMapLocManager.setGpsEnable(true);
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// This activity is itself the Runnable, so run() fires on the main thread 12000 ms later.
		handlerTimeout.postDelayed(this, 12000);
	}

	/**
	 * Both the fix path and the timeout path may call this. A later call finds the manager already
	 * null and does nothing beyond setting it to null again.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	private void initView() {
		// The application reference is kept because addAddress reads the region picks from it.
		application = (YouOGouApplication) getApplication();
		text = (TextView) findViewById(R.id.add_textView);
		linkname = (EditText) findViewById(R.id.linkname);
		linkname_phone = (EditText) findViewById(R.id.linkname_phone);
		detail_address = (EditText) findViewById(R.id.detail_address);
		add_address_layout = (LinearLayout) findViewById(R.id.add_address_layout);
		// The picker's choice is not returned as a result. It is read back from the application in
		// onResume.
		add_address_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ProvinceActivity.class);
				startActivity(intent);
			}
		});
		save = (TextView) findViewById(R.id.save_address);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addAddress();
			}
		});
	}

	YouOGouApplication application;
	@Override
	protected void onResume() {
		super.onResume();
		application = (YouOGouApplication) getApplication();
		// The region text is replaced only when all three levels are picked; otherwise the earlier
		// text, possibly from the location fix, stays.
		if (application.getProvince() != null&& application.getCity() != null && application.getRegion() != null) {
			String str = application.getProvince().getProvincename()+ application.getCity().getCityname()+ application.getRegion().getRegionname();
			text.setText(str);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application = (YouOGouApplication) getApplication();
		// Clearing the shared picks keeps them from pre-filling the next screen that reads the
		// application's province, city and region.
		application.setCity(null);
		application.setProvince(null);
		application.setRegion(null);
	}

	void addAddress() {
		String method = "AddAddress";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		// Each level is chosen on its own: the picked value if present, else the located id, else
		// empty. For example, a picked province with no picked city sends that province with the
		// located cityid.
		if(application.getProvince()!=null){
			paramBuf.append("&").append("provinceid=" + application.getProvince().getProvinceid());
		}else{
			paramBuf.append("&").append("provinceid=" +provinceid);
		}
		if(application.getCity()!=null){
			paramBuf.append("&").append("cityid=" + application.getCity().getCityid());
		}else{
			paramBuf.append("&").append("cityid=" +cityid);
		}
		if(application.getRegion()!=null){
			paramBuf.append("&").append("regionid=" + application.getRegion().getRegionid());
		}else{
			paramBuf.append("&").append("regionid=" +regionid);
		}
		try {
			// Free-text fields are URL-encoded in UTF-8, so a space becomes "+" and Chinese text
			// becomes %-escapes. The ids are appended as they are. If encoding fails, the
			// remaining fields are left out of the request.
			paramBuf.append("&").append("address=" + URLEncoder.encode(detail_address.getText().toString().trim(), "UTF-8"));
			paramBuf.append("&").append("linkman=" + URLEncoder.encode(linkname.getText().toString().trim(), "UTF-8"));
			paramBuf.append("&").append("phone=" + URLEncoder.encode(linkname_phone.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString()); // 获取整体作为一个JSONObject
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Result code 1 tells the caller that an address was added, then the form
						// closes.
						setResult(1, intent);
						finish();
					} else {
						// Every non-zero status is reported as incomplete recipient information.
						Toast.makeText(getApplicationContext(), "请完善收货人信息", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The platform LocationListener callbacks are left empty; only the AMapLocation overload acts
	 * on fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first non-null fix saves its coordinates, starts the GetLocation lookup and stops
		// updates, so only one lookup is sent.
		if (location != null) {
			aMapLocation = location;
			mLatitude = String.valueOf(location.getLatitude());
			mLongitude = String.valueOf(location.getLongitude());
			L.d("mLatitude = " + mLatitude);
			L.d("mLongitude = " + mLongitude);
			if(aMapLocation!=null){
				getLoction();
				stopLocation();
			}
		}
	}
	private void getLoction() {
		String method = "GetLocation";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("longitude=" + mLongitude);
		paramBuf.append("&").append("latitude=" + mLatitude);

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString()); // 获取整体作为一个JSONObject
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Only the first result is used. An empty result array throws and ends in
						// the network-failure toast.
						JSONObject result_obj = jsonArray.getJSONObject(0);
						provinceid=result_obj.getString("provinceid");
						cityid=result_obj.getString("cityid");
						regionid=result_obj.getString("regionid");
						text.setText(result_obj.getString("provincename")+result_obj.getString("cityname")+result_obj.getString("regionname"));
						// The located street address overwrites anything the user already typed in
						// the detail field.
						detail_address.setText(result_obj.getString("address"));
					} else {
						Log.d("", "获取数据失败！status = " + status);
					}

				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void run() {
		// After 12 seconds, if no fix has arrived, the user is told and locating stops. If a fix
		// did arrive, updates were already stopped and nothing happens.
		if(aMapLocation==null){
			Toast.makeText(getApplicationContext(), "12秒内还没有定位成功，停止定位", Toast.LENGTH_SHORT).show();
			stopLocation();
		}
	}
}
