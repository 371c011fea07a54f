/*
 * Binds IntegeralBean points-exchange items to home_integral_item cells in a GridView: logo,
 * product name, points cost and how many have been exchanged. Cells are inflated once and reused
 * through a holder in the view tag, and the image is requested only after all text is set.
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
import com.bribetia.letisgo.model.IntegeralBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IntegralAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<IntegeralBean> listItems;
	private GridView gridview;
	private Context context;

	public IntegralAdapter(Context cnt, ArrayList<IntegeralBean> listItems,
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
			convertView = listContainer.inflate(R.layout.home_integral_item,
					null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.imageview);
			listItemView.productname = (TextView) convertView
					.findViewById(R.id.productname);
			listItemView.score = (TextView) convertView
					.findViewById(R.id.score);
			listItemView.count = (TextView) convertView
					.findViewById(R.id.count);


			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		IntegeralBean bean = listItems.get(position);
		// 设置 TextView的值
		listItemView.score.setText(bean.getScore());
		listItemView.productname.setText(bean.getProductname());
		// This call replaces the score set just before it, so the visible text carries the suffix,
		// e.g. score "200" shows "200分".
		listItemView.score.setText(bean.getScore() + "分");
		// e.g. salecount 5 shows "已兑换:5件"; a null count would show as "null" inside the text.
		listItemView.count.setText("已兑换:"+bean.getSalecount()+"件");

		
		// The logo URL goes to the loader without a null or empty check.
		ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
		return convertView;
	}

	/**
	 * Holder for the four bound views, kept in the cell's tag.
	 */
	class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView productname;
		public TextView score;
		public TextView count;
	}
}
