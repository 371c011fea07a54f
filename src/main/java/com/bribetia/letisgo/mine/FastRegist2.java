/*
 * Handles the second step of a code-based sign-up; the launching Intent must carry phone, agentid
 * and the expected code under result. onCreate starts a two-minute countdown that only updates the
 * remain_time text. The confirm button compares the typed code with the result extra and, on a
 * match, opens SetPassword with phone and agentid. The resend button makes a fresh four-digit
 * code, writes it into the same result extra and sends it to SendVerifyCode, so later confirms
 * check against the newest code.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.bribetia.letisgo.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FastRegist2 extends Activity implements OnClickListener {

	private LinearLayout back;
	private EditText edit;
	private Button button;//确认按钮
	private Button resend;//倒计时
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_regist2);
		initView();
		// The timer is built after setContentView because MyCount looks up remain_time in its
		// field initializer.
		MyCount myCount = new MyCount(120000, 1000);
		myCount.start();
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.regist2_phone);
		back = (LinearLayout) findViewById(R.id.fast_regist2_back);
		back.setOnClickListener(this);
		button = (Button) findViewById(R.id.to_regist);
		button.setOnClickListener(this);
		resend = (Button) findViewById(R.id.djs);
		resend.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_regist2_back:
			finish();
			break;
		case R.id.to_regist:
			// getExtras() must be non-null here; if the result extra is missing, every entry, even
			// an empty one, fails because a String never equals null.
			if(!edit.getText().toString().equals(getIntent().getExtras().getString("result"))){
				Toast.makeText(getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(FastRegist2.this, SetPassword.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", getIntent().getExtras().getString("phone"));
				bundle.putString("agentid", getIntent().getExtras().getString("agentid"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.djs:
			sendVerifyCode();
			break;
		}
	}

	public class MyCount extends CountDownTimer{
		/**
		 * Resolved when the timer is constructed, against the activity's current layout.
		 */
		TextView tt = (TextView)findViewById(R.id.remain_time);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			tt.setText("你可以在00秒后重新发送请求");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tt.setText("你可以在"+millisUntilFinished/1000+"秒后重新发送请求");
		}
	}
	
	/**
	 * 
	 * 描述:发送验证码
	 */
	void sendVerifyCode(){
		String method = "SendVerifyCode";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("phone="+getIntent().getExtras().getString("phone"));
		String code = createNumber();
		// A resend replaces the code that to_regist checks
		getIntent().putExtra("result", code);
		paramBuf.append("&").append("verifycode="+code);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object response) {
				try{
					JSONObject jsonObject = new JSONObject(response.toString());
					String status = jsonObject.getString("status");
					// Only status "-2" is reported; other replies are ignored, since the expected
					// code was stored before the request.
					if("-2".equals(status)){
						Toast.makeText(getApplicationContext(), "手机号已存在", Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// 四位不重复数字，首位不为0
	private String createNumber() {
		// Same drawing as the sign-up screen's generator: a non-zero first digit, then three
		// unused digits, with one extra draw before returning, so the result always has four
		// characters.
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
				Integer code = list.get(0) * 1000 + list.get(1) * 100
						+ list.get(2) * 10 + list.get(3);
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
