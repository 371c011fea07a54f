/*
 * Binds NewProBean products to home_gridview_item2 grid cells: image, name, sale price, a
 * struck-through market price, sales count, and a label shown only when isselfpro is "1". Cells
 * are inflated once and reused through a holder in the view tag, so each field, including the
 * label's visibility, is rewritten on every bind to clear what the previous product left behind.
 */
package com.bribetia.letisgo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.NewProBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private ArrayList<NewProBean> listItems;
	private GridView gridview;
	private Context context;

	public HotAdapter(Context cnt, ArrayList<NewProBean> listItems,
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
			convertView = listContainer.inflate(R.layout.home_gridview_item2,
					null);
			listItemView = new ListItemView();
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.hot_imageview);
			listItemView.productname = (TextView) convertView
					.findViewById(R.id.hot_productname);
			listItemView.fee = (TextView) convertView
					.findViewById(R.id.hot_fee);
			listItemView.price = (TextView) convertView
					.findViewById(R.id.hot_yuanjia);
			listItemView.sells = (TextView) convertView
					.findViewById(R.id.hot_sells);
			
			listItemView.typelist_isselfpro = (TextView) convertView
					.findViewById(R.id.typelist_isselfpro);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// This runs on every bind, so the market price always renders crossed out. The strike
		// flag is added to the paint's own flags, which keep anti-aliasing.
		listItemView.price.getPaint().setFlags(
				listItemView.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// 生成实体类对象存放数据
		NewProBean bean = listItems.get(position);

		// The market fee gets the yuan sign in front, e.g. "99" shows "￥99"; a null fee would show
		// as "￥null" through string concatenation.
		listItemView.price.setText("￥" + bean.getMarketfee());

		// The logo URL goes to the loader without a null or empty check.
		ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
		// 设置 TextView的值
		listItemView.productname.setText(bean.getProductname());
		// Wraps the count in fixed text, e.g. salecount 12 shows "销量:12件".
		listItemView.sells.setText("销量:" + bean.getSalecount() + "件");
		// Sale price is shown as given, with no currency prefix.
		listItemView.fee.setText(bean.getSalefee());
		
		
		// The null check comes first so a missing flag hides the label instead of failing; GONE
		// also frees the label's space in the cell.
		if(bean.getIsselfpro()!=null&&bean.getIsselfpro().equals("1")){
			listItemView.typelist_isselfpro.setText("自营");
			listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
		}else{
			listItemView.typelist_isselfpro.setVisibility(View.GONE);
		}
		return convertView; 
	}

	/**
	 * Holder with one view per bound field, stored in the cell's tag.
	 */
	class ListItemView { // 自定义控件集合
		public ImageView image;
		public TextView productname;
		public TextView fee;
		public TextView sells;
		public TextView price;
		public TextView typelist_isselfpro;
	}
}
