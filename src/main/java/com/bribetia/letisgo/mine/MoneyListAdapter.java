/*
 * Adapts a list of AmountModel cash records to the rows of a ListView, reusing row views through a
 * holder stored in each row's tag. Each row shows the amount, the creation time and a remittance
 * state taken from IsCheck. The fourth text view is hidden.
 */
package com.bribetia.letisgo.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.AmountModel;

import java.util.ArrayList;

public class MoneyListAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private ListView listview;
	/**
	 * Holds the caller's list object, not a copy, so the count and rows follow the caller's
	 * changes after notifyDataSetChanged.
	 */
	private ArrayList<AmountModel> listItems; // 数据集合
	private LayoutInflater listContainer; // 视图容器

	/**
	 * Caches the four TextViews of a row so that reused rows skip findViewById.
	 */
	class ListItemView { // 自定义控件集合
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
	
	}

	/**
	 * 实例化Adapter
	 */
	public MoneyListAdapter(Context cnt, ArrayList<AmountModel> listItems,ListView list1) {
		this.context = cnt;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		listview = list1;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView = null;
		// A null convertView means there is no row to reuse, so a new one is inflated and gets a
		// new holder as its tag. Otherwise the holder in the tag is reused.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listview_item, null);
			// 获取控件对象
			listItemView = new ListItemView();
			listItemView.text1 = (TextView) convertView
					.findViewById(R.id.item_text1);
			listItemView.text2 = (TextView) convertView
					.findViewById(R.id.item_text2);
			listItemView.text3 = (TextView) convertView
					.findViewById(R.id.item_text3);
			listItemView.text4 = (TextView) convertView
					.findViewById(R.id.item_text4);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字
		AmountModel model = listItems.get(position);

		listItemView.text1.setText(model.getAmount());
		listItemView.text2.setText(model.getCreateTime());
		// IsCheck "1" shows 已汇款; any other value, for example "0", shows 未汇款.
		if(model.getIsCheck().equals("1")){
			listItemView.text3.setText("已汇款");
		}else{
			listItemView.text3.setText("未汇款");
		}
		// Hidden on every bind, so a reused row never shows it.
		listItemView.text4.setVisibility(View.GONE);

		return convertView;
	}
}
