/*
 * Binds AddressBean entries to address_item rows in a ListView, showing contact, phone and a full
 * address joined from province, city, region and street. Each row's edit icon opens EditAddress
 * with every field of that row's bean as extras, plus a "str" extra chosen by whether the static
 * flag is set. A check mark follows the bean's own select marker, unless the static isSelected
 * list holds a position, in which case its first entry decides instead. Both statics are shared by
 * all instances, and each constructor call replaces isSelected with an empty list.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.L;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.EditAddress;
import com.bribetia.letisgo.model.AddressBean;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<AddressBean> listItems;
	private ListView listview;
	private Context context;
	/**
	 * Shared across instances so other screens can set the chosen row; getView reads only element
	 * 0.
	 */
	public static ArrayList<Integer> isSelected;
	/**
	 * Any non-null value, even an empty string, makes the edit intent carry str "1"; null gives
	 * "0".
	 */
	public static String flag;

	public static String getFlag() {
		return flag;
	}

	public static void setFlag(String flag) {
		AddressAdapter.flag = flag;
	}

	public AddressAdapter(Context cnt, ArrayList<AddressBean> listItems,
			ListView listview) {
		context = cnt;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.listview = listview;
		// Resets the shared selection, so creating a new adapter clears a selection set by an
		// earlier one.
		isSelected = new ArrayList<Integer>();
	}

	public static ArrayList<Integer> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(ArrayList<Integer> isSelected) {
		AddressAdapter.isSelected = isSelected;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// Returns the position itself, not the bean; callers must index their own list to get the
		// data.
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 生成动态到哟的布局对象
			convertView = listContainer.inflate(R.layout.address_item, null);
			listItemView = new ListItemView();
			listItemView.linkman = (TextView) convertView
					.findViewById(R.id.address_linkname);
			listItemView.phone = (TextView) convertView
					.findViewById(R.id.address_phone);
			listItemView.detail = (TextView) convertView
					.findViewById(R.id.detail);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.address_edit);
			listItemView.gou = (ImageView) convertView
					.findViewById(R.id.address_gou);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.delete_btn = (Button) convertView
				.findViewById(R.id.delete_btn);

		// 生成实体类对象存放数据
		final AddressBean bean = listItems.get(position);

		// 设置 TextView的值
		listItemView.linkman.setText(bean.getLinkman());
		listItemView.phone.setText(bean.getPhone());
		// Parts are joined with no separator, e.g. "A" + "B" + "C" + "D" shows "ABCD".
		listItemView.detail.setText(bean.getProvincename()
				+ bean.getCityname() + bean.getRegionname()
				+ bean.getAddress());
		listItemView.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, EditAddress.class);
				// Needed because the stored context may not be an Activity, and starting an
				// activity from a non-activity context requires a new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("addressid", bean.getAddressid());
				i.putExtra("provinceid", bean.getProvinceid());
				i.putExtra("provincename", bean.getProvincename());
				i.putExtra("linkman", bean.getLinkman());
				i.putExtra("phone", bean.getPhone());
				i.putExtra("cityid", bean.getCityid());
				i.putExtra("cityname", bean.getCityname());
				i.putExtra("regionid", bean.getRegionid());
				i.putExtra("regionname", bean.getRegionname());
				i.putExtra("address", bean.getAddress());
				L.d("flag" + getFlag());
				if (getFlag() != null) {
					i.putExtra("str", "1");
				} else {
					i.putExtra("str", "0");
				}

				context.startActivity(i);
			}
		});
		// The bean's marker is checked first; anything other than "1" uses INVISIBLE, so the row
		// keeps the icon's space.
		if (bean.getIsselect().equals("1")) {
			listItemView.gou.setVisibility(View.VISIBLE);
		} else {
			listItemView.gou.setVisibility(View.INVISIBLE);
		}
		// A non-empty isSelected overrides the bean marker: with isSelected = [2] only row 2 shows
		// the check, even on rows whose bean says "1".
		if (isSelected.size() != 0) {
			if (isSelected.get(0).intValue() == position) {
				listItemView.gou.setVisibility(View.VISIBLE);
			} else {
				listItemView.gou.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Holder stored in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ListItemView { // 自定义控件集合
		public TextView linkman;
		public TextView phone;
		public TextView detail;
		Button delete_btn;
		public ImageView image;
		public ImageView gou;
	}
}
