/*
 * Drives a password-recovery screen: a four-digit code is made once in onCreate and sent with the
 * phone number to the "GetPass" interface, and the user must type the same code to continue to
 * SetPassword. The remain_time label also gates resending. A MyCount timer rewrites it every
 * second for 120 seconds, and both request buttons only fire while its text equals one of two
 * fixed strings. The user id returned by the server is kept in userid and passed on in the "next"
 * step.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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
import com.common.util.Custom;
import com.bribetia.letisgo.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FindPassword extends Activity implements OnClickListener {
	private EditText phoneEdit, codeEdit;
	private Button next, getVal, resend;
	private LinearLayout back;
	private TextView text1, text2;
	private String pwd = "";
	String userid = "";
	/**
	 * Set once per activity instance by createNumber, so a resend reuses the same code rather than
	 * making a new one.
	 */
	String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_find_password);
		this.initView();
		this.code = this.createNumber();
	}

	private void initView() {
		this.text1 = (TextView) this.findViewById(R.id.find_toast);
		this.text2 = (TextView) this.findViewById(R.id.find_toast2);
		this.text1.setVisibility(View.GONE);
		this.text2.setVisibility(View.GONE);
		this.phoneEdit = (EditText) this.findViewById(R.id.find_password_phone);
		this.codeEdit = (EditText) this.findViewById(R.id.find_password_val);
		this.next = (Button) this.findViewById(R.id.next);
		this.next.setOnClickListener(this);
		this.back = (LinearLayout) this.findViewById(R.id.find_password_back);
		this.back.setOnClickListener(this);
		this.getVal = (Button) this.findViewById(R.id.get_val);
		this.getVal.setOnClickListener(this);
		this.resend = (Button) this.findViewById(R.id.djs);
		this.resend.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_back:
			this.finish();
			break;
		case R.id.djs:
			TextView tt = (TextView) this.findViewById(R.id.remain_time);
			// Only onFinish writes exactly this text. onTick writes the seconds without a leading
			// zero, so resend only works after the full countdown has run out.
			if (tt.getText().toString().equals("你可以在00秒后重新发送请求")) {
				this.findPassword();
			}
			break;
		case R.id.next:
			// Compares the typed text with the local code, and the empty check keeps an empty
			// field from matching. On a match, SetPassword receives flag as the string "1" and the
			// current userid, which is still empty if no request has succeeded.
			if (!this.codeEdit.getText().toString().equals("")
					&& this.codeEdit.getText().toString().equals(this.code)) {
				Intent intent = new Intent(this, SetPassword.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "1");
				bundle.putString("userid", this.userid);
				intent.putExtras(bundle);
				this.startActivity(intent);
			} else {
				this.text2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.get_val:
			if (this.phoneEdit.getText().toString().equals("")) {
				this.text1.setVisibility(View.VISIBLE);
			} else {
				TextView ttt = (TextView) this.findViewById(R.id.remain_time);
				// The 120-second wording differs from the text onTick writes. During a countdown
				// neither string matches, so repeated taps send nothing.
				if (ttt.getText().toString().equals("你可以在120秒后重新请求")
						|| ttt.getText().toString().equals("你可以在00秒后重新发送请求")) {
					this.findPassword();
				}
			}
			break;
		default:
			break;
		}
	}

	void findPassword() {
		String method = "GetPass";
		StringBuffer paramBuf = new StringBuffer();
		try {
			// The phone number is URL-encoded, and the code is appended raw since it holds only
			// digits, e.g. "&phone=...&verifycode=7039".
			paramBuf.append("&").append("phone="
					+ URLEncoder.encode(this.phoneEdit.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		paramBuf.append("&").append("verifycode="
				+ this.code);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// Status "-2" reuses text1, the same hint shown for an empty phone
							// field, and starts no timer.
							if ("-2".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
								FindPassword.this.text1
								        .setVisibility(View.VISIBLE);
							} else {
								FindPassword.this.text1
								        .setVisibility(View.GONE);
								// Any other status is treated as success: "result" is read as the
								// user id and the 120-second countdown starts.
								FindPassword.this.userid = jsonObject
										.getString("result");
								//定义对话框样式  
								Custom.Builder builder = new Custom.Builder(
										FindPassword.this);  
						        builder.setMessage("短信已发送" + ",请注意查收!");  

						        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                                    @Override  
                                    public void onClick(DialogInterface dialog, int which) { 
                                    	
                                        //关闭对话框  
                                        dialog.dismiss();  
                                    }  
                                });  
						        builder.create().show();
								// 120000 ms in 1000 ms steps gives roughly one onTick per second.
								// Each tick shows the whole seconds left, e.g. 119999 ms shows
								// 119.
								MyCount myCount = new MyCount(120000, 1000);
								myCount.start();
							}
						} catch (Exception e) {
							// Invalid JSON or a missing "status" or "result" key ends here with a
							// network-failure toast.
							Logs.p(e);
							Toast.makeText(FindPassword.this
											.getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// Four distinct digits, the first one non-zero
	private String createNumber() {
		// Draws digits 0 to 9 until four are collected. The first draw is retried while it is 0,
		// and later draws are retried while already in list. Once count reaches 4, the next pass
		// builds the number, e.g. [7, 0, 3, 9] gives 7000 + 0 + 30 + 9 = 7039, which always has
		// four digits.
		int count = 0;
		List<Integer> list = new ArrayList<Integer>();
		SecureRandom random = new SecureRandom();
		while (true) {
			int result = random.nextInt(10);
			if (count == 0) {
				if (result != 0) {
					list.add(result);
					count++;
				} else
					continue;
			} else if (count == 4) {
				int number = list.get(0) * 1000 + list.get(1) * 100
						+ list.get(2) * 10;
				return String.valueOf(number + list.get(3));
			} else {
				if (list.contains(result))
					continue;
				else {
					list.add(result);
					count++;
				}
			}
		}
	}

	public class MyCount extends CountDownTimer {
		/**
		 * Looked up when the timer is constructed, after setContentView, so each MyCount writes to
		 * the same remain_time label.
		 */
		TextView tt = (TextView) FindPassword.this.findViewById(R.id.remain_time);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			this.tt.setText("你可以在00秒后重新发送请求");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			this.tt.setText("你可以在" + millisUntilFinished / 1000 + "秒后重新发送请求");
		}
	}
}
