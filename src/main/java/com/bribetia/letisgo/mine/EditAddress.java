/*
 * Lets the user edit or delete one saved address. The form is filled from the launching intent's
 * extras. After ProvinceActivity is opened, onResume shows any province, city and region that the
 * application object holds, and onDestroy clears them. Saving sends an "EditAddress" request using
 * the form, the held selection or the original ids. Deleting sends "DelAddress". On a "0" status,
 * each request sets its own result code and closes the screen.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.address.ProvinceActivity;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditAddress extends Activity {
	private EditText linkname, linkname_phone, detail_address;
	private LinearLayout layout;
	private TextView address;
	private TextView ok;
	private Button delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		initView();
	}

	private void initView() {
		application = (YouOGouApplication)getApplication();
		findViewById(R.id.edit_address_back).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		linkname=(EditText) findViewById(R.id.edit_linkname);
		// The launching intent must carry an extras bundle with these keys; each read here calls
		// getExtras() again rather than keeping the bundle.
		linkname.setText(getIntent().getExtras().getString("linkman"));
		linkname_phone=(EditText) findViewById(R.id.edit_linkname_phone);
		linkname_phone.setText(getIntent().getExtras().getString("phone"));
		detail_address=(EditText) findViewById(R.id.edit_detail_address);
		detail_address.setText(getIntent().getExtras().getString("address"));
		ok=(TextView) findViewById(R.id.edit_save_address);
		address=(TextView) findViewById(R.id.edit_add_textView);
		address.setText(getIntent().getExtras().getString("provincename")+getIntent().getExtras().getString("cityname")+getIntent().getExtras().getString("regionname"));
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				editAddress();
			}
		});
		delete=(Button) findViewById(R.id.delete_linkname);
		// When the stored tag is "1" the delete button is hidden, so delete() can only be reached
		// when the tag has another value.
		if(Preferences.getInstance(getApplicationContext()).getTag().equals("1")){
			delete.setVisibility(View.GONE);
		}
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				delete();
			}
		});
		layout=(LinearLayout) findViewById(R.id.edit_add_address_layout);
		// The region row opens ProvinceActivity with plain startActivity, so no result comes back
		// here; onResume reads whatever selection the application object holds.
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
				ProvinceActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		application = (YouOGouApplication) getApplication();
		// The label is replaced only when all three parts are set; a partial selection keeps the
		// text built from the extras.
		if((application.getProvince() != null) && (application.getCity() != null) && (application.getRegion() != null)) {
			String str = application.getProvince().getProvincename()+application.getCity().getCityname()+application.getRegion().getRegionname();
			address.setText(str);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection lives on the application object and outlasts this screen, so it is cleared
		// here to keep a later screen from starting with this one's choice.
		application = (YouOGouApplication)getApplication();
		application.setCity(null);
		application.setProvince(null);
		application.setRegion(null);
	}
	/**
	 * Set in initView, onResume and onDestroy; editAddress relies on initView having set it first.
	 */
	YouOGouApplication application;
	void editAddress() {
		String method = "EditAddress";
		// Every parameter is prefixed with "&", so the string starts with one, e.g.
		// "&userid=7&addressid=3&provinceid=12".
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("addressid="+getIntent().getExtras().getString("addressid"));
		// Each of the three ids is chosen on its own: the held selection wins, else the original
		// id from the extras. A held province with no held city would be sent beside the city id
		// from the extras.
		if(application.getProvince() != null) {
			paramBuf.append("&").append("provinceid="+application.getProvince().getProvinceid());
		} else {
			paramBuf.append("&").append("provinceid="+getIntent().getExtras().getString("provinceid"));
		}
		if(application.getCity() != null) {
			paramBuf.append("&").append("cityid="+application.getCity().getCityid());
		} else {
			paramBuf.append("&").append("cityid="+getIntent().getExtras().getString("cityid"));
		}
		if(application.getRegion() != null) {
			paramBuf.append("&").append("regionid="+application.getRegion().getRegionid());
		} else {
			paramBuf.append("&").append("regionid="+getIntent().getExtras().getString("regionid"));
		}
		
		// Only the free-text fields are URL-encoded; ids go in raw. UTF-8 is a charset every Java
		// platform must support, so this catch is not expected to run.
		try {
			paramBuf.append("&").append("address="+URLEncoder.encode(detail_address.getText().toString().trim(), "UTF-8"));
			paramBuf.append("&").append("linkman="+URLEncoder.encode(linkname.getText().toString().trim(), "UTF-8"));
			paramBuf.append("&").append("phone="+URLEncoder.encode(linkname_phone.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String param = paramBuf.toString();
		// The reply is parsed as JSON and "status" is read. Only "0" sets result code 2 and closes
		// the screen. Another status is just logged and the form stays open. A parse error or
		// missing status shows the network failure toast.
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {					
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						Toast.makeText(getApplicationContext(), 
								"修改成功", Toast.LENGTH_SHORT).show();
						Intent intnet = new Intent();
						setResult(2, intnet);
						finish();
					} else {
						Log.d("", "获取数据失败！status = "+status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), 
							"网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * Sends only the user id and address id. On a "0" status it returns result code 3, so the
	 * caller can tell a delete from an edit (code 2).
	 */
	void delete() {
		String method = "DelAddress";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("addressid="+getIntent().getExtras().getString("addressid"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {					
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						Toast.makeText(getApplicationContext(), 
								"删除成功", Toast.LENGTH_SHORT).show();
						Intent intnet = new Intent();
						setResult(3, intnet);
						finish();
					} else {
						Log.d("", "获取数据失败！status = "+status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), 
							"网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
