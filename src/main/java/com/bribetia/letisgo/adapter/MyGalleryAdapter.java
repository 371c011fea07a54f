/*
 * Supplies gallery_item image views for a list of PictureModel pictures, loading each logo through
 * the shared ImageLoader. getCount reports the real number of pictures, while getView wraps the
 * position with a modulo, so any position past the end still maps to a picture. Views are reused
 * through a static holder kept in the tag.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.common.DetialGallery;
import com.bribetia.letisgo.model.PictureModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyGalleryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<PictureModel> picture;
	private DetialGallery Gallery;

	int location = 0;

	public MyGalleryAdapter(Context cnt, ArrayList<PictureModel> picture) {
		context = cnt;
		listContainer = LayoutInflater.from(context);
		this.picture = picture;
	}

	public int getCount() {
		return picture.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 生成动态到哟的布局对象
			convertView = listContainer.inflate(R.layout.gallery_item,
					null);
			listItemView = new ListItemView();
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.home_img);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

				// Wraps the index, e.g. position 7 with 3 pictures loads picture 1.
				String url = picture.get(position%picture.size()).getLogo();
				// A null or empty URL skips loading, and loader exceptions are only printed, so
				// the view is returned either way.
				if (url != null && !url.equals("")) {
					try {
						ImageLoader.getInstance().displayImage(url, listItemView.image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
		return convertView;
	}

	/**
	 * Static, so the holder keeps no reference to the adapter.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView image;
	}
}
