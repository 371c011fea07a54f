/*
 * Shows the agent's contact card: company name, contact person, phone and logo come from the
 * shared Preferences singleton, and the QR image URL comes from the launching Intent's "QRcode"
 * extra. Tapping the phone view dials the stored phone through Tools.call, tapping the address
 * view dials a fixed literal number, and the back view finishes the activity. Both images load
 * through the Universal Image Loader singleton, whose exceptions are caught and printed.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KHJL extends Activity {
	private TextView tv_company_name;
	private TextView tv_linkname;
	private RelativeLayout rl_linkname;
	private TextView tv_mobile;
	private TextView tv_address;
	private String linkname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_khjl);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_company_name.setText(Preferences.getInstance(getApplicationContext()).getAgentname());
		tv_linkname = (TextView) findViewById(R.id.tv_linkname);
		rl_linkname = (RelativeLayout) findViewById(R.id.rl_linkname);
		linkname = Preferences.getInstance(getApplicationContext()).getLinkman();
		// An empty stored contact name hides the whole row with INVISIBLE, so the row keeps its
		// space in the layout instead of collapsing.
		if (linkname.equals("")) {
			rl_linkname.setVisibility(View.INVISIBLE);
		} else {
			tv_linkname.setText(linkname);
		}
		
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_mobile.setText(Preferences.getInstance(getApplicationContext()).getPhone());
		tv_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is read again at tap time, so a value changed in Preferences after the
				// screen opened is the one dialed.
				Tools.call(Preferences.getInstance(getApplicationContext())
						.getPhone(),KHJL.this);
			}
		});
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.call("4001234567",KHJL.this);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KHJL.this.finish();
			}
		});
		
		ImageView img_logo=(ImageView) findViewById(R.id.img_logo);
		// Only a non-null logo URL reaches the loader; the stored value is read twice, once for
		// the check and once for loading.
		if(Preferences.getInstance(getApplicationContext())
				.getAgentLogo()!=null){
			try {
				ImageLoader.getInstance().displayImage(
						Preferences.getInstance(getApplicationContext())
								.getAgentLogo(), img_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
		
		ImageView img_code=(ImageView) findViewById(R.id.img_code);
		// If the Intent carries no extras, getExtras() returns null and the resulting exception is
		// caught below, leaving the QR view empty.
		try {
			ImageLoader.getInstance().displayImage(
					getIntent().getExtras().getString("QRcode"), img_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
