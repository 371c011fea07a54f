package com.bribetia.letisgo.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop pictures on the shop page.
 */
public class ShopDetialGallery extends DetialGallery {

	public ShopDetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
