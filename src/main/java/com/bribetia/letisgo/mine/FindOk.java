/*
 * Shows the outcome of a password flow, choosing its text and the next screen from the int "flag"
 * extra. With flag 1 it reports that a password was set and at once starts MainActivity with flag
 * 5. Otherwise it reports a recovered password and waits for a tap on text to go to LoginActivity.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;

public class FindOk extends Activity {
	private TextView text, textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mine_find_ok);

		this.text = (TextView) this.findViewById(R.id.find_ok_text);
		this.textview = (TextView) this.findViewById(R.id.find_ok_textview);
		// A missing extra reads as 0 through Bundle.getInt, so only an explicit 1 takes this
		// branch.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("flag") == 1) {
			this.textview.setText("设置密码成功");
			Intent intent = new Intent(this.getApplicationContext(),
					MainActivity.class);
			Bundle tBundle = new Bundle();
			tBundle.putInt("flag", 5);
			intent.putExtras(tBundle);
			// CLEAR_TOP removes the activities stacked above an existing instance of the target,
			// so the user does not return into the password screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		} else {
			this.textview.setText("找回密码成功");
			this.text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FindOk.this
							.getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					FindOk.this.startActivity(intent);
				}
			});
		}
	}
}
