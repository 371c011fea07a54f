/*
 * Account menu screen where each row opens another screen. The basic info, dzgl and mmxg rows
 * first check that Preferences holds a user id, and show a login toast when it is empty. The
 * flzh22 row picks its target screen by whether an Alipay value is stored. Back returns result
 * code 5 before finishing. Every creation also writes tag "0" to Preferences.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.mobclick.android.MobclickAgent;

public class AccountManager extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private LinearLayout basic_info, rebate_account, modify_password, address_manager;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_account_manager);
		Preferences.getInstance(getApplicationContext()).setTag("0");
		initView();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.account_manager_back);
		back.setOnClickListener(this);
		basic_info = (LinearLayout) findViewById(R.id.basic_info);
		basic_info.setOnClickListener(this);
		rebate_account = (LinearLayout) findViewById(R.id.flzh22);
		rebate_account.setOnClickListener(this);
		modify_password = (LinearLayout) findViewById(R.id.mmxg);
		modify_password.setOnClickListener(this);
		address_manager = (LinearLayout) findViewById(R.id.dzgl);
		address_manager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manager_back:
			intent = new Intent();
			// A caller that started this screen for a result receives code 5 with an empty intent
			// in its onActivityResult.
			setResult(5, intent);
			finish();
			break;
		// 基本信息
		case R.id.basic_info:
			// When the stored user id is an empty string, only the login toast appears and no
			// screen opens; the dzgl and mmxg cases repeat this check.
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(AccountManager.this, BasicInfo.class);
				startActivity(intent);
			}
			break;
		// 地址管理
		case R.id.dzgl:
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(AccountManager.this, AddressManager.class);
				startActivity(intent);
			}
			break;
		// 密码修改
		case R.id.mmxg:
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(AccountManager.this, ModifyPassword.class);
				startActivity(intent);
			}
			break;
		// 返利账号
		case R.id.flzh22:
			// This row has no login check: an empty Alipay value opens FanLi, and any other value
			// opens BindAccount.
			if (Preferences.getInstance(getApplicationContext()).getAlipay().equals("")) {
				intent = new Intent(AccountManager.this, FanLi.class);
				startActivity(intent);
			} else {
				intent = new Intent(AccountManager.this, BindAccount.class);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause report to MobclickAgent in pairs.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
