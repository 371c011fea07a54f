/*
 * Shows the signed-in user's messages, fetched page by page from the "GetNewsList" interface, with
 * pull-down to reload from page 1 and pull-up to load the next page while the server reports more.
 * Rows from all fetched pages build up in the shared list, which the adapter, the tap handler and
 * the long-press delete all index by position; a page 1 response clears it first. After each
 * successful fetch, message 0 goes to the handler, which binds a new adapter over that list. A tap
 * opens CommentsDetail with the row's fields as extras. A long press asks for confirmation, calls
 * "DelNews" and reloads from page 1 on success.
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
import com.common.util.Custom;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.NewsBean;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private ListView listview;
	PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent to the server; a footer pull raises it before fetching, and a
	 * failed fetch steps it back by one but never below 1.
	 */
	int page = 1;
	NewsAdapter adapter;
	/**
	 * The adapter holds this same instance, so notifyDataSetChanged shows new rows without
	 * rebinding.
	 */
	ArrayList<NewsBean> list = new ArrayList<NewsBean>();
	/**
	 * Copied from each successful response; only "1" lets a footer pull ask for another page, so a
	 * pull-up before the first response loads nothing.
	 */
	private String hasNext = "";
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_commentsl);
		findViewById(R.id.score_detail_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        listview = (ListView) findViewById(R.id.score_listview);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every resume, including after returning from
		// CommentsDetail, from page 1.
		page = 1;
		GetNewsList();
	}
	
	/**
	 * Asks for the current page for the stored user id, with parameters passed as "&key=value"
	 * pairs, e.g. "&userid=7&page=2" for user 7 on page 2.
	 */
	void GetNewsList(){
		String method = "GetNewsList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" +Preferences.getInstance(getApplicationContext()).getUserid() );
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Status "0" means success; page 1 replaces the list and later pages
							// append, so a second page of 10 rows after a first page of 10 leaves
							// 20 rows.
							if ("0".equals(status)) {
								if(page == 1)
									list.clear();
								JSONArray jsonArray =  jsonObject.getJSONArray("result");
								for(int i = 0 ;i < jsonArray.length();i++){
									JSONObject result_Obj = jsonArray.getJSONObject(i);
									// Each row needs all eight keys; a missing key makes getString
									// throw, which goes to the catch below, and rows already added
									// from this response stay in the list.
									list.add(new NewsBean(result_Obj.getString("Title"), result_Obj.getString("Fee"), result_Obj.getString("Content"), result_Obj.getString("CreateTime"), result_Obj.getString("news_id"), result_Obj.getString("IsRead"), result_Obj.getString("Type"), result_Obj.getString("Info")));
								}
								if(adapter != null)
									 adapter.notifyDataSetChanged();
								// Read only after all rows parse, so a failed parse leaves the
								// previous hasNext in place.
								hasNext = jsonObject.getString("hasNext");
								// Rebinding runs through the handler, which was created as a field
								// of the activity and so handles messages on the main thread.
								handler.sendEmptyMessage(0);
							} else {
								Log.d("", "获取数据失败！status = " + status);
								// Undoes the increment from onFooterRefresh so the next pull asks
								// for the same page again; page 1 stays 1.
								if (page > 1) page--;
							}
						} catch (Exception e) {
							Logs.p(e);
							if (page > 1) page--;
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	/**
	 * Handles message 0, sent after each successful fetch, by setting a new NewsAdapter over list
	 * on listview.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(adapter == null)
				{
					adapter = new NewsAdapter(getApplicationContext(), list,listview);
					listview.setAdapter(adapter);
				}
				else {
					adapter = new NewsAdapter(getApplicationContext(), list,listview);
					listview.setAdapter(adapter);
				}
					
				
			}
		};
	};
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms, then fetches only when hasNext is "1"; the footer is closed in both
		// cases, so a pull at the last page just closes it.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(hasNext.equals("1")){
					page ++;
					GetNewsList();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 1000 ms, closes the header, resets to page 1 and refetches; the list is cleared
		// only when the response arrives, not here.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:01-23 12:01");
				page = 1;
				GetNewsList();
				mPullToRefreshView.onHeaderRefreshComplete();
				
			}
		}, 1000);
	}
	/**
	 * Builds rows from the comments_item layout, reading from the list it was given, and keeps the
	 * row's views in a ListItemView stored in the view's tag so recycled rows skip findViewById.
	 */
	class NewsAdapter extends BaseAdapter {

		private Context context; // 运行上下文
		private ArrayList<NewsBean> listItems; // 信息集合
		private LayoutInflater listContainer; // 视图容器

		private ListView gridView;

		public NewsAdapter(Context context,
				ArrayList<NewsBean> listItems, ListView gridview) {
			this.context = context;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.listItems = listItems;
			this.gridView = gridview;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int arg0) {
			return listItems.get(arg0);
		}

		/**
		 * The id is just the position; it is not tied to news_id.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// 自定义视图
			ListItemView listItemView = null;
			// A view is inflated only when there is none to recycle; otherwise the holder comes
			// back from its tag.
			if (convertView == null) {
				// 获取comments_item布局文件的视图
				convertView = listContainer.inflate(R.layout.comments_item, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.date = (TextView) convertView
						.findViewById(R.id.textView2);
				listItemView.readState = (TextView) convertView
						.findViewById(R.id.textView4);
				listItemView.title = (TextView) convertView
						.findViewById(R.id.textView1);
				listItemView.info = (TextView) convertView
						.findViewById(R.id.textView3);
				listItemView.news = (ImageView) convertView.findViewById(R.id.news);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			NewsBean bean = listItems.get(position);

			listItemView.title.setText(bean.getTitle());
			listItemView.date.setText(bean.getCreateTime());
			
			if(bean.getContent() != null && !bean.getContent().equals("")){
				listItemView.info.setText(bean.getInfo());
			}else {
				listItemView.info.setText(bean.getInfo());
			}
			
			
			// IsRead "0" shows the unread label in red; any other value shows the read label.
			if(bean.getIsRead().equals("0")){
				listItemView.readState.setText("未阅读");
				listItemView.readState.setTextColor(getResources().getColor(R.color.red));
			}else {
				listItemView.readState.setText("已阅读");
			}
			
			

			return convertView;
		}

		class ListItemView { // 自定义控件集合

			public TextView date;
			public TextView readState;
			public TextView title;
			public TextView info;
			public TextView ip;
			ImageView news;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Passes the tapped row's fields to CommentsDetail; the id goes under the key "new_id",
		// which is the key CommentsDetail reads.
		Intent intent = new Intent(this,CommentsDetail.class);
		
		intent.putExtra("time", list.get(arg2).getCreateTime());
		intent.putExtra("content", list.get(arg2).getContent());
		intent.putExtra("fee", list.get(arg2).getFee());
		intent.putExtra("title", list.get(arg2).getTitle());
		intent.putExtra("type", list.get(arg2).getType());
		intent.putExtra("new_id", list.get(arg2).getNews_id());
		intent.putExtra("info", list.get(arg2).getInfo());
		startActivity(intent);
	}
	
	/**
	 * These two fields name the row to delete; the confirm button sets them just before delMessage
	 * reads them.
	 */
	private String news_id ;
	private String type ;
	
	/**
	 * Deletes the message identified by the news_id and type fields and reloads the list from page 1
	 * only when the server returns status "0".
	 */
	void delMessage(){
		String method = "DelNews";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" +Preferences.getInstance(getApplicationContext()).getUserid() );
		paramBuf.append("&").append("news_id=" + news_id);
		paramBuf.append("&").append("type=" + type);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								// On a successful delete the list is reloaded from page 1, and
								// that response replaces the whole list.
								page = 1;
								GetNewsList();							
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
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		position = arg2;
		// Final copy of the position, so the dialog listener can read it when the button is
		// pressed.
		final int i = arg2;
		Custom.Builder builder = new Custom.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除这条消息吗?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is looked up when the user confirms, so it uses whatever the
						// list holds at that moment.
						news_id = list.get(i).getNews_id();
						type = list.get(i).getType();
						delMessage();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		
		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		return true;
	}
}
