/*
 * Shows a third-level category page for the subcategory passed in the extras typeid1, typeid2 and
 * title. One GetProductType2 request, keyed by typeid2, fills two views. The first is a vertical
 * list of child categories, where each row opens TypeList with all three type ids. The second is a
 * one-row grid of top products, where each cell opens ProductDetail. The grid is as wide as its
 * product count times a column width of the screen width divided by NUM, so about two and a half
 * products fit on screen.
 */
package com.bribetia.letisgo.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.adapter.TypeThirdListViewAdapter;
import com.bribetia.letisgo.common.Utility;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.model.ProductListBean;
import com.bribetia.letisgo.model.TypeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeThird extends Activity {

	private LinearLayout back;
	private ListView listview;
	private GridView gridview;

	private ArrayList<ProductListBean> list;
	/**
	 * Child categories in server order; row index equals list index in the click handler.
	 */
	ArrayList<TypeBean> list2 = new ArrayList<TypeBean>();
	DisplayMetrics dm;
	
	/**
	 * Number of grid columns that fit in one screen width; both the grid width and the column
	 * width divide by it.
	 */
	private double NUM = 2.5;
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.type_third); 
        
        back = (LinearLayout) findViewById(R.id.type_third_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
        TextView text = (TextView) findViewById(R.id.typethird_title);
        // Assumes the launching intent carries extras with a title.
        text.setText(getIntent().getExtras().getString("title"));
        
        listview = (ListView) findViewById(R.id.type_third_listview);
        gridview = (GridView) findViewById(R.id.type_third_gridView);
        
        getProductType2();
		
	}
	
	/**
	 * Fills dm with the display size; it must run before the grid width is computed.
	 */
	private void getScreenDen(){

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	}
	
	void getProductType2(){
		
		String method = "GetProductType2";
		StringBuffer paramBuf = new StringBuffer();
		
		// Produces "&typeid=" followed by the incoming typeid2.
		paramBuf.append("&").append("typeid="+getIntent().getExtras().getString("typeid2"));
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for(int i = 0;i<jsonArray.length();i++){
							JSONObject result_obj = jsonArray.getJSONObject(i);
							// Child categories use the two-argument TypeBean, carrying only id and
							// name.
							list2.add(new TypeBean(result_obj.getString("typeid"), result_obj.getString("typename")));
							}
						
						TypeThirdListViewAdapter adapter2 = new TypeThirdListViewAdapter(getApplicationContext(), list2, listview);
						listview.setAdapter(adapter2);
						
						Utility.setListViewHeightBasedOnChildren(listview);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								
								Intent intent = new Intent(getApplicationContext(), TypeList.class);
								Bundle bundle = new Bundle();
								// Passes the incoming typeid1 and typeid2 through unchanged and
								// adds the tapped row's id as typeid3.
								bundle.putString("typeid1",getIntent().getExtras().getString("typeid1"));
								bundle.putString("typeid2",getIntent().getExtras().getString("typeid2"));
								bundle.putString("typeid3",list2.get(arg2).getTypeid());
								bundle.putString("title",list2.get(arg2).getTypename());
								
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});

						// Parsed after the category list is already wired, so a missing
						// "topprolist" leaves that list shown and raises the failure toast.
						JSONArray jsonArray2 = jsonObject.getJSONArray("topprolist");
						list = new ArrayList<ProductListBean>();
						
						for(int j = 0;j<jsonArray2.length();j++){
							JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
							list.add(new ProductListBean(jsonObject2.getString("productid"), jsonObject2.getString("productname"), jsonObject2.getString("logo"), jsonObject2.getString("market_fee"), jsonObject2.getString("sale_fee"))); 
						}
						
						TypeThirdAdapter adapter = new TypeThirdAdapter(getApplicationContext(), list, gridview);
						gridview.setAdapter(adapter);
						
						getScreenDen();
						
						// Example: with a 1080-pixel width and 5 products, the grid is 1080*5/2.5
						// = 2160 pixels wide and each column is 432. With no products the width is
						// 0.
						int count = list.size();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (dm.widthPixels * count / NUM), LinearLayout.LayoutParams.WRAP_CONTENT);

						gridview.setLayoutParams(params);
						gridview.setColumnWidth((int) (dm.widthPixels / NUM));
						gridview.setStretchMode(GridView.NO_STRETCH);
						// One column per product keeps every product in a single row.
						gridview.setNumColumns(list.size());
						
						gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								
								Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("productid",list.get(arg2).getProductid());
								intent.putExtras(bundle);
								startActivity(intent);
								
							}
						});
						
					} else {
						Log.d("", "获取数据失败！status = " + status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * Binds top products to the grid cells.
	 */
	class TypeThirdAdapter extends BaseAdapter{

		private LayoutInflater listContainer;
		private Context context;
		private ArrayList<ProductListBean> listItems;
		private GridView gridview;

		public TypeThirdAdapter(Context cnt,ArrayList<ProductListBean> listItems,GridView gridview) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			
			this.gridview = gridview;
		}
		
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; the grid click handler looks up the
			// product in list by that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ListItemView listItemView = null;
			// Inflates and caches the child views only for new cells; recycled cells reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.type_third_gridview_item, null);
				listItemView = new ListItemView();

				listItemView.image = (ImageView) convertView.findViewById(R.id.type_third_imageview);
				listItemView.productname = (TextView) convertView.findViewById(R.id.type_third_productname);
				listItemView.fee = (TextView) convertView.findViewById(R.id.type_third_fee);
				listItemView.old_price = (TextView) convertView.findViewById(R.id.type_third_old_fee);
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Applied on every bind so that new and recycled cells both strike through the market
			// price.
			listItemView.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    		final ProductListBean bean = listItems.get(position);
    		
    		// The sale price is shown plainly and the market price struck through, each prefixed
    		// with a yen sign.
    		listItemView.fee.setText("￥"+bean.getSale_fee());
    		ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
    		listItemView.productname.setText(bean.getProductname());
    		listItemView.old_price.setText("￥"+bean.getMarket_fee());
    		
			return convertView;
		}
		
		/**
		 * Holder for one cell's child views, stored as the cell's tag.
		 */
		class ListItemView{
    		
    		public ImageView image;
    		public TextView productname;
    		public TextView fee;
    		public TextView old_price;
    	}
		
	}

}
