package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * Turns a "yyyy-MM-dd" date into a short label such as "1月23日"; other text is returned as is.
	 */
	public static String getStr(String date) {
		try {
			return new SimpleDateFormat("M月d日", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Sets the list's height to the sum of its rows, so it shows fully inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
