/*
 * Shows the bound payment account, name and city from Preferences and lets the user rebind after
 * confirming their password. Tapping bind_account shows the bind_layout overlay, and bind_close
 * hides it again. bind_pay compares the typed password with the stored one. On a match it opens
 * FanLi with request code 100; otherwise it shows the error hint. When any child returns result
 * code 1, the three fields are reloaded from Preferences.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Preferences;
import com.bribetia.letisgo.R;

public class BindAccount extends Activity {
	private LinearLayout back, bind_layout, bind_account;
	private RelativeLayout bind_close;
	private EditText bind_pwd;
	private Button bind_pay;
	private TextView name, city, toast, alipay_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bind_accout);
		back = (LinearLayout) findViewById(R.id.bind_accound_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		name = (TextView) findViewById(R.id.alipay_name);
		city = (TextView) findViewById(R.id.alipay_city);
		alipay_account = (TextView) findViewById(R.id.alipay_account);
		bind_layout = (LinearLayout) findViewById(R.id.bind_layout);
		toast = (TextView) findViewById(R.id.bind_toast);
		bind_close = (RelativeLayout) findViewById(R.id.bind_close);
		bind_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				bind_layout.setVisibility(View.GONE);
			}
		});
		// The empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the views underneath.
		bind_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		bind_pwd = (EditText) findViewById(R.id.bind_pwd);
		bind_pay = (Button) findViewById(R.id.bind_pay);
		alipay_account.setText(Preferences.getInstance(getApplicationContext())
				.getAlipay());
		name.setText(Preferences.getInstance(getApplicationContext()).getName());
		city.setText(Preferences.getInstance(getApplicationContext()).getCity());
		bind_account = (LinearLayout) findViewById(R.id.bind_account);
		bind_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bind_layout.setVisibility(View.VISIBLE);
			}
		});
		bind_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Exact string comparison with the stored password: an empty field matches only an
				// empty stored value.
				if (bind_pwd.getText().toString()
						.equals(Preferences.getInstance(
								getApplicationContext()).getPwd())) {

					Intent intent = new Intent(getApplicationContext(),
							FanLi.class);
					Bundle bundle = new Bundle();
					// FanLi receives flag "1" together with the stored name and city to prefill.
					bundle.putString("flag", "1");
					bundle.putString("name", Preferences.getInstance(
							getApplicationContext()).getName());
					bundle.putString("city", Preferences.getInstance(
							getApplicationContext()).getCity());
					intent.putExtras(bundle);

					startActivityForResult(intent, 100);
					// The error hint and overlay are hidden after a match, so reopening the
					// overlay starts without the old error.
					toast.setVisibility(View.GONE);
					bind_layout.setVisibility(View.GONE);
				} else {
					toast.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child that returns 1 triggers the reload.
		if (1 == resultCode) {
			city.setText(Preferences.getInstance(getApplicationContext())
					.getCity());
			alipay_account.setText(Preferences.getInstance(
					getApplicationContext()).getAlipay());
			name.setText(Preferences.getInstance(getApplicationContext())
					.getName());
		}
	}
}
