/*
 * Edits the user's QQ value. The confirm button rejects input that is blank after trimming;
 * otherwise editInfo sends an EditUserInfo request. The request carries the whole profile: user
 * id, sex, nickname, name and birthday come from Preferences, and only QQ comes from the text
 * field. On status "0" the value is stored, result code 11 goes back to the caller and the
 * activity finishes.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 修改微信页面
 */
public  class ModifyQQ extends Activity implements View.OnClickListener{
	
	private Context context=this;
	private EditText edit;
	private Button ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mine_modify_qq);
		initView();
	}
	private void initView(){
		edit=(EditText) findViewById(R.id.scanf_qq);
		
		ok=(Button) findViewById(R.id.nick_ok);
		ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nick_ok:
			if(edit.getText().toString().trim().equals("")){
				Toast.makeText(getApplicationContext(), "微信不能为空", Toast.LENGTH_SHORT).show();
			}else{
				editInfo();
			}
			
			
			break;
		case R.id.ll_birthday:
			Intent intent =new Intent(getApplicationContext(),BabyWheelViewDateActivity.class);
			startActivityForResult(intent,8);
			
		}
		
	}

	void editInfo() {
		// The button stays disabled for the whole request so repeated taps cannot send it twice.
		// Each failure branch of the callback enables it again; on success the activity finishes
		// instead.
		ok.setClickable(false);
		String method = "EditUserInfo";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("sex=" + Preferences.getInstance(getApplicationContext()).getSex());
		try {
			// Each text value is URL-encoded so spaces, ampersands or non-ASCII characters cannot
			// break the parameter string. User id and sex are appended as they are.
			paramBuf.append("&").append("nickname="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getNickname(),"UTF-8"));
			paramBuf.append("&").append("name="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getFullName(),"UTF-8"));
			paramBuf.append("&").append("birthday="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getBirthday(),"UTF-8"));
			paramBuf.append("&").append("QQ=" + URLEncoder.encode(edit.getText().toString().trim(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	
	

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject res = new JSONObject(obj.toString());
							String status = res.getString("status");

							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
								ok.setClickable(true);
							} else {
								Preferences.getInstance(getApplicationContext()).setQQ(edit.getText().toString());
							
								
								Intent intent = new Intent();
								// Result code 11 tells the launching screen that the profile
								// changed. The empty Intent carries no data, so the new value is
								// only available through Preferences.
								setResult(11, intent);
								ModifyQQ.this.finish();
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
								
							}
						} catch (Exception e) {
							ok.setClickable(true);
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	/**
	 * Has the signature Android needs for an onClick handler declared in a layout. It closes the
	 * screen without saving and without setting a result.
	 */
	public void back(View p){
		finish();
	}
}
