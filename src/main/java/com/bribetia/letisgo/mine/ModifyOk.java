/*
 * Shows a confirmation screen; tapping its text starts AccountManager with CLEAR_TOP, so the
 * activities above an existing AccountManager in the task, including this one, are cleared.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.letisgo.R;

public class ModifyOk extends Activity {
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_modify_ok);

		text = (TextView) findViewById(R.id.modify_ok_text);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyOk.this, AccountManager.class);   
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
			}
		});
	}
}
