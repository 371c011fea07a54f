/*
 * Fills a GridView with shops from HomeShopBean items, each cell showing the shop logo loaded
 * through the shared ImageLoader and the shop name. Cells are inflated once and reused through a
 * holder kept in the view tag, so every bind writes the fields again for the new position.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.HomeShopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodShopAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<HomeShopBean> listItems;
	private GridView gridview;
	private Context context;

	public GoodShopAdapter(Context cnt, ArrayList<HomeShopBean> listItems,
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
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 生成动态到哟的布局对象
			convertView = listContainer.inflate(R.layout.home_gridview_item3,
					null);
			listItemView = new ListItemView();
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.imageview);
			listItemView.productname = (TextView) convertView
					.findViewById(R.id.productname);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		HomeShopBean bean = listItems.get(position);
		// The logo value is used as the image URL.
		String imgUrl = bean.getLogo();

		// A null or empty URL skips loading, leaving the ImageView untouched, so a reused cell
		// keeps whatever picture it showed before.
		if (imgUrl != null && !imgUrl.equals("")) {
			try {
				// Any exception from the loader is printed and binding continues, so the shop name
				// is still set.
				ImageLoader.getInstance().displayImage(imgUrl, listItemView.image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		listItemView.productname.setText(bean.getShopName());
		
		
		return convertView;
	}

	/**
	 * Holder cached on the cell view to avoid repeated findViewById calls.
	 */
	class ListItemView { // 自定义控件集合
		public ImageView image;
		public TextView productname;
		public TextView fee;
	}
}
