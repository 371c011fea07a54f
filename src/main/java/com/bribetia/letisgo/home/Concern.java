/*
 * Lists the signed-in user's favorite products from the GetFavorite interface. The user can open
 * one, remove one by long press, or clear them all. getConcern parses the JSON reply into the
 * shared list, then builds the adapter and binds the click and long-click listeners, so no row
 * reacts to clicks until a reply with status "0" arrives. A long press stores the product id in
 * productid, which cancelConern reads when it builds its request, so that field must be set before
 * the call. Returning from the detail screen with result code 1 clears the list and loads it
 * again.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Custom;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.CorcernBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Concern extends Activity {

	/**
	 * Stays null until the first successful load, which is why the clear-all and reload paths
	 * check it. The long-press handler is installed only after it is set.
	 */
	ConcernAdpater adapter;
	private LinearLayout back;
	private ListView listview;
	/**
	 * The adapter is given this same list. Clearing, removing or appending here and then calling
	 * notifyDataSetChanged is what updates the rows, and getConcern only ever appends to it.
	 */
	private ArrayList<CorcernBean> list = new ArrayList<CorcernBean>();
	/**
	 * Product id of the last long-pressed row, read by cancelConern. It starts empty.
	 */
	private String productid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_concern);

		back = (LinearLayout) findViewById(R.id.my_concern_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.concern_listview);
		getConcern();

		findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Custom.Builder builder = new Custom.Builder(Concern.this);
				builder.setTitle("提示");
				builder.setMessage("确定清空?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The list is emptied locally at once, without waiting for the server's
						// reply. A failed request is only logged or shown as a toast, and the list
						// stays empty. Before the favorites have loaded there is no adapter yet.
						UnAllFavorite();
						dialog.dismiss();
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	void getConcern() {
		String method = "GetFavorite";
		StringBuffer paramBuf = new StringBuffer();
		// The parameter string starts with "&" and goes to HttpUtils together with the method
		// name; for a user id of 42 it is "&userid=42".
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		String param = paramBuf.toString();

		// The reply object is read through toString() as JSON. Any failure while parsing,
		// including a missing key, is caught below and shown as a toast.
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Status "0" is the only success case, and anything else is just logged. Each
					// item needs all six keys: if one lacks a key, getString throws, the items
					// before it stay in the list, and no adapter is built for this load.
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject result_obj = jsonArray.getJSONObject(i);
							list.add(new CorcernBean(result_obj.getString("productid"), result_obj.getString("productname"),
									result_obj.getString("logo"), result_obj.getString("market_fee"), result_obj.getString("sale_fee"),
									result_obj.getString("salecount")));
						}
						// The adapter and both listeners are created anew on every successful
						// load, replacing those of any earlier load.
						adapter = new ConcernAdpater(getApplicationContext(), list, listview);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								// The product id travels under the key "productid".
								// onActivityResult checks only the result code, not request code
								// 100.
								Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
								Bundle bundle = new Bundle();
								bundle.putString("productid", list.get(position).getProductid());
								intent.putExtras(bundle);
								startActivityForResult(intent, 100);
							}
						});
						listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
								productid = list.get(position).getProductid();

								Custom.Builder builder = new Custom.Builder(Concern.this);
								builder.setTitle("提示");
								builder.setMessage("确定删除?");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The row is removed locally right after the request is
										// sent, without waiting for the reply. If the request
										// fails, the row stays gone until the next load.
										cancelConern();
										dialog.dismiss();
										list.remove(position);
										adapter.notifyDataSetChanged();
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
								// The long press is consumed, so it opens no product page.
								return true;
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
	 * Sends UnFavorite for the user and the stored productid; with user 42 and product 7 the
	 * parameters are "&userid=42&productid=7". Only a non-"0" status is logged, and the list is
	 * not changed here.
	 */
	void cancelConern() {
		String method = "UnFavorite";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("productid=" + productid);
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if (!"0".equals(status)) {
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
	 * Sends UnAllFavorite with only the user id. Like cancelConern, it logs a non-"0" status and
	 * otherwise does nothing with the reply.
	 */
	void UnAllFavorite() {
		String method = "UnAllFavorite";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if (!"0".equals(status)) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for result code 1. The list is cleared first because getConcern appends to
		// it, and a bound adapter is told at once.
		if (1 == resultCode) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getConcern();
		}
	}

	/**
	 * Reads rows straight from the activity's list, so its count follows any change to that list.
	 * getItem and getItemId both return the position, so callers fetch the bean from the list
	 * themselves.
	 */
	class ConcernAdpater extends BaseAdapter {

		private Context context;
		private LayoutInflater listContainer;
		private ArrayList<CorcernBean> listItems;
		private ListView listview;

		public ConcernAdpater(Context cnt, ArrayList<CorcernBean> listItems, ListView listview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.listItems = listItems;
			this.listview = listview;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			// Rows are recycled. A new row is inflated and its views looked up only when
			// convertView is null; otherwise the holder stored in the tag is reused and only the
			// contents are set again.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_concern_item, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.image = (ImageView) convertView.findViewById(R.id.concern_item_image);
				listItemView.productname = (TextView) convertView.findViewById(R.id.concern_productname);
				listItemView.old_price = (TextView) convertView.findViewById(R.id.concern_old_price);
				listItemView.count = (TextView) convertView.findViewById(R.id.concern_sells);
				listItemView.price = (TextView) convertView.findViewById(R.id.concern_price);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			CorcernBean bean = listItems.get(position);
			// The struck-through text shows market_fee, and the main price shows sale_fee.
			listItemView.old_price.setText("￥" + bean.getMarket_fee());
			listItemView.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线标记
			listItemView.price.setText("￥" + bean.getSale_fee());
			// Every field of the row is set again on each call, so a recycled row does not keep
			// the previous product's text or logo.
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			listItemView.productname.setText(bean.getProductname());
			listItemView.count.setText("销量:" + bean.getSalecount());
			return convertView;
		}

		class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView productname;
			public TextView old_price;
			public TextView price;
			public TextView count;
		}
	}

	/**
	 * Each resume and pause is reported to MobclickAgent, and the two calls belong together.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
