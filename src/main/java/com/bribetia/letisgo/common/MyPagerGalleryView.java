/*
 * Sets up a self-advancing picture pager through start. start fills ovalLayout with one dot per
 * picture and sets an adapter over either the URL list or the drawable ids. It then schedules
 * switcher, which moves the selection one step and reposts itself every switchTime ms until the
 * view leaves its window. Any selection change, from the timer or from a fling, repaints the dots
 * so that only the selected one uses focusedId. Taps reach MyOnItemClickListener with the
 * picture's position.
 */
package com.bribetia.letisgo.common;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A picture pager that moves to the next picture by itself, marks the current one in a row of dots
 * and reports a tap on a picture.
 */
public class MyPagerGalleryView extends DetialGallery {

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	private MyOnItemClickListener myOnItemClickListener;
	private LinearLayout ovalLayout;
	private int focusedId, normalId, switchTime;

	private final Runnable switcher = new Runnable() {
		public void run() {
			// The count check avoids a modulo by zero. With 3 pictures the selection goes 0, 1, 2,
			// then back to 0.
			if (getCount() > 0) {
				setSelection((getSelectedItemPosition() + 1) % getCount());
			}
			// Reposted unconditionally, so the cycle keeps running even while empty, until
			// removeCallbacks stops it.
			postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnItemClickListener != null) {
					myOnItemClickListener.onItemClick(position);
				}
			}
		});
		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// ovalLayout is null before start, which the loop condition covers. Each child is
				// cast to ImageView, and start adds only ImageViews after clearing the layout.
				for (int i = 0; ovalLayout != null && i < ovalLayout.getChildCount(); i++) {
					((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		myOnItemClickListener = listener;
	}

	/**
	 * Shows the pictures at urls (or, when urls is null, the drawables imageIds), switching every
	 * switchTime ms, with one dot per picture in ovalLayout.
	 */
	public void start(final Context context, final int[] imageIds, final ArrayList<String> urls, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// When urls is null, the count comes from imageIds, which must then be non-null.
		final int count = urls != null ? urls.size() : imageIds.length;
		// Clearing first means a repeated start call replaces the dots rather than adding a second
		// row.
		ovalLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(i == 0 ? focusedId : normalId);
			dot.setPadding(4, 0, 4, 0);
			ovalLayout.addView(dot);
		}
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return count;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Scale type and layout params are set again on reused views as well as new ones.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (urls != null) {
					ImageLoader.getInstance().displayImage(urls.get(position), image);
				} else {
					image.setImageResource(imageIds[position]);
				}
				return image;
			}
		});
		// Removing any pending switcher first stops repeated start calls from stacking timers,
		// which would shorten the interval.
		removeCallbacks(switcher);
		postDelayed(switcher, switchTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The posted Runnable would otherwise keep firing after the view is gone.
		removeCallbacks(switcher);
		super.onDetachedFromWindow();
	}
}
