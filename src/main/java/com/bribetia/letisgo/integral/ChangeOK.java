/*
 * Shows a confirmation screen with three buttons. Two buttons return to IntegralActivity with the
 * same intent, carrying an int extra "flag" set to 4. The third opens JFDH.
 */
package com.bribetia.letisgo.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.JFDH;

public class ChangeOK extends Activity{
	private TextView ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_ok);
		ok = (TextView) findViewById(R.id.integral_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),IntegralActivity.class);
				// CLEAR_TOP finishes the activities stacked above an IntegralActivity already in
				// the task, so this screen is not left on the back stack when the user returns.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();    
				bundle.putInt("flag", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.continue_shopping).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),IntegralActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();    
				bundle.putInt("flag", 4);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.integral_order).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),JFDH.class);
				startActivity(intent);
			}
		});
	}
}
