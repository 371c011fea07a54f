/*
 * Shows the logo of each OrderDetailBean as an image-only cell in a GridView, loaded through the
 * shared ImageLoader; no text is bound. Cells are inflated once and reused through a holder kept
 * in the view tag.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.OrderDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<OrderDetailBean> listItems;
	private GridView gridview;
	private Context context;

	public GridAdapter(Context cnt, ArrayList<OrderDetailBean> listItems,
			GridView gridview) {
		context = cnt;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.gridview = gridview;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// Returns the position, not the OrderDetailBean; callers look the bean up in their own
		// list.
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 生成动态到哟的布局对象
			convertView = listContainer.inflate(R.layout.gridview_item, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.gridview_image);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		OrderDetailBean bean = listItems.get(position);
		String imgUrl = bean.getLogo();

		// The URL is passed without a null, empty or exception check.
		ImageLoader.getInstance().displayImage(imgUrl, listItemView.logo);

		return convertView;
	}

	/**
	 * Holds the single image view so reused cells need no lookup.
	 */
	class ListItemView { // 自定义控件集合
		public ImageView logo;
	}
}
