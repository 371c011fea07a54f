package com.bribetia.letisgo.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The product pictures on the product page.
 */
public class ProductDetailGallery extends DetialGallery {

	public ProductDetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
