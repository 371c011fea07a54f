/*
 * Collects a feedback category and free text, then submits them with the stored user id to the
 * "FeedBack" interface through HttpUtils.accessInterface. Tapping the type label opens a list
 * dialog, and the choice fills both the label and backtype. Tapping ok builds the query string in
 * feedBack. The activity closes when the server reports success, with a thank-you toast, or when
 * the back layout is tapped.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBack extends Activity implements OnClickListener {
	private TextView ok, type;
	private LinearLayout back;
	private EditText content;
	/**
	 * Holds the chosen index into types as a string, e.g. "2" for the third entry. It stays empty
	 * if the user never picks a type, and is sent as it is.
	 */
	String backtype = "";
	String[] types = { "功能意见", "界面意见", "您的新需求", "操作意见", "流量问题", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
		
		this.ok = (TextView) this.findViewById(R.id.feed_ok);
		this.content = (EditText) this.findViewById(R.id.feed_content);
		this.type = (TextView) this.findViewById(R.id.fee_type);
		this.type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FeedBack.this)
						.setTitle("请选择反馈类型")
						.setNegativeButton("确定", null)
						.setItems(types, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichPlace) {
								type.setText(types[whichPlace]);
								// Sends the position rather than the label text, so the server
								// receives a number from 0 to 5.
								backtype = whichPlace + "";
							}
						}).show();
			}
		});
		this.ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FeedBack.this.feedBack();
			}
		});
		this.initView();
	}

	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.feedback_back);
		// The activity itself handles this click through onClick below, while type and ok use
		// anonymous listeners.
		back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	void feedBack() {
		String method = "FeedBack";
		StringBuffer paramBuf = new StringBuffer();
		// An empty stored user id is sent as userid=0, so the parameter is always present. Each
		// pair is prefixed with "&", giving e.g. "&userid=15&backtype=1&content=...".
		if (!Preferences.getInstance(this.getApplicationContext()).getUserid()
				.equals("")) {
			paramBuf.append("&").append(
					"userid="
							+ Preferences.getInstance(
									this.getApplicationContext()).getUserid());
		} else {
			paramBuf.append("&").append("userid=0");
		}
		paramBuf.append("&").append("backtype=" + this.backtype);
		try {
			// The text is trimmed and URL-encoded as UTF-8, so Chinese characters and separators
			// such as "&" cannot split the query. If the encoding were unsupported, the content
			// pair would be left out.
			paramBuf.append("&").append(
					"content=" + URLEncoder.encode(this.content.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {

						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// Only status "0" counts as success. Any other status is only logged,
							// and the screen stays open for another attempt.
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							} else {
								FeedBack.this.finish();
								Toast.makeText(
										getApplicationContext(), "感谢您的意见",
										Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							// A reply that is not JSON or lacks "status" ends here with a
							// network-failure toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
