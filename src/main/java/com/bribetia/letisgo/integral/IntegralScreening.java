/*
 * A RelativeLayout that inflates integral_screening into itself and keeps references to its
 * recover and ok text views and its list view.
 */
package com.bribetia.letisgo.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetia.letisgo.R;

public class IntegralScreening extends RelativeLayout implements View.OnClickListener {

	ListView listview;
	/**
	 * Static, so each new instance replaces them and other classes reach the buttons of the most
	 * recently built view.
	 */
	public static TextView recover, ok;

	public IntegralScreening(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.integral_screening, this);
		recover = (TextView) findViewById(R.id.recover);
		ok = (TextView) findViewById(R.id.ok);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
	}
}
