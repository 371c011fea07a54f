/*
 * Shows a grid of gift cards fetched from the server and opens a purchase screen for the tapped
 * card. onCreate wires the back and "carts" buttons and starts the request. The callback turns the
 * result into GiftBean items, builds the adapter and sets the item click listener, so taps do
 * nothing until a successful response arrives. A tap sends the card's name, position, logo and
 * score to ToPay with request code 1; if ToPay returns result code 2, this screen passes 2 back to
 * its own caller and closes.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.MyGiftCart;
import com.bribetia.letisgo.model.GiftBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼品卡列表
 * 
 */
public class BuyCarts extends Activity {

	private LinearLayout back;

	private GridView gridview;
	/**
	 * Replaced with a new list on each successful response; the adapter and the click listener
	 * both read it by grid position.
	 */
	private ArrayList<GiftBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_buy_carts);

		// 返回
		back = (LinearLayout) findViewById(R.id.buy_cart_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview = (GridView) findViewById(R.id.carts_gridview);
		// Runs before the carts button is wired, and the grid stays empty until the response
		// callback fills it.
		getProductGiftCard();

		findViewById(R.id.carts).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BuyCarts.this, MyGiftCart.class);
						startActivity(intent);
					}
				});
	}

	void getProductGiftCard() {
		String method = "GetProductGiftCard";
		// Nothing is appended, so the request is sent with an empty parameter string.
		StringBuffer paramBuf = new StringBuffer();
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							// A bad body, a missing key or a null response all throw here and end
							// in the catch, which shows a toast.
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Only status "0" rebuilds the grid; any other status is just logged
							// and the grid is left as it was.
							if ("0".equals(status)) {
								list = new ArrayList<GiftBean>();
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj1 = jsonArray.getJSONObject(i);
									list.add(new GiftBean(obj1.getString("productname"), obj1.getString("score"),obj1.getString("logo")));
								}
								BuyCartsAdapter adapter = new BuyCartsAdapter(getApplicationContext(), list, gridview);
								gridview.setAdapter(adapter);
								gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
										Intent intent = new Intent(getApplicationContext(),ToPay.class);
										Bundle bundle = new Bundle();
										bundle.putString("str", list.get(position).getProductname());
										bundle.putInt("position", position);
										bundle.putString("logo", list.get(position).getLogo());
										bundle.putString("score", list.get(position).getScore());
										intent.putExtras(bundle);
										// Request code 1 is what onActivityResult checks for.
										startActivityForResult(intent, 1);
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

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the pair (1, 2) from ToPay closes this screen, passing 2 upward; e.g. (1, 0) leaves
		// it open.
		if (requestCode == 1 && resultCode == 2){
			Intent data = new Intent();
			BuyCarts.this.setResult(2, data);
			BuyCarts.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * gridview Adapter
	 * 
	 */
	class BuyCartsAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private ArrayList<GiftBean> listItems;
		private GridView gridview;
		private Context context;

		public BuyCartsAdapter(Context cnt, ArrayList<GiftBean> listItems, GridView gridview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridview = gridview;
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position index itself, not the GiftBean.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;

			// A new row is inflated only when there is no recycled view; its child views are kept
			// in the tag so reuse skips findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_buy_carts_item,
						null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView.findViewById(R.id.carts_image);
				listItemView.text = (TextView) convertView.findViewById(R.id.carts_text);
				listItemView.money = (TextView) convertView.findViewById(R.id.carts_money);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			GiftBean info = listItems.get(position);
			// The score is shown as a price with ".00" appended, e.g. score "30" is shown as
			// "￥30.00".
			listItemView.money.setText("￥" + info.getScore() + ".00");
			listItemView.text.setText(info.getProductname());
			// Loads the logo URL into the row's image view; a reused row gets the new item's logo.
			ImageLoader.getInstance().displayImage(info.getLogo(),listItemView.image);
			return convertView;
		}

		class ListItemView {
			public TextView text;
			public TextView money;
			public ImageView image;
		}
	}

}
