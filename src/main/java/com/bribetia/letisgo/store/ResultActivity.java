/*
 * Shows a payment-success screen built from the fee, shopname and orderno extras that
 * StoreCodeActivity sends. The close and return controls both finish the activity. login_button
 * opens AppraisalStoreActivity with the same orderno so the user can rate the store.
 * GetOrderDetail_Facetoface asks for order details using the application's stored order id, and on
 * status "0" writes the first result's totalfee into tv_fee; onCreate does not call it.
 */
package com.bribetia.letisgo.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import org.json.JSONObject;

/**
 * 消费成功
 */
public class ResultActivity extends Activity{

	private TextView tvPrice;
	private TextView tvShopName;
	TextView tv_fee;
	YouOGouApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		// The application object is cast to YouOGouApplication; GetOrderDetail_Facetoface reads
		// the order id from it.
		application = (YouOGouApplication)getApplicationContext();
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  finish();
			}
		});
		ImageView iv_result = (ImageView)findViewById(R.id.iv_result);
		RelativeLayout returnbutton = (RelativeLayout)findViewById(R.id.returnbutton);
			returnbutton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),AppraisalStoreActivity.class);
				Bundle bundle = new Bundle();
				// Passes on orderno from this screen's own extras; AppraisalStoreActivity sends it
				// with the comment.
				bundle.putString("orderno", getIntent().getExtras().getString("orderno"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tv_fee = (TextView)findViewById(R.id.tv_fee);
		// The success icon, return button and fee label are set here whatever the layout's
		// defaults are.
		iv_result.setImageResource(R.drawable.icon_success);
		returnbutton.setVisibility(View.VISIBLE);
		tv_fee.setVisibility(View.VISIBLE);
		tvPrice = ((TextView)findViewById(R.id.tvPrice));
		// Fee and shop name are shown exactly as the extras hold them, with no formatting.
		tvPrice.setText(getIntent().getExtras().getString("fee"));
		tvShopName = ((TextView)findViewById(R.id.tvShopName));
		tvShopName.setText(getIntent().getExtras().getString("shopname"));
	}
	
	void GetOrderDetail_Facetoface() {
		final String method = "GetOrderDetail_Facetoface";
		StringBuffer paramBuf = new StringBuffer();
		String userid = Preferences.getInstance(getApplicationContext())
				.getUserid();
		paramBuf.append("&").append("userid=" + userid);
		// The order id comes from application state, not from this screen's extras.
		paramBuf.append("&").append("orderid=" + application.getOrderid());
		final String param = paramBuf.toString();
		L.d(param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Status "-4" shows the server's result text; any other non-zero
							// status shows that text and also logs the status.
							if("-4".equals(status)){
								Toast.makeText(getApplicationContext(),jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
							}else if (!"0".equals(status)) {
								Toast.makeText(getApplicationContext(),jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								Log.d("", "获取数据失败！status = " + status);
							} else {
								// On success, result is an array and only the first element's
								// totalfee is used. For example, "12.50" is shown as "付款: ￥12.50".
								String totalfee = jsonObject.getJSONArray("result").getJSONObject(0).getString("totalfee");
								tv_fee.setText("付款: ￥"+totalfee);
							}
						} catch (Exception e) {
							// A parse error or a missing key lands here and shows a generic
							// network-failure toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(),
									"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Takes a View so that a layout onClick attribute can call it; it only closes the screen.
	 */
	public void back(View view) {
		finish();
	}
}
