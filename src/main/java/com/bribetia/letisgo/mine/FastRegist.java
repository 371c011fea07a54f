/*
 * Runs a one-screen phone sign-up: the user enters a phone number, requests a verification code,
 * types it back with a password and an optional referrer, then submits. The get_code handler
 * starts a two-minute countdown that disables the code button and calls sendVerifyCode, whose
 * reply is stored in the verifycode field. The submit button checks the phone, the agreement
 * toggle, the typed code against verifycode and the password, in that order, before onReg posts
 * the Reg request. On success onReg saves the returned user id and the password in Preferences and
 * opens MainActivity.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FastRegist extends Activity implements OnClickListener {

	private LinearLayout back;
	private Button get;
	private ImageView image;
	private LinearLayout layout;
	private EditText referrer;
	EditText regist_pass;
	/**
	 * Starts true, so a user who never taps the checkbox may proceed; only the agree case in
	 * onClick changes it.
	 */
	boolean agreed = true;
	/**
	 * Tap counter whose parity drives agreed: starting at 1, the first tap makes it 2 (even), so
	 * the box shows unchecked and agreed becomes false; a second tap makes 3 and checks it again.
	 */
	int count = 1;
	Intent intent;
	/**
	 * Holds the code last returned by SendVerifyCode and stays empty until a reply arrives.
	 */
	String verifycode = "";
	Button get_code;
	EditText et_code;
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_regist);
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.regist1_phone);
		back = (LinearLayout) findViewById(R.id.fast_regist_back);
		back.setOnClickListener(this);
		get = (Button) findViewById(R.id.get_password);
		get.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.agree);
		image.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.rule_linearlayout);
		layout.setOnClickListener(this);
		referrer = (EditText) findViewById(R.id.regist1_tjr);
		regist_pass = (EditText) findViewById(R.id.set_password);
		et_code = (EditText) findViewById(R.id.et_code);
		get_code = (Button) findViewById(R.id.get_code);
		get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phone.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (!phone.getText().toString().equals("") && agreed == false) {
					Toast.makeText(getApplicationContext(), "请先同意注册协议", Toast.LENGTH_SHORT).show();
				} else {

					// 两分钟倒计时
					MyCount myCount = new MyCount(120000, 1000);
					myCount.start();
					// 发送验证码
					sendVerifyCode();
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_regist_back:
			finish();
			break;
		case R.id.agree:
			count++;
			if (count % 2 == 0) {
				image.setImageResource(R.drawable.round_check);
				agreed = false;
			} else {
				image.setImageResource(R.drawable.round_checked);
				agreed = true;
			}
			break;
		case R.id.rule_linearlayout:
			Intent intent = new Intent(FastRegist.this, Agreement.class);
			startActivity(intent);
			break;
		case R.id.get_password:
			if (phone.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (!phone.getText().toString().equals("") && agreed == false) {
				Toast.makeText(getApplicationContext(), "请先同意注册协议", Toast.LENGTH_SHORT).show();
			}else if (verifycode.equals("") || !et_code.getText().toString().equals(verifycode)){
				Toast.makeText(getApplicationContext(), "您输入的验证码有误，请充输", Toast.LENGTH_SHORT).show();
			}else if(regist_pass.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				onReg();
			}
			break;
		}

	}

	/**
	 * While running it greys out get_code and makes it unclickable from the first tick on;
	 * onFinish restores the label, the blue background and clickability.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setText("获取验证码");
			get_code.setBackgroundResource(R.color.code_blue);
			get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setText(millisUntilFinished / 1000 + "秒  获取中");
			get_code.setBackgroundResource(R.color.code_gray);
			get_code.setClickable(false);
		}
	}

	/**
	 * 
	 * 描述:注册账号
	 */
	void onReg() {
		String method = "Reg";
		StringBuffer paramBuf = new StringBuffer();
		try {
			// Each user field is URL-encoded as UTF-8 and prefixed with '&'; if encoding threw,
			// the remaining fields in this try block would be skipped, while token and terminal
			// are still appended.
			paramBuf.append("&").append("phone=" + URLEncoder.encode(phone.getText().toString(), "UTF-8"));
			paramBuf.append("&").append("pass=" + URLEncoder.encode(regist_pass.getText().toString(), "UTF-8"));
			paramBuf.append("&").append("agentid=" + URLEncoder.encode(referrer.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		paramBuf.append("&").append("token=" + Preferences.getInstance(getApplicationContext()).getUuid());
		paramBuf.append("&").append("terminal=" + 2);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String status = jsonObject.getString("status");
					// Status "0" is success; the first element of the result array must carry
					// userid, otherwise the getter throws and the catch shows the network failure
					// toast.
					if ("0".equals(status)) {
						JSONArray result_array = jsonObject.getJSONArray("result");
						JSONObject result_obj = result_array.getJSONObject(0);
						Preferences.getInstance(getApplicationContext()).setUserid(result_obj.getString("userid"));
						Preferences.getInstance(getApplicationContext()).setPwd(regist_pass.getText().toString());
						
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("flag",5);
						intent.putExtras(bundle);
						startActivity(intent);
						
					} else {
						Log.d("", "获取数据失败！status = " + status);
						// On any other status the server's result string is shown as the error
						// text.
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 
	 * 描述:发送验证码
	 */
	void sendVerifyCode() {
		String method = "SendVerifyCode";
		StringBuffer paramBuf = new StringBuffer();
		try {
			paramBuf.append("&").append("phone=" + URLEncoder.encode(phone.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The locally generated number is sent as verifycode, but the value later compared on
		// submit is whatever the server returns in result.
		paramBuf.append("&").append("verifycode=" + createNumber());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String status = jsonObject.getString("status");
					// Only status "-2" leaves verifycode unchanged; every other status stores
					// result as the expected code.
					if ("-2".equals(status)) {
						Toast.makeText(getApplicationContext(), "手机号已存在", Toast.LENGTH_SHORT).show();
					} else {
						verifycode = jsonObject.getString("result");
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 四位不重复数字，首位不为0
	private String createNumber() {
		// Draws digits until four are kept: a zero is redrawn for the first place, and later draws
		// are kept only if not already in the list. Example: draws 0, 7, 3, 7, 0, 5 keep 7, 3, 0,
		// 5 and give 7305.
		int count = 0;
		SecureRandom random = new SecureRandom();
		List<Integer> list = new ArrayList<Integer>();
		while (true) {
			int digit = random.nextInt(10);
			if (count == 0) {
				if (digit != 0) {
					list.add(digit);
					count++;
				}
			} else if (count == 4) {
				// With a leading digit of 1 to 9 the value lies between 1023 and 9876 and prints
				// as exactly four characters.
				Integer code = list.get(0) * 1000 + list.get(1) * 100 + list.get(2) * 10 + list.get(3);
				return String.valueOf(code);
			} else {
				if (!list.contains(digit)) {
					list.add(digit);
					count++;
				}
			}
		}

	}
}
