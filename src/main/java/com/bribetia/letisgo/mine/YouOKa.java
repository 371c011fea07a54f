/*
 * An Android screen that shows a balance handed in by the caller and, below it, a list of records
 * fetched from the server for the user id kept in Preferences. onCreate wires the buttons, shows
 * the "fee" extra and starts the first list fetch. When the screen opened by the add button
 * returns result code 1, both the balance (GetUserInfo) and the list (GetRemitList) are fetched
 * again. Each fetch passes a method name and an "&userid=..." parameter to HttpUtils and parses
 * the JSON reply in a callback: status "0" updates the views, any other status is only logged, and
 * any exception is logged and shown as a toast. The inner adapter binds each parsed TopUpBean to a
 * recycled row view.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.TopUpBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 优O卡
 */
public class YouOKa extends Activity {
	/**
	 * Receives a fresh adapter after every successful list fetch.
	 */
	private ListView listview;
	/**
	 * Shows the balance, first from the "fee" extra and later from "remainfee" in the GetUserInfo
	 * reply.
	 */
	private TextView textview;

	/**
	 * Replaced, not appended to, on each successful list fetch; the adapter reads from the same
	 * list instance.
	 */
	ArrayList<TopUpBean> list;

	/**
	 * getExtras() is dereferenced directly, so the starting intent must carry extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_youoka);
		findViewById(R.id.youoka_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						// Result code 7 with an empty intent tells the caller that the screen was
						// left through the back control.
						setResult(7, data);
						finish();

					}
				});

		textview = (TextView) findViewById(R.id.youOka_fee);
		textview.setText(getIntent().getExtras().getString("fee"));

		findViewById(R.id.youoka_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								YouOAdd.class);
						// Request code 700 is sent, but onActivityResult checks only the result
						// code.
						startActivityForResult(intent, 700);
					}
				});
		findViewById(R.id.tixian_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});

		listview = (ListView) findViewById(R.id.youoka_listview);

		// First fill of the list; the balance is not fetched here and comes only from the extra.
		GetRemitList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 triggers a refresh; any other code, including a cancelled child,
		// leaves both views unchanged.
		if (1 == resultCode) {
			getUserInfo();
			GetRemitList();
		}
	}

	/**
	 * Shows "remainfee" from the first element of the "result" array; an empty array throws inside
	 * the try and ends in the failure toast.
	 */
	void getUserInfo() {
		String method = "GetUserInfo";
		StringBuffer paramBuf = new StringBuffer();
		String userid = Preferences.getInstance(getApplicationContext())
				.getUserid();
		// For a user id of 42 the parameter becomes "&userid=42".
		paramBuf.append("&").append("userid=" + userid);

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						// A reply that is not JSON or has no "status" key throws here and goes to
						// the catch.
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status"); // 状态
							if ("0".equals(status)) {

								JSONObject result_obj = jsonObject
										.getJSONArray("result")
										.getJSONObject(0);
								textview.setText(result_obj
										.getString("remainfee"));

							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Each array element must have remitid, fee, orderno, title and createtime; one missing key
	 * throws and drops the whole list. An empty array yields an empty list and an adapter with no
	 * rows.
	 */
	void GetRemitList() {
		String method = "GetRemitList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {

						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());

							String status = jsonObject.getString("status"); // 状态
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");

								list = new ArrayList<TopUpBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObject = jsonArray
											.getJSONObject(i);
									// The five strings go to the TopUpBean constructor in the
									// order remitid, fee, orderno, title, createtime.
									TopUpBean bean = new TopUpBean(
											resultObject.getString("remitid"),
											resultObject.getString("fee"),
											resultObject.getString("orderno"),
											resultObject.getString("title"),
											resultObject
													.getString("createtime"));
									list.add(bean);
								}

								// A new adapter is built for each reply instead of notifying the
								// old one, so the ListView shows the new list at once.
								YouOAdapter adapter = new YouOAdapter(
										getApplicationContext(), list,
										YouOKa.this.listview);

								listview.setAdapter(adapter);

							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Row count follows the list size, and each row shows one TopUpBean.
	 */
	class YouOAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private ArrayList<TopUpBean> listItems; // 列表
		private LayoutInflater listContainer; // 视图容器
		@SuppressWarnings("unused")
		private ListView listview;

		public YouOAdapter(Context cnt, ArrayList<TopUpBean> listItems,
				ListView listview) {
			this.context = cnt;
			// The inflater is created once, from the context given at construction, and reused for
			// every new row.
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;

		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as a boxed Integer, not the bean, so callers of getItem get an
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// A row is inflated and its three text views are looked up only when no recycled view
			// is passed in; the holder kept in the tag spares those lookups on reuse.
			if (convertView == null) {
				convertView = listContainer
						.inflate(R.layout.youoka_list_item, null);
				listItemView = new ListItemView();

				listItemView.hasrebatecount = (TextView) convertView
						.findViewById(R.id.hasrebatecount);

				listItemView.rebate_item_total = (TextView) convertView
						.findViewById(R.id.rebate_item_total);

				listItemView.title = (TextView) convertView
						.findViewById(R.id.title);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			TopUpBean bean = listItems.get(position);

			// Only fee, create time and title are displayed; remitid and orderno are parsed but
			// not shown.
			listItemView.hasrebatecount.setText(bean.getFee());

			listItemView.rebate_item_total.setText(bean.getCreatetime());

			listItemView.title.setText(bean.getTitle());

			return convertView;
		}

		class ListItemView {
			public TextView hasrebatecount;
			public TextView rebate_item_total;
			public TextView mynum;
			public TextView title;

		}

	}

}
