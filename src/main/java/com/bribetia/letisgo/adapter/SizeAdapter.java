/*
 * Shows SizeBean names in grid_item cells of a GridView and gives one cell the selected
 * background. The caller sets that cell through setSelectedPosition; only getView reads it, so the
 * grid must be redrawn before the highlight moves. Rows are inflated once and reused through a
 * holder kept in the view tag.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.SizeBean;

import java.util.ArrayList;

public class SizeAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<SizeBean> listItems;
	private GridView gridview;
	private Context context;
	/**
	 * -1 matches no position, so no size is highlighted at first.
	 */
	private int selectedPosition = -1;

	public SizeAdapter(Context cnt, ArrayList<SizeBean> listItems,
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
			convertView = listContainer.inflate(R.layout.grid_item, null);
			listItemView = new ListItemView();
			listItemView.sizename = (TextView) convertView
					.findViewById(R.id.select_tetview);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		SizeBean bean = listItems.get(position);
		// 设置 TextView的值
		listItemView.sizename.setText(bean.getSizename());
		// Both branches set a background so a recycled cell that was selected earlier is reset.
		if (selectedPosition == position) {
			// 选中项的背景
			listItemView.sizename
					.setBackgroundResource(R.drawable.selected_btn);
		} else {
			listItemView.sizename.setBackgroundResource(R.drawable.select_btn);
		}
		return convertView;
	}

	/**
	 * Stores the index only; no redraw happens here.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	class ListItemView { // 自定义控件集合
		public TextView sizename;
	}
}
