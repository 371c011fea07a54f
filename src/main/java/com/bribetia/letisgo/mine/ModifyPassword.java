/*
 * Lets the user change their password. The confirm button checks the typed old password against
 * the one stored in Preferences and requires two matching, non-empty new entries before it calls
 * editPwd. editPwd sends the EditPass request with the user id and the URL-encoded new password. A
 * reply with status "0" opens MainActivity with flag 5 and saves the new password locally, so
 * later old-password checks use it; any other status is only logged.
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

/**
 * 修改密码页面
 */
public  class ModifyPassword extends Activity{
	
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPasswordAgain;
	private Button ok;
	private LinearLayout  back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.mine_modify_password);
		
		back=(LinearLayout) findViewById(R.id.modify_password_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		oldPassword=(EditText) findViewById(R.id.old_password);
		newPassword=(EditText) findViewById(R.id.new_password);
		newPasswordAgain=(EditText) findViewById(R.id.new_password_again);
		ok=(Button) findViewById(R.id.modify_password_ok);
		ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				// The checks run in order and stop at the first failure: a wrong old password,
				// then an empty new field, then two new entries that differ. The new entries are
				// compared untrimmed, so a trailing space counts as a difference.
				if(!oldPassword.getText().toString().equals( Preferences.getInstance(getApplicationContext()).getPwd())){
					Toast.makeText(getApplicationContext(), "原密码输入错误", Toast.LENGTH_SHORT).show();
				}else{
					if(newPassword.getText().toString().equals("")||newPasswordAgain.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						if(!newPassword.getText().toString().equals(newPasswordAgain.getText().toString())){
							Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						}else{//修改密码
							editPwd();
						}
						
					}
				}
				
			}
		});
	}
	
	
	void editPwd() {

		String method = "EditPass";
		StringBuffer paramBuf = new StringBuffer();
		String	userid ;
		// A user id passed in the starting Intent takes precedence over the stored one. If extras
		// exist but have no userid key, getString returns null and the request carries
		// userid=null.
		if(getIntent().getExtras() != null ){
			userid = getIntent().getExtras().getString("userid");
		}else{
			userid = Preferences.getInstance(getApplicationContext()).getUserid();
		}
		paramBuf.append("&").append("userid=" + userid);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run; if it did, the pass parameter would be left out.
			paramBuf.append("&").append("&pass=" + URLEncoder.encode(newPassword.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			public void run(Object obj) {
				try {
					JSONObject res = new JSONObject(obj.toString());
					String status = res.getString("status");

					// A non-zero status leaves the screen open with no toast, only a debug log
					// line. A reply without a status key throws and lands in the catch, which
					// shows the network error toast.
					if (!"0".equals(status)) {
						Log.d("", "获取数据失败！status = " + status);
					} else {
					
						Intent intent = new Intent(ModifyPassword.this,MainActivity.class);
						Bundle bundle =new Bundle();
						bundle.putInt("flag", 5);
						intent.putExtras(bundle);
				        startActivity(intent);
						// The stored password changes only after the server accepts the change,
						// keeping the copy used by the old-password check in step with the server.
						Preferences.getInstance(getApplicationContext()).setPwd(newPassword.getText().toString());
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
}
