/*
 * Offers fixed price ranges and saves the chosen bounds in Preferences as minimum and maximum fee
 * strings, then closes; an empty string is stored where a side is left open.
 */
package com.bribetia.letisgo.type;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.util.Preferences;
import com.bribetia.letisgo.R;

import java.util.ArrayList;

/**
 * 价格
 * 
 *
 */
public class Price extends Activity {

	private ArrayList<String> list = new ArrayList<String>();
	private ListView listview;

	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_price);
		
		back = (LinearLayout) findViewById(R.id.type_price_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each entry is either "全部", a "low-high" range or an open upper range, and onItemClick
		// parses the text to pick one of these three cases.
		list.add("全部");
		list.add("0-100");
		list.add("101-200");
		list.add("201-500");
		list.add("501-1000");
		list.add("1001-5000");
		list.add("5001-10000");
		list.add("10000以上");

		listview = (ListView) findViewById(R.id.price_listview);
		final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),R.layout.arrayadapter_item,R.id.type_item,list);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is "全部", so both bounds are cleared.
				if (position==0) {
					//小额
					Preferences.getInstance(getApplicationContext()).setMinFee("");
					//大额
					Preferences.getInstance(getApplicationContext()).setMaxFee("");
				}
				else if (list.get(position).contains("-")) {
					// Splits at the first hyphen: "101-200" has its hyphen at index 3, giving a
					// min of "101" and a max of "200".
					String str = list.get(position);
					//小额
					Preferences.getInstance(getApplicationContext()).setMinFee(str.substring(0, str.indexOf("-")));
					//大额
					Preferences.getInstance(getApplicationContext()).setMaxFee(str.substring(str.indexOf("-")+1, str.length()));
				}
				else {
					//小额
					Preferences.getInstance(getApplicationContext()).setMinFee("10000");
					//大额
					Preferences.getInstance(getApplicationContext()).setMaxFee("");
				}
				// All three branches reach this line, so any tap closes the screen after saving.
				finish();
			}
		});
	}
}
