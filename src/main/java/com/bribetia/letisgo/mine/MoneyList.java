/*
 * Shows the user's cash records page by page in a pull-to-refresh list. GetMyCashList requests the
 * current page. A successful reply replaces the shared list when page is 1 and appends to it
 * otherwise, updates hasNext, then signals the handler, which binds a fresh adapter to the
 * ListView. Pulling the header resets page to 1 and reloads. Pulling the footer moves to the next
 * page only when the last reply set hasNext to "1". The back button returns result code 1.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.AmountModel;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyList extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView listview;
	MoneyListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Shared with the adapter by reference, so records added here show up once the adapter is
	 * notified or rebuilt.
	 */
	ArrayList<AmountModel> list= new ArrayList<AmountModel>();
	/**
	 * Starts empty, so a footer pull before the first reply loads nothing. Each successful reply
	 * overwrites it.
	 */
	private String hasNext="";
	/**
	 * 1-based page number sent with each request. When it is 1, the reply clears the list before
	 * adding records.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneylist);
		
		findViewById(R.id.money_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent intent = new Intent();  
			     MoneyList.this.setResult(1, intent);  
				MoneyList.this.finish();
				
			}
		});
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listview=(ListView) findViewById(R.id.moneylist_listview);
		GetMyCashList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The list waits 1 second before acting. The footer is marked complete right after the
		// request starts, not when the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Example: after page 1 returns hasNext "1", a footer pull sets page to 2 and
            	// appends the next records. After a reply with any other hasNext value, further
            	// pulls leave page and the list unchanged.
            	if(hasNext.equals("1")){
            		page++;
            		GetMyCashList();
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
                 // Reset before the request so the reply clears the list instead of appending to
                 // it.
                 page=1;
                 GetMyCashList();
                 mPullToRefreshView.onHeaderRefreshComplete();

             }
         }, 1000);
		
	}
	
	
	  /**
     * list列表查询
     */
    void GetMyCashList() {

        String method = "GetMyCashList";
        StringBuffer paramBuf = new StringBuffer();
        paramBuf.append("&").append("UserID=" + Preferences.getInstance(getApplicationContext()).getUserid());
        paramBuf.append("&").append("page=" + page);

        String param = paramBuf.toString();
        HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
            public void run(Object obj) {
                try {
                    JSONObject res = new JSONObject(obj.toString());
                    String status = res.getString("status");

                    if (!"0".equals(status))  {
                        Log.d("", "获取数据失败！status = " + status);
                        Toast.makeText(getApplicationContext(),"系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {

                    	// The list is cleared only when the reply arrives, so the old records stay
                    	// visible until page 1 comes back.
                    	if(page==1){//清加数据的时候，只在第一页清
                    		list.clear();
                    	}
        				JSONArray array=res.getJSONArray("result");
        				for (int i=0;i<array.length();i++) {
        					JSONObject obj2=array.getJSONObject(i);
        					
        					list.add(new AmountModel(obj2.getString("CashID"), obj2.getString("Amount"),
        							obj2.getString("CreateTime"), obj2.getString("IsCheck")));
        					
        				}
        				// Read after the loop, so a reply whose records fail to parse throws first
        				// and keeps the previous hasNext.
        				hasNext=res.getString("hasNext");
                    	
                    	if(adapter!=null){
                    		adapter.notifyDataSetChanged();
                    	}
                    	// The Handler was created on the main thread while the activity was built,
                    	// so the adapter is bound there whichever thread runs this callback.
                    	handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                	Logs.p(e);
                    Toast.makeText(getApplicationContext(),"系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    
    
    Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what==0){
    			if(adapter==null){
    				adapter=new MoneyListAdapter(getApplicationContext(), list, listview);
    				listview.setAdapter(adapter);
    			}else{
    				adapter=new MoneyListAdapter(getApplicationContext(), list, listview);
    				listview.setAdapter(adapter);
    			}
    		}
    	};
    };
    
}
