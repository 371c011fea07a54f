/*
 * Shows the user's order items in a pull-to-refresh list, paged from the "GetMyComment" service
 * and filtered by review state. The fields page, iscomment and hasNext carry paging and filter
 * state between getMyComment, the filter dropdown, the pull callbacks and onActivityResult. The
 * one list object is shared with EvaluationAdapter, so changes to it appear after
 * notifyDataSetChanged. Tapping an item opens ProductDetail or AddEvaluation. A long press asks
 * for confirmation, stores the item's orderdetailid and calls DelMyComment, which reads that
 * field.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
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
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.model.EvaluationBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Evaluation extends Activity implements OnHeaderRefreshListener,
OnFooterRefreshListener{
	private LinearLayout back;
	private LinearLayout layout;
	private ListView listview;
	private ListView listview2;
	private TextView show;
	EvaluationAdapter adapter;
	private ArrayList<EvaluationBean> list = new ArrayList<EvaluationBean>();
	PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent with each load. It is reset to 1 by a filter pick, a header pull or
	 * a result of 1, raised by a footer pull, and stepped back when a load fails.
	 */
	int page = 1;
	/**
	 * Empty until a load succeeds, so footer pulls request nothing until the server has sent "1".
	 */
	private String hasNext = "";
	/**
	 * Sent as is with every load; empty until the user picks a dropdown row, then "0" or "1".
	 */
	String iscomment = "";
	/**
	 * Written by the long-press handler and read by DelMyComment, so it always holds the most
	 * recently long-pressed item.
	 */
	String orderdetailid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_evoluation);
		back = (LinearLayout) findViewById(R.id.evaluation_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		layout = (LinearLayout) findViewById(R.id.evoluation_layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.evaluation_listview);
		// The first load starts before the adapter exists; the adapter null check in the callback
		// and the handler cover a reply that arrives before it is set.
		getMyComment();
		adapter = new EvaluationAdapter(getApplicationContext(), list,listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Items whose iscomment is "1" open the product page; the rest open AddEvaluation
				// for a result with request code 100.
				if(list.get(arg2).getIscomment().equals("1")) {
				Intent intent = new Intent(getApplicationContext(),
						ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", list.get(arg2).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							AddEvaluation.class);
					Bundle bundle = new Bundle();
					bundle.putString("productid", list.get(arg2).getProductid());
					bundle.putString("orderid", list.get(arg2).getOrderid());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		show = (TextView) findViewById(R.id.show_title);
		listview2 = (ListView) findViewById(R.id.evaluation_listview2);
		// The dropdown lists the two labels in stats; tapping show_title toggles it between
		// visible and gone.
		ArrayAdapter adapter2 = new ArrayAdapter(
				getApplicationContext(),
				R.layout.arrayadapter_item,
				R.id.type_item, stats);
		listview2.setAdapter(adapter2);
		show.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listview2.getVisibility()==View.VISIBLE) {
					listview2.setVisibility(View.GONE);
				} else {
					listview2.setVisibility(View.VISIBLE);
				}
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The row position is used directly as the iscomment value, so position 0 sends
				// "0" and position 1 sends "1", from page 1. The order of stats must stay in step with this.
				page = 1;
				switch (arg2) {
				case 0:
					iscomment = "0";
					listview2.setVisibility(View.GONE);
					// Clearing before the load, plus the notify after the switch, empties the list
					// at once so rows from the old filter are not shown while the new page loads.
					list.clear();
					getMyComment();
					break;
				case 1:
					iscomment = "1";
					listview2.setVisibility(View.GONE);
					list.clear();
					getMyComment();
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// The id goes into a field because DelMyComment takes no argument. The row is
				// removed from the list as soon as the request is sent, without waiting for the
				// reply.
				orderdetailid=list.get(arg2).getOrderdetailid();
				Custom.Builder builder = new Custom.Builder(
						Evaluation.this);
				builder.setTitle("提示");
				builder.setMessage("确定删除该评价吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								DelMyComment();
								dialog.dismiss();
								list.remove(arg2);
								adapter.notifyDataSetChanged();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return true;
			}
		});
	}

	/**
	 * Built without a Looper, so it runs on the thread that creates the activity. Message 0 is
	 * sent after each successful load. It builds the adapter and the same click and long-press
	 * listeners only while adapter is still null; otherwise it has no effect.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (adapter == null) {
					adapter = new EvaluationAdapter(getApplicationContext(),
							list,listview);
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if(list.get(arg2).getIscomment().equals("1")) {
							Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid",list.get(arg2).getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
							} else {
								Intent intent = new Intent(getApplicationContext(),AddEvaluation.class);
								Bundle bundle = new Bundle();
								bundle.putString("productid",list.get(arg2).getProductid());
								bundle.putString("orderid",list.get(arg2).getOrderid());
								intent.putExtras(bundle);
								startActivityForResult(intent, 100);
							}
						}
					});
					listview.setOnItemLongClickListener(new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
								final int arg2, long arg3) {
							orderdetailid=list.get(arg2).getOrderdetailid();
							Custom.Builder builder = new Custom.Builder(
									Evaluation.this);
							builder.setTitle("提示");
							builder.setMessage("确定删除该评价吗?");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											DelMyComment();
											dialog.dismiss();
											list.remove(arg2);
											adapter.notifyDataSetChanged();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							return true;
						}
					});
				}
			}
		}

	};


	/**
	 * Requests one page for the current filter. On status "0", page 1 replaces the list and later
	 * pages append; e.g. with 10 rows shown, a page 2 of 10 rows leaves 20. The empty layout is
	 * shown when the list ends up empty.
	 */
	void getMyComment() {
		String method = "GetMyComment";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("page=" + page);
		paramBuf.append("&").append("iscomment=" + iscomment);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								if(page == 1) {
									list.clear();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObj = jsonArray
											.getJSONObject(i);
									list.add(new EvaluationBean(resultObj
											.getString("orderdetailid"),
											resultObj.getString("orderid"),
											resultObj.getString("productid"),
											resultObj.getString("productname"),
											resultObj.getString("logo"),
											resultObj.getString("bookcount"),
											resultObj.getString("sale_fee"),
											resultObj.getString("sizename"),
											resultObj.getString("colorname"),
											resultObj.getString("iscomment")
											));
								}
								if(list.size() == 0 ) {
									layout.setVisibility(View.VISIBLE);
								}
								hasNext = jsonObject.getString("hasNext");
								if(adapter != null) {
									adapter.notifyDataSetChanged();
								}
								handler.sendEmptyMessage(0);
							} else {
								Log.d("", "获取数据失败！status = " + status);
								// On a failed status or exception the page number is stepped back,
								// so the next footer pull asks for the same page again. For
								// example, a failed page 3 leaves page at 2, and the next pull
								// retries 3. Page 1 is never lowered.
								if (page > 1) page--;
							}
						} catch (Exception e) {
							Logs.p(e);
							if (page > 1) page--;
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Holds a reference to the activity's list, not a copy, so adding, clearing or removing items
	 * there shows up on the next notifyDataSetChanged.
	 */
	class EvaluationAdapter extends BaseAdapter {
		/** 上下文 */
		private Context context;

		/** 列表中项目的数据 */
		private ArrayList<EvaluationBean> listItems;

		/** 列表项管理器 */
		private LayoutInflater listContainer;

		private ListView listview;

		EvaluationAdapter adapter;

		public EvaluationAdapter(Context cnt,
				ArrayList<EvaluationBean> listItems, ListView listview) {
			this.context = cnt;
			// 创建视图容器并设置上下文
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;

		}

		/** 组件集合，对应的是evoluation_item.xml中的控件 */
		class ListItemView {
			public ImageView image;
			public TextView text;
			public TextView eva;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position, not the bean; the click handlers read beans from list directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Rows are recycled: a view is inflated only when none is supplied, and its child
			// views are kept in the tag so later binds skip findViewById.
			if (convertView == null) {

				// 获取evoluation_item布局文件的视图
				convertView = listContainer.inflate(R.layout.evoluation_item,
						null);

				// 页面对象
				listItemView = new ListItemView();

				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.evaluation_imageview);
				listItemView.text = (TextView) convertView
						.findViewById(R.id.evoluation_text);
				listItemView.eva = (TextView) convertView
						.findViewById(R.id.eva);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			EvaluationBean bean = listItems.get(position);

			listItemView.text.setText(bean.getProductname());
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			// The status label depends only on iscomment being "1"; any other value, including
			// empty, gets the other label.
			if(bean.getIscomment().equals("1")) {
				listItemView.eva.setText("已评价");
			} else {
				listItemView.eva.setText("我要评价");
			}
			return convertView;
		}

	}



	/**
	 * Deletes the item whose id is in orderdetailid. The reply only shows a toast or logs, and the
	 * list is not touched here since the caller already removed the row.
	 */
	void DelMyComment() {
		String method = "DelMyComment";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("orderdetailid="+orderdetailid);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {					
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						Toast.makeText(getApplicationContext(), 
								"删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Log.d("", "获取数据失败！status = "+status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), 
							"网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	String[] stats = new String[] {"未评价","已评价"};
	/**
	 * Only the result code is checked, not the request code, so any child that returns 1 triggers
	 * the reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 with the filter unchanged.
		if(1 == resultCode) {
			page = 1;
			getMyComment();
		}
	}

	/**
	 * After a one second delay, the next page is requested only when hasNext is "1". The footer is
	 * marked complete in the same run whether or not a page was requested.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(hasNext.equals("1")) {
					page++;
					getMyComment();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * After a one second delay, the header is marked complete twice, first with a fixed label text
	 * and then with the plain call. The first page is then reloaded with the current filter.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:01-23 12:01");
				page = 1;
				getMyComment();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * onResume and onPause are paired so MobclickAgent can track each visit to this screen.
	 */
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
}
