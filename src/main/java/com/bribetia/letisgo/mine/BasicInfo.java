/*
 * Shows the user's profile values read from Preferences, opens a separate editing screen for each
 * row, and posts the edited values to the "EditUserInfo" interface. onCreate calls initView, which
 * finds the views and calls initData to fill them. Each editing screen is started with request
 * code 1. When a screen returns result code 11, initData re-reads Preferences to refresh the
 * display. The save button checks that the shown fields are not empty, then EditUserInfo sends
 * them; a "0" status returns result 1 to the caller and closes the screen.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.L;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.bribetia.letisgo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class BasicInfo  extends Activity implements View.OnClickListener{
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it to Toast, because
	 * `this` inside a listener is the listener.
	 */
	private Context context=this;
	private LinearLayout  back;
	private RelativeLayout rl_nickname,rl_name,rl_birthday,rl_sex,rl_qq;
	private TextView tv_nickname,tv_name,tv_birthday,tv_sex,tv_qq,tv_address,tv_address_two;
	/**
	 * Reused by onClick for whichever editing screen is being opened.
	 */
	private Intent intent;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.basic_info);
	initView();
}
private void initView() {
	back=(LinearLayout)findViewById(R.id.about_back);
	back.setOnClickListener(this);
	rl_nickname=(RelativeLayout)findViewById(R.id.rl_nickname);
	rl_nickname.setOnClickListener(this);
	tv_nickname=(TextView)findViewById(R.id.tv_nickname);	
	rl_name=(RelativeLayout)findViewById(R.id.rl_name);
	rl_name.setOnClickListener(this);
	tv_name=(TextView)findViewById(R.id.tv_name);
	rl_birthday=(RelativeLayout)findViewById(R.id.rl_birthday);
	rl_birthday.setOnClickListener(this);
	tv_birthday=(TextView)findViewById(R.id.tv_birthday);	
	rl_sex=(RelativeLayout)findViewById(R.id.rl_sex);
	rl_sex.setOnClickListener(this);
	tv_sex=(TextView)findViewById(R.id.tv_sex);
	tv_qq=(TextView)findViewById(R.id.tv_qq);
	rl_qq=(RelativeLayout)findViewById(R.id.rl_qq);
	rl_qq.setOnClickListener(this);
	tv_address=(TextView)findViewById(R.id.tv_address);
	tv_address_two=(TextView)findViewById(R.id.tv_address_two);
	
	
	// Must run after every TextView above has been found, because initData writes into them.
	initData();
	
	
	findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// Checks run in a fixed order: nickname, birthday, name, sex, QQ. The first empty one
			// shows its toast and stops. EditUserInfo runs only when all five are non-empty. The
			// address fields are never checked.
			if (tv_nickname.getText().toString().equals("")) {
				Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else if (tv_birthday.getText().toString().equals("")) {
				Toast.makeText(context, "生日不能为空", Toast.LENGTH_SHORT).show();
			} else if (tv_name.getText().toString().equals("")) {
				Toast.makeText(context, "名字不能为空", Toast.LENGTH_SHORT).show();
			} else if (tv_sex.getText().toString().equals("")) {
				Toast.makeText(context, "性别不能为空", Toast.LENGTH_SHORT).show();
			} else if (tv_qq.getText().toString().equals("")) {
				Toast.makeText(context, "qq不能为空", Toast.LENGTH_SHORT).show();
			} else
				EditUserInfo();
		}
	});
}

private void initData() {
	tv_nickname.setText(Preferences.getInstance(getApplicationContext()).getNickname());
	tv_name.setText(Preferences.getInstance(getApplicationContext()).getFullName());
	tv_birthday.setText(Preferences.getInstance(getApplicationContext()).getBirthday());
	// Sex is stored as a string. "0" shows the female label; any other value, including an empty
	// string, shows the male label.
	if(Preferences.getInstance(getApplicationContext()).getSex().equals("0")){
		tv_sex.setText("女");
	}else{
		tv_sex.setText("男");
	}
	tv_qq.setText(Preferences.getInstance(getApplicationContext()).getQQ());
	tv_address.setText(Preferences.getInstance(getApplicationContext()).getAddress());
}

///修改个人信息
void EditUserInfo() {
	String method = "EditUserInfo";
	StringBuffer paramBuf = new StringBuffer();
	String userid = Preferences.getInstance(getApplicationContext()).getUserid();
	// Every parameter is prefixed with "&", so the string starts with one, e.g.
	// "&userid=42&nickname=...".
	paramBuf.append("&").append("userid=" + userid);
	try {
		// The text passes through Tools.replaceString and is then URL-encoded as UTF-8. The "&" is
		// appended before the encode call, so even a failed encode leaves it in the buffer.
		paramBuf.append("&").append("nickname=" + URLEncoder.encode(Tools.replaceString(tv_nickname.getText().toString()), "utf-8"));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	// Sex is sent from Preferences, not from tv_sex, so the server gets the stored code ("0" or
	// another value) rather than the displayed label.
	paramBuf.append("&").append("sex=" + Preferences.getInstance(getApplicationContext()).getSex());
	try {
		paramBuf.append("&").append("birthday=" + URLEncoder.encode(Tools.replaceString(tv_birthday.getText().toString()), "utf-8"));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	try {
		paramBuf.append("&").append("name=" + URLEncoder.encode(Tools.replaceString(tv_name.getText().toString()), "utf-8"));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	try {
		paramBuf.append("&").append("QQ=" + URLEncoder.encode(Tools.replaceString(tv_qq.getText().toString()), "utf-8"));
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	String param = paramBuf.toString();
	L.d(param);
	// A "0" status shows a toast, returns result code 1 and finishes. Any other status is only
	// logged. Invalid JSON or a missing "status" key shows the network-failure toast instead.
	HttpUtils.accessInterface(method, param,getApplicationContext(), new ICallBackHttp() {
		public void run(Object obj) {
			try {
				JSONObject jo = new JSONObject(obj.toString());
				String status = jo.getString("status");
				if ("0".equals(status)) { // 数据获取成功！
					Toast.makeText(context, "个人信息修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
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
public void onClick(View view) {
	// The back button closes the screen; each row opens its editing activity with request code 1,
	// which onActivityResult does not use to pick a screen.
	switch (view.getId()) {
	case R.id.about_back:
		finish();
		break;
	case R.id.rl_nickname:
		intent=new Intent(BasicInfo.this,ModifyNick.class);
		startActivityForResult(intent,1);
		break;
	case R.id.rl_name:
		intent=new Intent(BasicInfo.this,ModifyName.class);
		startActivityForResult(intent,1);
		break;
	case R.id.rl_birthday:
		intent=new Intent(BasicInfo.this,ModifyBirthday.class);
		startActivityForResult(intent,1);
		break;
	case R.id.rl_sex:
		intent=new Intent(BasicInfo.this,ModifySex.class);
		startActivityForResult(intent,1);
		break;
	case R.id.rl_qq:
		intent=new Intent(BasicInfo.this,ModifyQQ.class);
		startActivityForResult(intent,1);
		break;
	default:
		break;
	}
}


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only result code 11 refreshes; any other result is ignored without calling super. Request
	// code 1 skips super, other request codes go to super, and both refresh through initData.
	if (resultCode==11) {
		switch (requestCode) {
		case 1:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		initData();
	}
}
}
