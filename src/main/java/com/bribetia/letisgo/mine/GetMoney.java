/*
 * Shows the user's remaining balance and handles withdrawal requests. GetIndexInfo fetches
 * "GetUserInfo" and, on success, displays remainfee. Only then does it wire the withdraw button,
 * capturing that balance for its checks. GetCash posts the amount to "GetCash" and opens MoneyList
 * for a result. When MoneyList returns result code 1, the balance is fetched again, which replaces
 * the button's listener with one bound to the new balance.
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
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMoney extends Activity {
	private EditText edit;
	private TextView total;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getmoney);

		this.findViewById(R.id.get_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						// Returns result code 12 with an empty Intent to the activity that started
						// this screen for a result.
						setResult(12, data);
						finish();
					}
				});
		this.edit = (EditText) this.findViewById(R.id.tixian_edit);
		this.total = (TextView) this.findViewById(R.id.total_fee);
		this.button = (Button) this.findViewById(R.id.tixian_ok);
		this.findViewById(R.id.tixian_list).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GetMoney.this
								.getApplicationContext(), MoneyList.class);
						GetMoney.this.startActivity(intent);
					}
				});
		this.GetIndexInfo();
	}

	void GetIndexInfo() {
		String method = "GetUserInfo";
		StringBuffer paramBuf = new StringBuffer();
		// The user id is sent as stored, with no empty check or encoding.
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(
								this.getApplicationContext()).getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {

						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// Any status other than "0" only shows a network-error toast, and the
							// button keeps no listener or its earlier one.
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
								Toast.makeText(getApplicationContext(), "网络出错",
										Toast.LENGTH_SHORT).show();
							} else {
								final DecimalFormat df = new DecimalFormat(
										"########.00");
								final JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								// Only the first element of the "result" array is read, and its
								// remainfee string is kept as fee for the amount check.
								final JSONObject obj2 = jsonArray.getJSONObject(0);
								final String fee = obj2.getString("remainfee");
								GetMoney.this.total.setText(obj2
										.getString("remainfee") + "元");
								button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) { 
										 // Accepts plain unsigned decimals: "12", "12.5", "12."
										 // and ".5" pass, while "", "-3" and "1,000" fail.
										 if(!edit.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
											 Toast.makeText(
														getApplicationContext(), "请输入提现金额",
														Toast.LENGTH_SHORT).show();
										 }else if(Float.valueOf(edit.getText().toString())>Float.valueOf(fee)){
											 Toast.makeText(
														getApplicationContext(), "提现金额不得大于剩余金额",
														Toast.LENGTH_SHORT).show(); 
										 }else if(Preferences.getInstance(getApplicationContext()).getAlipay().equals("")){
											 Toast.makeText(
														getApplicationContext(), "请完善您的账户信息",
														Toast.LENGTH_SHORT).show(); 
										 }else{
											 GetCash();
										 }
									}
								});
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络出错",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	void GetCash() {
		String method = "GetCash";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"UserID="
						+Preferences.getInstance(this.getApplicationContext()).getUserid());
		// The amount goes out exactly as typed, e.g. "&UserID=15&Amount=12.5".
		paramBuf.append("&").append(
				"Amount="
						+ this.edit.getText().toString());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							// This reply carries its outcome under "result", not "status". A value
							// other than "0" is shown to the user as the toast text.
							String status = jsonObject.getString("result");
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
								Toast.makeText(
										getApplicationContext(), jsonObject.getString("result"),
										Toast.LENGTH_SHORT)
										.show();
							} else {
								 Toast.makeText(getApplicationContext(), "提现成功，待后台审核", Toast.LENGTH_SHORT).show();
								 Intent intent = new Intent(getApplicationContext(),
											MoneyList.class);
								 // Request code 100 is not checked in onActivityResult; only the
								 // returned result code matters.
								 startActivityForResult(intent, 100);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(
									getApplicationContext(), "系统繁忙，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 triggers a fresh balance fetch, which also rebinds the button to the
		// updated balance.
		if(1==resultCode){
			GetIndexInfo();
		}
	}
}
