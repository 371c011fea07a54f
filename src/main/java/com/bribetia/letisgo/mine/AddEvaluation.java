/*
 * Form for reviewing a product. The commit button checks that the text box is not empty, then
 * Comment sends the user id, product id, order id, URL-encoded text and star rating to the
 * "Comment" interface. On status "0" the screen returns result code 1 and closes with a thanks
 * toast. Other statuses are only logged, and a parse or request failure shows a network-error
 * toast.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddEvaluation extends Activity {

	private LinearLayout back;
	private TextView textview;
	private EditText edit;
	private RatingBar app_ratingbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_add_evaluation);
		back = (LinearLayout) findViewById(R.id.add_evaluation_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		app_ratingbar = (RatingBar) findViewById(R.id.app_ratingbar);
		edit = (EditText) findViewById(R.id.eva_edit);
		textview = (TextView) findViewById(R.id.add_commit);
		textview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only an exactly empty box is refused here; text made of spaces passes,
						// and Comment trims it before sending.
						if (edit.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(), "产品内容不能为空", Toast.LENGTH_SHORT).show();
						} else {
							Comment();
						}
					}
				});
	}
	
	void Comment(){
		String method = "Comment";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="	
				+ Preferences.getInstance(getApplicationContext()).getUserid()); 
		// productid and orderid are read from the launching intent's extras, so the caller must
		// put both; getExtras() returns null when the intent carries no extras.
		paramBuf.append("&").append("productid=" +getIntent().getExtras().getString("productid"));
		try {
			// UTF-8 is a standard charset on Java, so this encode call does not throw for it.
			paramBuf.append("&").append("content=" +URLEncoder.encode(edit.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The float rating is cast to int, which drops any fraction: 3.5 stars is sent as level=3.
		paramBuf.append("&").append("level=" +(int)app_ratingbar.getRating());
		paramBuf.append("&").append("orderid=" +getIntent().getExtras().getString("orderid"));
		// Each parameter is appended as "&key=value"; the review text is URL-encoded.
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Intent intent = new Intent();
								// Result code 1 tells a caller that started this screen for a
								// result that the server answered status "0".
								setResult(1, intent);
								finish();
								Toast.makeText(getApplicationContext(), "感谢评价", Toast.LENGTH_SHORT).show();
							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
