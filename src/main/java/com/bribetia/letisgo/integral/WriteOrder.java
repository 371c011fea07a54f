/*
 * Lets the user confirm a one-item points exchange: it shows the score extra, loads the default
 * delivery address, lets the user pick another one, and submits the order. getAddress and the
 * AddressManager result both write addressid, and orderScoreProduct sends whichever value was set
 * last. Until one of them sets it, addressid is sent as an empty value. Each result of the order
 * request has its own toast, and only a successful order opens ChangeOK.
 */
package com.bribetia.letisgo.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.AddressManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteOrder extends Activity implements View.OnClickListener {

	private LinearLayout back, address, list;

	/**
	 * Reused by every click and by the order callback, each time replaced with a new object.
	 */
	Bundle bundle;
	Intent intent;
	private TextView text1, text2, score;

	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_order);
		initView();

		getAddress();
	}

	private void initView() {
		score = (TextView) findViewById(R.id.jifen);
		score.setText(getIntent().getExtras().getString("score"));
		back = (LinearLayout) findViewById(R.id.write_order_back);
		back.setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.integral_linkman);
		text2 = (TextView) findViewById(R.id.integral_address);
		button = (Button) findViewById(R.id.commit_order);
		button.setOnClickListener(this);
		address = (LinearLayout) findViewById(R.id.address_layout);
		address.setOnClickListener(this);
		list = (LinearLayout) findViewById(R.id.to_product_list);
		list.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			intent = new Intent(this, AddressManager.class);
			bundle = new Bundle();
			// flag=1 tells AddressManager it was opened to pick an address.
			bundle.putString("flag", "1");
			intent.putExtras(bundle);
			// onActivityResult ignores this request code and checks only the result code.
			startActivityForResult(intent, 400);
			break;
		case R.id.write_order_back:
			finish();
			break;
		case R.id.to_product_list:
			// productid is not passed on because ProductList does not read it.
			intent = new Intent(this, ProductList.class);
			bundle = new Bundle();
			bundle.putString("productname", getIntent().getExtras()
					.getString("productname"));
			bundle.putString("logo", getIntent().getExtras().getString("logo"));
			bundle.putString("score",
					getIntent().getExtras().getString("score"));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.commit_order:
			// The order is sent even while addressid is still empty.
			orderScoreProduct();
			break;

		default:
			break;
		}
	}

	/**
	 * Filled by getAddress or onActivityResult; only addressid is used when ordering.
	 */
	String addressid = "", linkman = "", phone = "", location = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4 updates the address; any other result keeps the current one. A result
		// of 4 is expected to carry data, otherwise getExtras() throws here.
		if (4 == resultCode) {
			// A picked address is shown from the single "address" extra, while getAddress builds
			// its text from four parts.
			text1.setText(data.getExtras().getString("linkman") + "   "
					+ data.getExtras().getString("phone"));
			text2.setText(data.getExtras().getString("address"));
			addressid = data.getExtras().getString("addressid");
		}
	}

	/**
	 * 提交订单
	 */
	void orderScoreProduct() {
		String method = "OrderScoreProduct";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		// One item per order; terminal=2 goes with every request.
		paramBuf.append("&").append("bookcount=1");
		paramBuf.append("&").append("addressid=" + addressid);
		paramBuf.append("&").append("terminal=2");
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonOBJ = new JSONObject(obj.toString());
							String status = jsonOBJ.getString("status");

							// "-2" is too few points; only "0" opens ChangeOK and shows the
							// success toast, and any other status is a failed exchange.
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "积分不足",
										Toast.LENGTH_SHORT).show();
							} else if ("0".equals(status)) {

								intent = new Intent(WriteOrder.this,
										ChangeOK.class);
								// The success toast is shown after ChangeOK starts, and this
								// screen stays in the back stack.
								startActivity(intent);
								Toast.makeText(getApplicationContext(), "兑换成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "兑换失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取默认收货地址
	 */
	void getAddress() {
		String method = "GetAddress";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonOBJ = new JSONObject(obj.toString());
							String status = jsonOBJ.getString("status");

							// Failure is only logged, so the address views keep their layout text.
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							} else {
								JSONArray jsonResult = jsonOBJ
										.getJSONArray("result");
								// Every entry with isselect "1" overwrites the views, so the last
								// one wins; with none, nothing changes and addressid stays empty.
								for (int i = 0; i < jsonResult.length(); i++) {
									JSONObject result_obj = jsonResult
											.getJSONObject(i);
									if (result_obj.getString("isselect").equals(
											"1")) {
										text1.setText(result_obj
												.getString("linkman")
												+ "   "
												+ result_obj.getString("phone"));
										// Province, city, region and street are joined with no
										// separators.
										text2.setText(result_obj
												.getString("provincename")
												+ result_obj
														.getString("cityname")
												+ result_obj
														.getString("regionname")
												+ result_obj
														.getString("address"));
										addressid = result_obj
												.getString("addressid");
									}

								}
							}
						} catch (Exception e) {
							// Parse errors or a null response leave the address as it was and show
							// the network-failure toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
