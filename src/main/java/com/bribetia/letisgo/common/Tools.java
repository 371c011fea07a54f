package com.bribetia.letisgo.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

public class Tools {

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void call(String phone, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Opens a map app at the given place, labelled with the address.
	 */
	public static void Navigation(double longitude, double latitude, Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
				+ "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")")));
	}

	/**
	 * Turns the HTML of a description into displayable text.
	 */
	public static CharSequence replaceString2(String html) {
		return Html.fromHtml(html);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return com.common.util.Tools.drawableToBitmap(drawable);
	}
}
