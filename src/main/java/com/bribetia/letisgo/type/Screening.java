/*
 * Compound view that inflates the screening panel, shows the address, price and brand labels, and
 * opens Address, Price or a brand list when one of the three rows is tapped. Two toggles write "1"
 * or a reset value into static string fields that other code can read. The chosen province, price
 * and brand are saved to Preferences by the opened activities, not by this view.
 */
package com.bribetia.letisgo.type;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.zcw.togglebutton.ToggleButton;

public class Screening extends RelativeLayout implements View.OnClickListener {

	private LinearLayout layout4, layout5, layout6 ;
	/**
	 * Static, so each newly built Screening replaces the views that every other class reaches
	 * through these fields.
	 */
	public static TextView address, price, brand;
	Intent intent;
	YouOGouApplication application;
	public static TextView ok, recover;
	public static ToggleButton togglebutton, togglebutton2;
	/**
	 * Set to "1" when the first toggle is on and back to "" when it is off.
	 */
	public static String isdeliveryfeefree = "";// 是否免运费
	public static String remaincount  = "";// 是否有货
	/**
	 * Set by the second toggle, "1" when on and "0" when off; it stays "" until that toggle is
	 * first changed.
	 */
	public static String isselfproshow = "";
	
	public Screening(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_screening, this);

		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);

		address = (TextView) findViewById(R.id.screening_address);// 选择地址
		price = (TextView) findViewById(R.id.screening_price);// 选择价格
		brand = (TextView) findViewById(R.id.screening_brand);// 选择品牌
		ok = (TextView) findViewById(R.id.ok);
		recover = (TextView) findViewById(R.id.recover);

		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
  
		address.setText("全部"); 
		brand.setText("全部"); 
		price.setText("全部"); 

		togglebutton = (ToggleButton) findViewById(R.id.togglebutton);
		togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					isdeliveryfeefree = "1";
				} else {
					isdeliveryfeefree = "";
				}
			}
		});
		
		togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);
		togglebutton2.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					isselfproshow = "1";
				} else {
					isselfproshow = "0";
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the three row layouts are registered with this listener, so no other ids arrive
		// here.
		switch (v.getId()) {
		
		case R.id.layout4:// 地址

			// Started with startActivity, so the Address screen reports back only through
			// Preferences.
			intent = new Intent(getContext(), Address.class);
			getContext().startActivity(intent);

			break;

		case R.id.layout5:// 价格

			intent = new Intent(getContext(), Price.class);
			getContext().startActivity(intent);

			break;

		case R.id.layout6:// 品牌

			// Goes straight to the brand list of the type in YouOGouApplication; with no type yet,
			// the brand types are listed first. The RESULT_OK is ignored here.
			intent = new Intent(getContext(), YouOGouApplication.getTypeID() == null
					? BrandTypeOneActivity.class : BrandTypeTwoActivity.class);
			getContext().startActivity(intent);

			break;


		}

	}

}
