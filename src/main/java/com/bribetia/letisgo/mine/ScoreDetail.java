/*
 * Shows the user's score history page by page, along with income and spending totals. The shared
 * state is the current page, the accumulated list, the server's hasNext flag and a lazily created
 * adapter. getScoreList requests the current page; on page 1 it first empties the list, and its
 * callback appends the records, updates the totals, stores hasNext and messages the handler. The
 * handler creates the adapter on the first load and only notifies it after that. A footer pull
 * advances the page when more data exists, and a header pull resets to page 1.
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
import com.bribetia.letisgo.model.ScoreBean;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreDetail extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView listview;
	private TextView inScore;
	private TextView outScore;
	PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page index. The refresh handlers change it before calling getScoreList, which
	 * reads it.
	 */
	int page = 1;
	/**
	 * Holds every loaded page. The same instance is handed to the adapter, so appends show up
	 * after notifyDataSetChanged.
	 */
	ArrayList<ScoreBean> list = new ArrayList<ScoreBean>();
	
	/**
	 * Stays empty until the first successful response, so a footer pull before then loads nothing.
	 */
	private String hasNext="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_score_detail);
		
		findViewById(R.id.score_detail_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		inScore = (TextView)findViewById(R.id.in_score);
		outScore = (TextView)findViewById(R.id.out_score);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listview = (ListView)findViewById(R.id.score_listview);
		getScoreList();
	}
	
	void getScoreList(){
		String method = "GetScoreList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("page="+page);
		String param = paramBuf.toString();
		
		// A page-1 load is a full reload. Clearing the list first keeps refreshed data from being
		// duplicated, and notifying the adapter at once keeps its count in line with the emptied
		// list.
		if(page==1){
			list.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						JSONObject result_Obj;
						
						// Rows are appended, not replaced. Page 2 with 10 records after a page 1
						// of 10 gives 20 entries.
						for(int i=0;i<jsonArray.length();i++){
							result_Obj = jsonArray.getJSONObject(i);
							list.add(new ScoreBean(result_Obj.getString("recid"), result_Obj.getString("title"), result_Obj.getString("score"), result_Obj.getString("createtime"), result_Obj.getString("IP")));
						}
						
						inScore.setText("收入汇总:"+jsonObject.getString("allinscore"));
						outScore.setText("支出汇总:"+jsonObject.getString("alloutscore"));
						
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						hasNext = jsonObject.getString("hasNext");
						
						// Adapter creation goes through the handler. The handler is built in the
						// activity's field initializer, so it is bound to the main looper and
						// setAdapter runs on the main thread.
						handler.sendEmptyMessage(0);
						
					}
					else{
						Log.d("", "获取数据失败！status = "+status);
					}
				}
				catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 * Null until the handler's first message. Until then the notify calls in getScoreList are
	 * skipped.
	 */
	ScoreAdapter adapter;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(adapter==null){
					adapter = new ScoreAdapter(getApplicationContext(), list, listview);
					listview.setAdapter(adapter);
				}
				else{
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(hasNext.equals("1")){
					page++;
					getScoreList();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"+"01-23 12:01");
				page = 1;
				getScoreList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		
	}
	
	/**
	 * Adapter over the shared score list. It reads the list directly, so changes appear after
	 * notifyDataSetChanged.
	 */
	class ScoreAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private ArrayList<ScoreBean> listItems;
		private ListView gridView;
		private Context context;
		public ScoreAdapter(Context context, ArrayList<ScoreBean> listItems, ListView gridview) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridView = gridview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.score_item, null);
				listItemView = new ListItemView();
				listItemView.date = (TextView)convertView.findViewById(R.id.score_date);
				listItemView.time = (TextView)convertView.findViewById(R.id.score_time);
				listItemView.title = (TextView)convertView.findViewById(R.id.title);
				listItemView.score = (TextView)convertView.findViewById(R.id.score);
				listItemView.ip = (TextView)convertView.findViewById(R.id.ip);
				convertView.setTag(listItemView);
				
			}
			else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			ScoreBean bean = listItems.get(position);
			// createtime must contain a space. Date is the text before the first space, and time
			// runs from that space, included, to the end. "d t" gives "d" and " t". Without a
			// space, indexOf returns -1 and substring throws.
			String str = bean.getCreatetime();
			
			listItemView.ip.setVisibility(View.VISIBLE);
			listItemView.ip.setText(bean.getIP());
			listItemView.date.setText(str.substring(0, str.indexOf(" ")));
			listItemView.time.setText(str.substring(str.indexOf(" "), str.length()));
			listItemView.title.setText(bean.getTitle());
			
			// Any score without a "-" gets a "+" prefix. "5" shows as "+5", while "-3" is shown
			// unchanged.
			if(!bean.getScore().contains("-")){
				listItemView.score.setText("+"+bean.getScore());
			}
			else{
				listItemView.score.setText(bean.getScore());
			}

			return convertView;
		}
		
		class ListItemView{
			public TextView date;
	        public TextView time;
	        public TextView title;
	        public TextView score;
	        public TextView ip;
	    }
	}
}
