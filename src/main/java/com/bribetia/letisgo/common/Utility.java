/*
 * Passes the list view on to the com.common.util helper of the same name.
 */
package com.bribetia.letisgo.common;

import android.widget.ListView;

public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		com.common.util.Utility.setListViewHeightBasedOnChildren(listView);
	}
}
