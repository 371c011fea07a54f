/*
 * Lists the products of one order so each can be reviewed. GetOrderDetail sends the "orderid"
 * extra and the stored userid to "GetOrderDetail". On status "0" it rebuilds the list from the
 * "result" array, installs a new adapter and sets the item click handling. Tapping an
 * already-reviewed item shows a toast; any other item opens AddEvaluation with its productid and
 * orderid. When a child returns result code 1, the whole list is fetched again.
 */
package com.bribetia.letisgo.mine;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.OrderDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment extends Activity {
	private ListView listview;
	/**
	 * Replaced on every successful fetch and handed to the adapter by reference, so the click
	 * handler and the adapter read the same entries.
	 */
	private ArrayList<OrderDetailBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		findViewById(R.id.comment_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
				
			}});
		listview = (ListView) findViewById(R.id.comment_listview);

		GetOrderDetail();
	}

	void GetOrderDetail() {
		String method = "GetOrderDetail";
		StringBuffer paramBuf = new StringBuffer();
		// The launching intent must carry extras containing "orderid"; the same extra is read
		// again when opening AddEvaluation.
		paramBuf.append("&")
				.append("orderid="
						+ this.getIntent().getExtras().getString("orderid"));
		paramBuf.append("&")
				.append("userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jo = new JSONObject(obj.toString());
							String status = jo.getString("status");
							if ("0".equals(status)) { // 数据获取成功
								list = new ArrayList<OrderDetailBean>();
								JSONArray jr = jo.getJSONArray("result");
								// Every entry must contain all ten keys read below. A missing key
								// throws JSONException, which skips the adapter setup and shows
								// the busy toast.
								for (int i = 0; i < jr.length(); i++) {
									JSONObject jo1 = jr.getJSONObject(i);
									list.add(new OrderDetailBean(jo1
											.getString("orderdetailid"), jo1
											.getString("productid"), jo1
											.getString("productname"), jo1
											.getString("logo"),
											jo1.getString("bookcount"), jo1
													.getString("sale_fee"), jo1
													.getString("sizename"),
											jo1.getString("colorname"),
											jo1.getString("iscomment"),//是否已评论
											jo1.getString("BackStatus")));
								}

								OrderDetailAdapter adapter = new OrderDetailAdapter(
										getApplicationContext(), list,
										listview);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// arg2 is the tapped position and indexes the list
										// directly. "1" blocks a second review; any other value
										// opens the review screen with request code 100.
										if (list.get(arg2).getIscomment().equals("1")) {
											Toast.makeText(getApplicationContext(), "产品已评价，不能重复评价", Toast.LENGTH_SHORT).show();
										}else {
											Intent intent = new Intent(
													getApplicationContext(),
													AddEvaluation.class);
											Bundle bundle = new Bundle();
											bundle.putString("productid", list
													.get(arg2).getProductid());
											bundle.putString(
													"orderid",
													getIntent().getExtras()
															.getString(
																	"orderid"));
											intent.putExtras(bundle);
											startActivityForResult(intent, 100);
										}
									}
								});

							} else {
								Log.d("", "获取数据失败！status = " + status);
								Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	class OrderDetailAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private ArrayList<OrderDetailBean> listItems;
		private Context context;
		private ListView listview;
		/**
		 * Shared holder field: getView reassigns it on every call before using it, either from a
		 * new view or from the recycled view's tag.
		 */
		ListItemView listItemView = null;

		public OrderDetailAdapter(Context cnt,
				ArrayList<OrderDetailBean> listItems, ListView listview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers read beans from the list itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when the ListView has none to recycle. Its child views
			// are cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.comm_item, null);
				listItemView = new ListItemView();
				listItemView.logo = (ImageView) convertView
						.findViewById(R.id.product_list_image);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.product_list_productname);
				listItemView.status = (TextView) convertView
						.findViewById(R.id.product_list_score);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			final OrderDetailBean bean = listItems.get(position);
			ImageLoader.getInstance().displayImage(bean.getLogo(),
					listItemView.logo);
			listItemView.productname.setText(bean.getProductname());
			// "1" shows the reviewed label; any other value shows the not-reviewed label, matching
			// the click check above.
			if (bean.getIscomment().equals("1")) {
				listItemView.status.setText("已评价");
			} else {
				listItemView.status.setText("未评价");
			}
			return convertView;
		}

		class ListItemView {
			public ImageView logo;
			public TextView productname;
			public TextView status;
		}

	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Any child that returns 1 triggers a full refetch, whatever the request code, so status
		// labels reflect newly added reviews.
		if (1==resultCode) {
			GetOrderDetail();
		}
	}

}
