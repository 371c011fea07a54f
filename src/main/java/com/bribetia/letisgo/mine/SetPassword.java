/*
 * Lets the user choose a password, either to register a new account or to change an existing
 * password, depending on the intent's "flag" extra. onCreate binds the views and retitles the
 * screen when flag is "1". The confirm button validates the two fields, then calls onReg when flag
 * is absent or editPassword otherwise. Both requests send the password URL-encoded, and on status
 * "0" they save credentials to Preferences and open the next screen.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SetPassword extends Activity{
	
	private TextView text1;
	private TextView text2;
	private LinearLayout back;
	private EditText password;
	private EditText passwordAgain;
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_set_password);
		initView();
		title = (TextView) findViewById(R.id.set_password_title);
		
		// Each step is null-checked, so a missing bundle or flag leaves the layout's title. Only
		// the value "1" changes it.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("flag")!=null&&getIntent().getExtras().getString("flag").equals("1")){
			title.setText("设置密码");
		}
		
	}
	private TextView title;
	private void initView(){
		back = (LinearLayout)findViewById(R.id.set_password_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text1 = (TextView)findViewById(R.id.modidy_toast1);
		text2 = (TextView)findViewById(R.id.modidy_toast2);
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		
		password = (EditText)findViewById(R.id.set_password);
		passwordAgain = (EditText)findViewById(R.id.set_password_again);
		
		button = (Button)findViewById(R.id.set_password_ok);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the activity was started without extras, the button does nothing.
				if(getIntent().getExtras()!=null){
				
					// Checks run in order: both fields non-empty, then the first field's length
					// within 6 to 20, then equality. "abc12" (5 chars) reveals text1, and a 6-char
					// password that differs from its confirmation reveals text2. Nothing in this
					// class hides either hint again.
					if(!password.getText().toString().equals("")&&!passwordAgain.getText().toString().equals("")){
						if(password.getText().toString().length()>=6&&password.getText().toString().length()<=20){
							if(!password.getText().toString().equals(passwordAgain.getText().toString())){
								text2.setVisibility(View.VISIBLE);
							}
							else if(getIntent().getExtras().getString("flag")==null){
								onReg();
							}
							else{
								editPassword();
							}
						}
						else{
							text1.setVisibility(View.VISIBLE);
						}
					}
					else{
						Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Sends the "userid" extra with the new password. UTF-8 is a charset every Java runtime must
	 * support, so the encoding catch does not fire in practice.
	 */
	void editPassword(){
		String method = "EditPass";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+getIntent().getExtras().getString("userid"));
		try {
			paramBuf.append("&").append("pass="+URLEncoder.encode(password.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				try {
					JSONObject obj_main = new JSONObject(obj.toString());
					String status = obj_main.getString("status");
					if ("0".equals(status)) {
						// On success, saves the typed password and the extra's userid to
						// Preferences and opens FindOk. This activity is not finished.
						Preferences.getInstance(getApplicationContext()).setPwd(password.getText().toString());
						Intent intent = new Intent(getApplicationContext(), FindOk.class);
						startActivity(intent);
						Preferences.getInstance(getApplicationContext()).setUserid(getIntent().getExtras().getString("userid"));
					}
					else{
						Log.d("", "获取数据失败！status = "+status);
					}
				}
				catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Registers with the "phone" and "agentid" extras, the device uuid from Preferences as token,
	 * and a fixed terminal value of 2.
	 */
	void onReg(){
		String method = "Reg";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("phone="+getIntent().getExtras().getString("phone"));
		try {
			paramBuf.append("&").append("pass="+URLEncoder.encode(password.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		paramBuf.append("&").append("agentid="+getIntent().getExtras().getString("agentid"));
		paramBuf.append("&").append("token="+Preferences.getInstance(getApplicationContext()).getUuid());
		paramBuf.append("&terminal=2");
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						// The new userid comes from the first element of "result". An empty array
						// throws, which leads to the catch and its failure toast.
						JSONObject result_obj = jsonObject.getJSONArray("result").getJSONObject(0);
						Preferences.getInstance(getApplicationContext()).setUserid(result_obj.getString("userid"));
						Preferences.getInstance(getApplicationContext()).setPwd(password.getText().toString());
						Intent intent = new Intent(getApplicationContext(),MainActivity.class);
						Bundle bundle = new Bundle();
						// MainActivity is started with an int extra "flag" set to 5.
						bundle.putInt("flag", 5);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else{
						Log.d("", "获取数据失败！status = "+status);
					}
				}
				catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
