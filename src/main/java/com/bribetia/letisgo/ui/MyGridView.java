package com.bribetia.letisgo.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that takes the full height of its rows, for use inside a ScrollView.
 */
public class MyGridView extends com.common.util.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
