/*
 * Shows the user's fee records page by page with pull-to-refresh. getFeeList posts GetFeeList with
 * the stored user id and the current page, and on page 1 first empties the shared list. A
 * successful reply appends each row, updates the two total labels, records hasNext and posts
 * message 0 to handler, which creates FeeAdapter on the first success and otherwise refreshes it.
 * Pulling the footer loads the next page only when the last reply's hasNext was "1"; pulling the
 * header resets page to 1 and reloads.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bribetia.letisgo.model.FeeBean;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeDetail extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener
{
	FeeAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private TextView totalFee,totalDeliveryFee;
	/**
	 * 1-based page number, raised only by the footer refresh and reset by the header refresh.
	 */
	int page = 1;
	/**
	 * Shared by reference with FeeAdapter, so rows appended here show up once the adapter is
	 * notified.
	 */
	ArrayList<FeeBean> list = new ArrayList<FeeBean>();
	/**
	 * Empty until a page loads, so a footer pull before the first successful reply does not
	 * advance the page.
	 */
	private String hasNext = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_detail);
		findViewById(R.id.fee_detail_back).setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						FeeDetail.this.finish();
					}
				});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.fee_listview);
		totalFee = (TextView) findViewById(R.id.fee_total);
		totalDeliveryFee = (TextView) findViewById(R.id.alldeliveryfee);
		getFeeList();
	}

	/**
	 * 
	 * 描述:获取消费列表
	 */
	void getFeeList()
	{
		String method = "GetFeeList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		// Clearing before the request means a reload shows an empty list until the reply arrives,
		// and the list stays empty if the request fails.
		if(page == 1)
		{
			list.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp()
				{
					@Override
					public void run(Object response)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(response.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status))
							{
								JSONArray array = jsonObject.getJSONArray("result");
								JSONObject result_Obj;
								for(int i = 0; i < array.length(); i++)
								{
									result_Obj = array.getJSONObject(i);
									list.add(new FeeBean(result_Obj.getString("orderid"), 
											result_Obj.getString("orderno"), result_Obj.getString("orderstatus"), 
											result_Obj.getString("totalfee"), result_Obj.getString("productcount"),
											result_Obj.getString("deliveryfee"), result_Obj.getString("createtime")));
								}
								// Totals are read from the reply itself, not summed from the rows,
								// and each page overwrites them.
								totalFee.setText("消费汇总:" + jsonObject.getString("alltotalfee"));
								totalDeliveryFee.setText("运费汇总:" + jsonObject.getString("alldeliveryfee"));
								if(adapter != null)
									adapter.notifyDataSetChanged();
								// A missing hasNext key throws after the rows were added, so the
								// handler message is not sent and the failure toast is shown.
								hasNext = jsonObject.getString("hasNext");
								// The adapter is created only through the handler, so the first
								// successful reply is what attaches it to the list view.
								handler.sendEmptyMessage(0);
							} 
							else
							{
								// A non-zero status leaves the list, the totals and hasNext as
								// they were.
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e)
						{
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Runs after a one-second delay; when hasNext is not "1" it only closes the footer
		// indicator.
		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(hasNext.equals("1"))
				{
					page ++ ;
					getFeeList();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{

		mPullToRefreshView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				page = 1;
				getFeeList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, the main thread, where handleMessage touches the views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 0)
			{
				if(adapter == null)
				{
					adapter = new FeeAdapter(getApplicationContext(), list, listview);
					listview.setAdapter(adapter);
				} else
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	
	/**
	 * Adapter over the activity's list; each row inflates score_item and keeps its views in a
	 * ListItemView stored as the row's tag.
	 */
	class FeeAdapter extends BaseAdapter
	{
		/** 视图容器 */
		private LayoutInflater listContainer;
		private ArrayList<FeeBean> listItems;
		private Context context;
		@SuppressWarnings("unused")
		private ListView gridView;

		public FeeAdapter(Context context, ArrayList<FeeBean> listItems,
				ListView gridview)
		{
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridView = gridview;
		}

		@Override
		public int getCount()
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so every field is set on each call, including the visibility of
			// time and deliveryfee.
			ListItemView listItemView = null;
			if (convertView == null)
			{
				convertView = listContainer.inflate(R.layout.score_item, null);
				listItemView = new ListItemView();

				listItemView.date = (TextView) convertView
						.findViewById(R.id.score_date);
				listItemView.time = (TextView) convertView
						.findViewById(R.id.score_time);
				listItemView.title = (TextView) convertView
						.findViewById(R.id.title);
				listItemView.score = (TextView) convertView
						.findViewById(R.id.score);
				listItemView.deliveryfee = (TextView) convertView
						.findViewById(R.id.deliveryfee);
				convertView.setTag(listItemView);
			} 
			else
			{
				listItemView = (ListItemView) convertView.getTag();
			}
			FeeBean bean = listItems.get(position);
			//时间
			listItemView.time.setVisibility(View.GONE);
			//创建时间
			listItemView.date.setText(bean.getCreatetime());
			// Joins order status and product count with a slash; for example, status "1" and count
			// "3" show as 1/3.
			listItemView.title.setText(bean.getOrderstatus() + "/" + bean.getProductcount());
			listItemView.score.setText(bean.getTotalfee());
			listItemView.deliveryfee.setVisibility(View.VISIBLE);
			listItemView.deliveryfee.setText(bean.getDeliveryfee());
			return convertView;
		}

		class ListItemView
		{ 
			public TextView date;
			public TextView time;
			public TextView title;
			public TextView score;
			public TextView deliveryfee;
		}
	}
}
