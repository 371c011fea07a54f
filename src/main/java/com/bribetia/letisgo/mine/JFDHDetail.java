/*
 * Shows one score order whose id and status come from the launching intent's extras, and fills the
 * fields from the GetScoreOrderDetail reply. The status extra sets the status label and shows the
 * finish button only for status "2". That button calls ScoreOrderFinish, and a "0" reply sets
 * result code 1 and closes the screen, which makes JFDH reload its first page.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

public class JFDHDetail extends Activity {
	
	private TextView scoreno;
	private TextView fee;
	private TextView productname;
	private TextView count;
	private TextView name;
	private TextView phone;
	private TextView address;
	private TextView scorestatus;
	private TextView totalfee;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detail);
        
        this.findViewById(R.id.score_detail_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JFDHDetail.this.finish();
			}
		});
        
        // Must be found before initView, which sets the button's visibility.
        button = (Button) findViewById(R.id.score_finish_order);
        initView();
        getScoreOrderDetail();
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				scoreOrderFinish();
			}
		});
	}
	
	private void initView() {
		scoreno = (TextView)findViewById(R.id.scoreno);
		totalfee = (TextView)findViewById(R.id.total_fee);
		fee = (TextView)findViewById(R.id.product_fee);
		productname = (TextView)findViewById(R.id.score_product);
		count = (TextView)findViewById(R.id.score_count);
		name = (TextView)findViewById(R.id.score_linkname);
		phone = (TextView)findViewById(R.id.score_phone);
		address = (TextView)findViewById(R.id.score_address);
		scorestatus = (TextView)findViewById(R.id.score_status);
		
		// The launching intent must carry extras with "orderstatus". Any value other than "1", "2"
		// or "3" leaves the label and button as the layout defines them.
		String status = getIntent().getExtras().getString("orderstatus");
		if(status.equals("1")){
			scorestatus.setText("未发货");
			button.setVisibility(View.GONE);
		}else if(status.equals("2")){
			scorestatus.setText("已发货");
			button.setVisibility(View.VISIBLE);
		}else if(status.equals("3")){
			scorestatus.setText("已确认");
			button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends only the order id. On status "0" it fills the text views from the first entry of the
	 * result array; any other status is only logged.
	 */
	void getScoreOrderDetail() {

		String method = "GetScoreOrderDetail";
	
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("orderid=" + getIntent().getExtras().getString("orderid"));

		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());

							String status = jsonObject.getString("status");

							if (!"0".equals(status)) {
								android.util.Log.d("", "获取数据失败！status = "
										+ status);
							} else {
								// Only the first entry is used; an empty array throws and shows
								// the failure toast.
								JSONObject resultJsonObject = jsonObject.getJSONArray("result").getJSONObject(0);

								scoreno.setText(resultJsonObject.getString("orderno"));
								// Both the total and the product fee show the same totalscore
								// value.
								totalfee.setText(resultJsonObject.getString("totalscore"));
								fee.setText(resultJsonObject.getString("totalscore"));
								productname.setText(resultJsonObject.getString("productname"));
								// The count is shown with a fixed prefix, so 2 books displays as
								// the prefix followed by 2.
								count.setText("数量:"+resultJsonObject.getString("bookcount"));
								name.setText(resultJsonObject.getString("linkman"));
								phone.setText(resultJsonObject.getString("phone"));
								address.setText(resultJsonObject.getString("address"));
							}

						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(),"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	
	}
	
	/**
	 * Confirms receipt for this order with the user id. On success it returns result code 1 to the
	 * caller and finishes.
	 */
	void scoreOrderFinish() {

		String method = "ScoreOrderFinish";
	
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("orderid=" + getIntent().getExtras().getString("orderid"));

		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());

							String status = jsonObject.getString("status");

							if (!"0".equals(status)) {
								android.util.Log.d("", "获取数据失败！status = "
										+ status);
							} else {
								Toast.makeText(getApplicationContext(), "确认收货成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// Result code 1 is the value JFDH's onActivityResult checks;
								// setResult comes before finish so the code is delivered when the
								// screen closes.
								setResult(1, intent);
								finish();
							}

						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(),"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	
	}
	
	public void onResume() {
    	super.onResume();
    	// Analytics session calls, paired with the one in onPause.
    	MobclickAgent.onResume(this);
    }
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
	
}
