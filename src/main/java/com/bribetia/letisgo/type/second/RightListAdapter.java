/*
 * Binds each SubTypeBean of an ArrayList to one row, with the logo loaded by ImageLoader and the
 * name and memo as text. The list is held by reference, so the caller's later changes appear after
 * notifyDataSetChanged.
 */
package com.bribetia.letisgo.type.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.SubTypeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The subtypes of one category: logo, name and memo. A null entry gives an empty row.
 */
public class RightListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SubTypeBean> list;

	public RightListAdapter(Context context, ArrayList<SubTypeBean> list, int typePosition) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the index, not the bean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.type_right_item, null);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.type_right_logo);
		TextView name = (TextView) convertView.findViewById(R.id.type_right_name);
		TextView memo = (TextView) convertView.findViewById(R.id.type_right_memo);
		SubTypeBean bean = list.get(position);
		// Every view is cleared here; otherwise a recycled row would keep the previous bean's logo
		// and text.
		if (bean == null) {
			logo.setImageDrawable(null);
			name.setText("");
			memo.setText("");
		} else {
			// The image loads in the background into the reused view, so a slow load can arrive
			// after the row has scrolled.
			ImageLoader.getInstance().displayImage(bean.getLogo(), logo);
			name.setText(bean.getSubtypename());
			memo.setText(bean.getMemo());
		}
		return convertView;
	}
}
