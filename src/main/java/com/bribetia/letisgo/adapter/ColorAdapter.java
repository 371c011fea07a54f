/*
 * Shows ColorBean names in grid_item cells of a GridView and gives one cell the selected
 * background. The caller chooses that cell through setSelectedPosition; since only getView reads
 * the stored position, the grid must be redrawn (for example through notifyDataSetChanged) before
 * the change is visible. Rows are inflated once and then reused through a holder kept in each
 * view's tag.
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
import com.bribetia.letisgo.model.ColorBean;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<ColorBean> listItems;
	private GridView gridview;
	private Context context;
	/**
	 * -1 matches no position, so no cell is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	
	public ColorAdapter(Context cnt, ArrayList<ColorBean> listItems,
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
			listItemView.colorname = (TextView) convertView
					.findViewById(R.id.select_tetview);
		 	convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 生成实体类对象存放数据
		ColorBean bean = listItems.get(position);
		// 设置 TextView的值
		listItemView.colorname.setText(bean.getColorname());
		// Both branches set a background so a recycled cell that was selected before is reset to
		// the normal look.
		if (selectedPosition == position) {  
            //选中项的背景  
			listItemView.colorname.setBackgroundResource(R.drawable.selected_btn);  
        } else {  
        	listItemView.colorname.setBackgroundResource(R.drawable.select_btn);  
        } 		 
		return convertView;
	}

	/**
	 * Only stores the index; it does not trigger a redraw.
	 */
	public void setSelectedPosition(int position) {  
        this.selectedPosition = position;  
    }
	class ListItemView { // 自定义控件集合
		public TextView colorname;
	}
}
