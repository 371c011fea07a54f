/*
 * Edits the user's sex with two radio buttons, preselected from the stored value, where "0" means
 * girl and anything else means boy. Confirming maps the choice back to "0" or "1" in the sex field
 * and calls editInfo. editInfo sends EditUserInfo, taking the rest of the profile from
 * Preferences. On status "0" the new sex is stored, result code 11 is returned and the screen
 * closes; on failure the button is enabled again.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
 * 修改性别页面
 */
public  class ModifySex extends Activity implements View.OnClickListener{
	
	private Button ok;
	private LinearLayout  back;
	private RadioButton rb_girl,rb_boy;
	/**
	 * Set only by the confirm click, just before editInfo. The callback reads it again to store
	 * the value, and the disabled button keeps a second click from changing it while the request
	 * is running.
	 */
	private String sex="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mine_modify_sex);
		initView();
	}
	private void initView(){
		back=(LinearLayout) findViewById(R.id.modify_nick_back);
		back.setOnClickListener(this);
		
		
		ok=(Button) findViewById(R.id.nick_ok);
		ok.setOnClickListener(this);
		
		rb_girl=(RadioButton) findViewById(R.id.rb_girl);
		rb_boy=(RadioButton) findViewById(R.id.rb_boy);
		
		// Any stored value other than "0", including an empty one, preselects boy. For example,
		// with nothing stored, confirming without touching the buttons sends "1".
		if(Preferences.getInstance(getApplicationContext()).getSex().equals("0")){
			rb_girl.setChecked(true);
		}else{
			rb_boy.setChecked(true);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_nick_back:
			finish();
			
			break;
		
		case R.id.nick_ok:
			
			if(rb_girl.isChecked()){
				sex="0";
			}else{
				sex="1";
			}
			editInfo();
			
			break;
		case R.id.ll_birthday:
			Intent intent =new Intent(getApplicationContext(),BabyWheelViewDateActivity.class);
			startActivityForResult(intent,8);
			
		}
		
	}

	void editInfo() {
		ok.setClickable(false);
		String method = "EditUserInfo";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		// Sex is appended without URL encoding because it can only be "0" or "1" here. The confirm
		// click is the only place that calls editInfo, and it sets sex just before.
		paramBuf.append("&").append("sex=" + sex);
		try {
			paramBuf.append("&").append("nickname="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getNickname(),"UTF-8"));
			paramBuf.append("&").append("name="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getFullName(),"UTF-8"));
			paramBuf.append("&").append("birthday="+URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getBirthday(),"UTF-8"));
			// QQ and the other profile values are resent unchanged from Preferences alongside the
			// new sex.
			paramBuf.append("&").append("QQ=" + URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getQQ(),"UTF-8"));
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
								Preferences.getInstance(getApplicationContext()).setSex(sex);
								
								
								Intent intent = new Intent();
								setResult(11, intent);
								ModifySex.this.finish();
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
	
}
