/*
 * Feeds the category list from a LinkedList of TypeBean, one text row per entry. The row at
 * selectedPosition gets red text on white and each other row dark grey on light grey.
 * setSelectedPosition only stores the index, so callers must also call notifyDataSetChanged to
 * repaint.
 */
package com.bribetia.letisgo.type.second;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.TypeBean;

import java.util.LinkedList;

/**
 * The top categories, with the selected one highlighted.
 */
public class LeftViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LinkedList<TypeBean> list;
	private int selectedPosition;

	public LeftViewAdapter(Context context, LinkedList<TypeBean> list, int lastItem) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// lastItem sets the first highlight; an index outside the list highlights no row.
		selectedPosition = lastItem;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the index, not the bean; callers read the bean from their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.type_left_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.type_left_name);
		// get on a LinkedList walks the nodes, so each row costs time in proportion to its
		// position.
		name.setText(list.get(position).getTypename());
		boolean selected = position == selectedPosition;
		// Both colors are set on every call because a recycled row keeps the colors of the row it
		// last showed.
		name.setTextColor(selected ? Color.rgb(0xE0, 0x30, 0x30) : Color.rgb(0x33, 0x33, 0x33));
		convertView.setBackgroundColor(selected ? Color.WHITE : Color.rgb(0xEE, 0xEE, 0xEE));
		return convertView;
	}
}
