package com.common.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a picture from a URL on a worker thread and keeps it in a shared cache. loadDrawable returns
 * the cached picture at once, or null and hands the picture to the callback on the main thread.
 */
public class AsyncImageLoader {

	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						drawable = new BitmapDrawable(context.getResources(), bitmap);
						synchronized (imageCache) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}
}
