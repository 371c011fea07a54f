/*
 * Adapts a list of GalleryBean to a Gallery. Each position yields one ImageView that fills the
 * gallery cell, and the shared ImageLoader loads its picture from the bean's logo address. A view
 * the Gallery passes back is reused. getItem and getItemId both return the position, not the bean.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bribetia.letisgo.model.GalleryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Feeds the product picture gallery, one full-size picture per item.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GalleryBean> list;

	public GalleryAdapter(Context context, ArrayList<GalleryBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the index itself; a caller that wants the bean has to look it up in the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on any recycled view being one of this adapter's ImageViews.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// Called for reused views too, so a recycled view always gets the picture for its new
		// position.
		ImageLoader.getInstance().displayImage(list.get(position).getLogo(), image);
		return image;
	}
}
