/*
 * Confirmation screen whose text, when tapped, returns the user to AccountManager.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.letisgo.R;

public class BindOk extends Activity {
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bind_ok);
		text = (TextView) findViewById(R.id.bind_ok_text);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), AccountManager.class); 
				// CLEAR_TOP finishes the activities above an existing AccountManager in the task
				// instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

}
