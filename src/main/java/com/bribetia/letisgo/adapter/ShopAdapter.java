/*
 * Binds ShopListBean shops to shop_item rows in a ListView: logo via the shared ImageLoader, shop
 * name, phone, and a location made of province and city. Rows are inflated once and reused through
 * a holder in the view tag, and each bind writes every field for the new position. The list is
 * held as any List implementation, not just ArrayList.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.ShopListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<ShopListBean> listItems;
	private ListView listview;
	private Context context;

	public ShopAdapter(Context cnt, List<ShopListBean> listItems, ListView listview) {
		context = cnt;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.listview = listview;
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
			convertView = listContainer.inflate(R.layout.shop_item,
					null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.shop_image);
			listItemView.address = (TextView) convertView
					.findViewById(R.id.shop_address);
			listItemView.phone = (TextView) convertView
					.findViewById(R.id.shop_phone);
			listItemView.shopname = (TextView) convertView
					.findViewById(R.id.shop_name);


			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 生成实体类对象存放数据
		ShopListBean bean = listItems.get(position);
		// 设置 TextView的值
		try {
			// The try keeps a loader failure to a printed stack trace, so the text fields below
			// still bind.
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Province and city are joined with no separator, e.g. "X" + "Y" shows "XY"; a null part
		// appears as "null".
		listItemView.address.setText(bean.getProvince() + bean.getCity());
		listItemView.phone.setText(bean.getPhone());
		listItemView.shopname.setText(bean.getShopname());

		return convertView;
	}

	/**
	 * Holder for the logo and three text views, cached in the row's tag.
	 */
	class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView shopname;
		public TextView address;
		public TextView phone;
	}
}
