/*
 * Two standalone helpers: one strips a small set of characters from text, the other turns any
 * Drawable into a Bitmap.
 */
package com.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Tools {

	/**
	 * Drops quotes, angle brackets and backslashes from user text before it is sent.
	 */
	public static String replaceString(String str) {
		// The character class matches a single quote, a double quote, < , > or a backslash, so
		// "it's <b>" becomes "its b".
		return str.replaceAll("['\"<>\\\\]", "");
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap; any other drawable is painted onto a new
		// ARGB bitmap.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, so each side is held at 1 pixel or more,
		// because createBitmap rejects a size of zero or less.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
