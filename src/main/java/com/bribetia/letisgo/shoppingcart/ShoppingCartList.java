/*
 * Lists the cart entries held in the application-wide list, re-reading it on every onResume so
 * that a memo saved in AddMemoActivity shows on return. Each row shows image, name, "x" plus
 * count, total price and memo text. Tapping a row's memo view starts AddMemoActivity for a result
 * with that row's position, cart id and memo. onResume and onPause also report to MobclickAgent.
 */
package com.bribetia.letisgo.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.util.tools.SimUtils;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.model.ShoppingCartBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingCartList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoppingcart_list);	
		application = (YouOGouApplication) getApplication();
		
		findViewById(R.id.shoppingcart_list_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.shoppingcart_listview);
		
	}

	private ListView listview;
	YouOGouApplication application;
	@Override
	public void onResume(){
		super.onResume();    
	    // The empty list is replaced at once by getList; the adapter wraps that list, so getCount
	    // follows its size.
	    ArrayList<ShoppingCartBean> list  = new ArrayList<ShoppingCartBean>();
	    list = application.getList();
		// A new adapter is set on each resume so that changes in the shared list appear.
		ShoppingCartListAdapter adapter = new ShoppingCartListAdapter(getApplicationContext(),list,listview);
		listview.setAdapter(adapter);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	class ShoppingCartListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private ListView listview;
		private ArrayList<ShoppingCartBean> listItems;

		public ShoppingCartListAdapter(Context cnt,ArrayList<ShoppingCartBean> listItems,ListView listview){
			this.context=cnt;
			listContainer=LayoutInflater.from(context);
			this.listItems=listItems;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// On first inflate the view holder is stored as the tag and reused afterwards, so each
			// row view runs its findViewById calls only once.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.shoppingcart_list_item,null);
				listItemView = new ListItemView();
				listItemView.logo = (ImageView) convertView.findViewById(R.id.shopping_list_item_image);
				listItemView.productname = (TextView) convertView.findViewById(R.id.shopping_list_item_productname);
				listItemView.count = (TextView) convertView.findViewById(R.id.shopping_list_item_count);
				listItemView.price = (TextView)convertView.findViewById(R.id.shopping_list_item_price);
				listItemView.memo = (TextView)convertView.findViewById(R.id.memo);
				listItemView.content = (TextView)convertView.findViewById(R.id.content);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			final ShoppingCartBean bean = listItems.get(position);
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
			listItemView.productname.setText(bean.getProductname());
			listItemView.count.setText("x" + bean.getCount());
			// The price is unit price times count; for example, a sale fee of 12.5 and a count of
			// 3 pass 37.5 to SimUtils.decimal.
			listItemView.price.setText("￥" + SimUtils.decimal(Float.valueOf(bean.getSale_fee()) * Integer.valueOf(bean.getCount())));
			listItemView.content.setText(bean.getMemo());
			// The listener is set again on every bind, so a recycled view always opens its current
			// position and bean.
			listItemView.memo.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ShoppingCartList.this.getApplicationContext(), AddMemoActivity.class);
					Bundle bundle  = new Bundle() ;
					bundle.putInt("position", position);
					bundle.putString("cartid", bean.getCartid());
					bundle.putString("memo", bean.getMemo());
					intent.putExtras(bundle);
					// Request code 100 is not checked in onActivityResult; the refresh depends on
					// onResume.
					ShoppingCartList.this.startActivityForResult(intent,100);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views so they are looked up once per inflated row.
		 */
		class ListItemView { // 自定义控件集合
			public ImageView logo;
			public TextView productname;
			public TextView count;
			public TextView price;
			TextView memo;
			TextView content;
		}
	}
	
	   @Override
	   protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
	    }
}
