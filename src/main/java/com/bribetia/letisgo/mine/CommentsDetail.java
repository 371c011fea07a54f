/*
 * Shows one message from the extras that Comments passes: title, info, time, and content, or fee
 * when content is null or empty. Each time the screen resumes, it sends the user id, the message
 * type and its id to the "CheckNews" interface. Only the response status is checked: a status
 * other than "0" is logged, and a parse or network failure shows a toast.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import org.json.JSONObject;

public class CommentsDetail extends Activity implements View.OnClickListener {

	private LinearLayout back;
	TextView textView3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_detail);
		initView();
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Needs launch extras; if getExtras() returns null, this call and the ones below throw.
		tv_title.setText(getIntent().getExtras().getString("title"));
		
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		textView3 = (TextView)findViewById(R.id.textView3);
		textView1.setText(getIntent().getExtras().getString("info"));
		
		// An empty content falls back to fee, so content "" with fee "5" shows "5".
		if(getIntent().getExtras().getString("content") != null && !getIntent().getExtras().getString("content").equals("")){
			textView3.setText(getIntent().getExtras().getString("content"));
		}else {
			textView3.setText(getIntent().getExtras().getString("fee"));
			
		}
		
		TextView textView2 = (TextView)findViewById(R.id.textView2);
		textView2.setText(getIntent().getExtras().getString("time"));
	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.about_back);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.about_back:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including when the user comes back from another app.
		CheckNews();
	}
	
	void CheckNews(){
		String method = "CheckNews";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" +Preferences.getInstance(getApplicationContext()).getUserid() );
		paramBuf.append("&").append("type=" + getIntent().getExtras().getString("type"));
		// Read from "new_id", the key Comments uses when it puts the message id.
		paramBuf.append("&").append("news_id=" + getIntent().getExtras().getString("new_id"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
}
