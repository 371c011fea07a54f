/*
 * Shows a paged list of rebate records with summary totals, and switches between two record sets
 * through two tabs. getMyBackFee sends userid, isback and page to the GetMyBackFee interface. Its
 * callback fills six summary TextViews and appends rows to list, which RebateAdapter shares and
 * renders. The fields page, isback and hasNext drive the flow: tab clicks and header pulls reset
 * page to 1 so the next response clears the list, and footer pulls advance page only when the last
 * response set hasNext to "1". A failed response steps page back.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.RebateBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rebate extends Activity implements OnHeaderRefreshListener,OnFooterRefreshListener{
	
	private LinearLayout back;
	private ListView listview;
	private TextView fee,time,tv1,tv2,tv3,tv4,tv5,tv6,text1,text2,rebate;
	RebateAdapter adapter;
	private ArrayList<RebateBean> list=new ArrayList<RebateBean>();
	/**
	 * Sent as the isback parameter: "0" for the first tab (text1, "进入时间"), "1" for the second
	 * (text2, "送出时间").
	 */
	String isback="0";
	PullToRefreshView mPullToRefreshView;
	/**
	 * Starts empty, so footer pulls do nothing until a successful response has set it.
	 */
	private String hasNext="";
	/**
	 * page is 1-based and sent with each request. key is read from the launching intent and only
	 * the value 1 changes the starting tab.
	 */
	int page=1,key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_rebate);
		back=(LinearLayout) findViewById(R.id.rebate_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		listview=(ListView) findViewById(R.id.rebate_listview);
		time=(TextView) findViewById(R.id.time);
		text1=(TextView) findViewById(R.id.rebate_has);
		text2=(TextView) findViewById(R.id.rebate_not);
		
		// If the intent has no extras, getExtras returns null and the call throws, so key falls
		// back to 0 and the first tab stays selected.
		try {
			key=getIntent().getExtras().getInt("key",0);
		} catch (Exception e) {
			key=0;
		}
		if(key==1){
			isback="1";
			time.setText("送出时间");
			text2.setTextColor(getResources().getColor(R.color.red));
			text1.setTextColor(getResources().getColor(R.color.black));
		}
		// The adapter is created further down, after this request starts, but it wraps the same
		// list object, so rows added by the callback still show once notifyDataSetChanged runs.
		getMyBackFee();
		
		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isback="0";
				// Resetting page before the request makes the callback see page 1 and clear the
				// rows of the other tab.
				page=1;
				time.setText("进入时间");
				getMyBackFee();
				text1.setTextColor(getResources().getColor(R.color.red));
				text2.setTextColor(getResources().getColor(R.color.black));
			}
		});
		
		text2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isback="1";
				page=1;
				time.setText("送出时间");
				getMyBackFee();
				text2.setTextColor(getResources().getColor(R.color.red));
				text1.setTextColor(getResources().getColor(R.color.black));
			}
		});
		
		adapter=new RebateAdapter(getApplicationContext(), list, listview);
		listview.setAdapter(adapter);
		
		findViewById(R.id.rebate_rule).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(getApplicationContext(),Rule.class);
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Each call appends one "&key=value" pair per parameter, e.g. "&userid=…&isback=1&page=3", and
	 * relies on the current isback and page fields.
	 */
	void getMyBackFee(){
		String method="GetMyBackFee";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("isback="+isback);
		paramBuf.append("&").append("page="+page);
		String param=paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject= new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Only status "0" counts as success. Any other status logs and leaves the list
					// and totals unchanged.
					if("0".equals(status)){
						
						// page is read when the response arrives, so a header pull or tab click
						// that reset it to 1 replaces the list instead of appending.
						if(page==1){
							list.clear();
						}
						tv1.setText("累计:"+jsonObject.getString("totalfee"));
						tv2.setText("送出:"+jsonObject.getString("backfee"));
						tv3.setText("总出:"+jsonObject.getString("OutCount"));
						tv4.setText("剩余:"+jsonObject.getString("remainfee"));
						tv5.setText("进入:"+jsonObject.getString("nobackfee"));
						tv6.setText("总入:"+jsonObject.getString("InCount"));
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						// Each result item needs all six keys. A missing key throws, which jumps
						// to the toast, items already added for this page stay in the list, and the
						// next pull asks for the page again.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject resultObj=jsonArray.getJSONObject(i);
							list.add(new RebateBean(resultObj.getString("mynum"), resultObj.getString("rebatenum"), 
									resultObj.getString("hasrebatecount"), resultObj.getString("totalrebatecount"), 
									resultObj.getString("backfee"),resultObj.getString("rebatetime")));
						}
						hasNext=jsonObject.getString("hasNext");
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						handler.sendEmptyMessage(0);
					}else{
						Log.d("", "获取数据失败！status = "+status);
						// Undoing the increment from onFooterRefresh means the next footer pull
						// asks for the same page again, e.g. a failed page 3 leaves page at 2 and
						// the next pull retries 3.
						if(page>1){
							page--;
						}
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					if(page>1){
						page--;
					}
				}
			}
		});
	}
	
	// Attaches the adapter to the list once data has arrived, if it is not set yet
	Handler handler =new Handler(){
		// Message 0 is sent only after a successful response, so the adapter is built here only if
		// it is still null at that point.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(adapter==null){
					adapter=new RebateAdapter(getApplicationContext(), list, listview);
					listview.setAdapter(adapter);
				}
			}
		};
	};
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(hasNext.equals("1")){
					page++;
					getMyBackFee();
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
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:01-23 12:01");
				page=1;
				getMyBackFee();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * Holds the activity's list by reference, so the callback's add and clear calls change what it
	 * shows without copying.
	 */
	class RebateAdapter extends BaseAdapter{
		private LayoutInflater listContainer;
		private ArrayList<RebateBean> listItems;
		private Context context;
		private ListView listview;
		public RebateAdapter(Context cnt,ArrayList<RebateBean> listItems,ListView listview) {
			this.context=cnt;
			this.listContainer=LayoutInflater.from(context);
			this.listItems=listItems;
			this.listview=listview;
		}
		@Override
		public int getCount() {
			return listItems.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the RebateBean. Callers needing the record
			// must index listItems.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemView  listItemView;
			// A new row view is inflated only when there is no recycled one. Its TextViews are
			// looked up once and kept in the tag, so later reuse skips findViewById.
			if (convertView == null) {
				convertView=listContainer.inflate(R.layout.home_rebate_item, null);
				listItemView = new ListItemView();
				listItemView.mynum=(TextView) convertView.findViewById(R.id.mynum);
				listItemView.rebatenum=(TextView) convertView.findViewById(R.id.rebatenum);
				listItemView.hasrebatecount=(TextView) convertView.findViewById(R.id.hasrebatecount);
				listItemView.rebate_item_total=(TextView) convertView.findViewById(R.id.rebate_item_total);
				listItemView.time=(TextView) convertView.findViewById(R.id.time);
				listItemView.backfee=(TextView) convertView.findViewById(R.id.backfee);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			// Every field of the bean is written on each call, so a recycled view shows none of
			// the previous row's values.
			RebateBean bean=listItems.get(position);
			listItemView.mynum.setText(bean.getMynum());
			listItemView.rebatenum.setText(bean.getRebatenum());
			listItemView.hasrebatecount.setText(bean.getHasrebatecount());
			listItemView.rebate_item_total.setText(bean.getTotalrebatecount());
			listItemView.time.setText(bean.getRebatetime());
			listItemView.backfee.setText(bean.getBackfee());
			return convertView;
		}
		
		class ListItemView{
			public TextView mynum,rebatenum,hasrebatecount,rebate_item_total,time,backfee;
		}
		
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
}
