/*
 * Lists the type name of each TypeBean as a single text row in a ListView, using the
 * type__third_listview_item layout. Rows are inflated once and reused through a holder kept in the
 * view tag.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.TypeBean;

import java.util.ArrayList;

public class TypeThirdListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<TypeBean> listItems;
	private ListView listview;
	private Context context;

	public TypeThirdListViewAdapter(Context cnt, ArrayList<TypeBean> listItems,
			ListView listview) {
		context = cnt;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.listview = listview;
	}
	//获取list集合的数量
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TypeBean; callers read the bean from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 生成动态到哟的布局对象
			convertView = listContainer.inflate(R.layout.type__third_listview_item,
					null);
			listItemView = new ListItemView();
			listItemView.type = (TextView) convertView
					.findViewById(R.id.type_third_listview_text);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		String type = listItems.get(position).getTypename();
		// Reset on each bind, so a reused row never keeps the previous type's name.
		listItemView.type.setText(type);

		return convertView;
	}

	/**
	 * Holder with the row's only text view, stored in its tag.
	 */
	class ListItemView { // 自定义控件集合
		public TextView type;

	}

}
