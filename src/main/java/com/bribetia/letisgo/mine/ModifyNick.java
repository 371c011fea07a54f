/*
 * Edits the user's nickname and saves it together with the rest of the profile. The confirm button
 * rejects blank input, then sends EditUserInfo with user id, sex, name, birthday and QQ from
 * Preferences and the nickname from the field. On status "0" the nickname is written to
 * Preferences, result code 11 is returned and the activity finishes. Failures re-enable the button
 * and keep the screen open.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ModifyNick extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private Button ok;
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_modify_nickname);
		initView();
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.scanf_nick);

		back = (LinearLayout) findViewById(R.id.modify_nick_back);
		back.setOnClickListener(this);

		ok = (Button) findViewById(R.id.nick_ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modify_nick_back:
			finish();
			break;
		case R.id.nick_ok:
			// Whitespace-only input is rejected because the text is trimmed before the comparison.
			if (edit.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				editInfo();
			}
			break;
		case R.id.ll_birthday: {
			Intent intent = new Intent(getApplicationContext(), BabyWheelViewDateActivity.class);
			startActivityForResult(intent, 8);
			break;
		}
		}
	}

	void editInfo() {
		// Prevents duplicate submissions while the request is in flight; the failure branches
		// restore clickability, and success finishes the activity.
		ok.setClickable(false);
		String method = "EditUserInfo";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("sex=" + Preferences.getInstance(getApplicationContext()).getSex());
		try {
			// The nickname is trimmed and then UTF-8 URL-encoded, e.g. "Tom Lee" becomes "Tom+Lee"
			// in the query.
			paramBuf.append("&").append("nickname=" + URLEncoder.encode(edit.getText().toString().trim(), "UTF-8"));
			paramBuf.append("&").append("name=" + URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getFullName(), "UTF-8"));
			paramBuf.append("&").append("birthday=" + URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getBirthday(), "UTF-8"));
			paramBuf.append("&").append("QQ=" + URLEncoder.encode(Preferences.getInstance(getApplicationContext()).getQQ(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// A status other than "0" logs the value and returns, so nothing is stored
					// locally.
					if (!"0".equals(status)) {
						Log.d("", "获取数据失败！status = " + status);
						ok.setClickable(true);
						return;
					}
					// Reads the field again without trim(), so the saved value may keep
					// surrounding spaces that the request omitted.
					Preferences.getInstance(getApplicationContext()).setNickname( edit.getText().toString());
					Intent intent = new Intent();
					setResult(11, intent);
					finish();
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					ok.setClickable(true);
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
