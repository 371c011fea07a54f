/*
 * Lists the current user's face-to-face orders a page at a time, with an optional merchant-name
 * search, and shows the order count and total spending from each reply. GetOrder_Facetoface builds
 * its query from the shared page counter and the search box and sends it through HttpUtils. Its
 * callback appends the parsed orders to the shared list, records whether another page exists, and
 * refreshes the adapter. The adapter is created once, by the handler, after the first successful
 * reply, and it reads the same list object the callback fills. Pulling down reloads page 1, and
 * pulling up asks for the next page only when the last reply said there is one.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.FaceOrderBean;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceToFaceOrder extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView mPullToRefreshView ;
	ListView listview;
	 /**
	  * Stays null until the first successful reply, so the notifyDataSetChanged call in the
	  * callback is skipped until then.
	  */
	 OrderAdapter adapter1;
	 TextView totalfee,totalnum;
	 RelativeLayout sing;
	 RelativeLayout rel_search ;
	 EditText searchkey ;

	 private Context context = this ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_to_face_order);

		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		totalfee = (TextView) findViewById(R.id.totalfee);
		totalnum = (TextView) findViewById(R.id.totalnum);
		sing = (RelativeLayout) findViewById(R.id.sing);
		
		rel_search = (RelativeLayout) findViewById(R.id.rel_search);
		// Swaps the title bar for the search bar; the back button below swaps them back.
		findViewById(R.id.to_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rel_search.setVisibility(View.VISIBLE);
				sing.setVisibility(View.INVISIBLE);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rel_search.setVisibility(View.GONE);
				sing.setVisibility(View.VISIBLE);
			}
		});
		searchkey = (EditText) findViewById(R.id.search_edit111);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断输入的商家是否为空,不为空则发送数据请求
				if (searchkey.getText()
						.toString().equals("")) {
					Toast.makeText(context, "请输入商户名称", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A new search starts again from the first page, so the callback clears the
					// old results before adding the matches.
					page = 1;
					GetOrder_Facetoface();
				}
			}
		});

		// Must stay after searchkey is assigned above, because GetOrder_Facetoface reads the
		// search box and would throw a NullPointerException otherwise.
		GetOrder_Facetoface();
	}
	/**
	 * Holds the last hasNext value from the server and starts empty, so a footer pull before any
	 * successful reply loads nothing; page is the 1-based page the next request asks for.
	 */
	private String hasNext="";
	  int page=1;
	/**
	 * The adapter holds this same object, so the callback's clear and add calls show up in the
	 * list view once it is notified.
	 */
	ArrayList<FaceOrderBean> list = new ArrayList<FaceOrderBean>();
	
	/**
	 * When the activity was started with extras, this opens MainActivity with flag 5 instead of
	 * just closing.
	 */
	public void back(View v)
	{
		if(getIntent().getExtras()!=null)
		{
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("flag", 5);
			intent.putExtras(b);
			intent.setClass(getApplicationContext(),MainActivity.class);  
			startActivity(intent);  
		}
		else
			finish();
	}
	
	 void GetOrder_Facetoface(){
		 String method = "GetOrder_Facetoface";
			// OrderStatus, orderid and isold are always sent blank; only userid, page and the
			// encoded, trimmed search text vary between requests.
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
			paramBuf.append("&").append("page="+page);
			paramBuf.append("&").append("OrderStatus=");
			paramBuf.append("&").append("orderid=");
			paramBuf.append("&").append("isold=");
			try {
				// If UTF-8 encoding failed, the searchkey field would be left out and the rest of
				// the request would still be sent.
				paramBuf.append("&").append("searchkey="+URLEncoder.encode(Tools.replaceString(searchkey.getText().toString().trim()), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String param=paramBuf.toString();
			HttpUtils.accessInterface(method, param, getApplicationContext(),
					new ICallBackHttp() {
						
						@Override
						public void run(Object result) {
						
							try {
								JSONObject jo;
								jo = new JSONObject(result.toString());
								String status=jo.getString("status");

								// Any status other than "0" shows the error toast and leaves the
								// list as it was; a failed later page is asked for again on the next pull.
								if(!"0".equals(status)){//表示有错误
									Log.d("", "获取数据失败！status = "+status);
									if (page > 1) page--;
									Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
								}else {
									// Page 1 (first load, pull-down or new search) replaces the
									// list, and later pages are appended after the orders already
									// shown.
									if (page==1) {
										list.clear();
									}
								    //从返回结果中取出结果数组
								    JSONArray jsonOrder = jo.getJSONArray("result");
								    totalnum.setText("单数："+jo.getString("totalcount"));
									for(int i=0;i<jsonOrder.length();i++)
									{
										JSONObject entry=jsonOrder.getJSONObject(i);
										// A missing key in any entry throws and lands in the catch
										// below, and entries added before that one stay in the
										// list.
										FaceOrderBean item = new FaceOrderBean(entry.getString("orderid"),
												entry.getString("orderno"),
												entry.getString("totalfee"),
												entry.getString("orderstatus"),
												entry.getString("agentname"),
												entry.getString("createtime"),
												entry.getString("ordercomment"));
										list.add(item);
										
									}	
									totalfee.setText("消费支出："+jo.getString("totalfee"));
									//取出是否还有下一页
										hasNext = jo.getString("hasNext");
										 if (adapter1 != null) {
												adapter1.notifyDataSetChanged();
											
											}
											 // On the first success the handler builds and
											 // attaches the adapter; after that the message does
											 // nothing and the notify call above refreshes the
											 // rows.
											 handler.sendEmptyMessage(0);
									
								}
							} catch (Exception e) {
								Logs.p(e);
								//解析服务器返回的json异常时
								if (page > 1) page--;
								Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
							}
						}


						
					});
	 }
	 /**
	  * Created during construction with the no-argument constructor, so it is bound to the main
	  * thread's looper, where the activity is created.
	  */
	 Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 if(msg.what==0){
				 if (adapter1==null) {
						
					
						adapter1 = new OrderAdapter(getApplicationContext(),list,listview);

						listview.setAdapter(adapter1);
					
				}
				 
			 }
		 }
	 };
		
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, with page 2 loaded and hasNext "1", page becomes 3 and is
		// requested; with any other hasNext nothing is fetched. The footer is marked complete
		// right after the request is sent, not when its reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			if (hasNext.equals("1")) {
					

				page++;
			    GetOrder_Facetoface();
				}
				mPullToRefreshView.onFooterRefreshComplete();
				
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// After one second this resets to page 1 and reloads; the text still in the search box is
		// sent again, so a pull-down refreshes the current search.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page = 1;
				GetOrder_Facetoface();
				mPullToRefreshView.onHeaderRefreshComplete();
				
			}
		}, 1000);
	}

	/**
	 * Shows one row per order from the list it shares with the activity, reusing row views through
	 * a holder stored as each view's tag.
	 */
	public class OrderAdapter extends BaseAdapter  {
		//定义Context
		private Context context;				
		//定义整体变量
		private LayoutInflater listContainer;
	
		private ArrayList<FaceOrderBean> listItems;

		private ListView listview;
		
		public OrderAdapter(Context cnt,ArrayList<FaceOrderBean> listItems,ListView listview){
			this.context=cnt;
			listContainer=LayoutInflater.from(context);
			this.listItems=listItems;
			
			this.listview=listview;
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position itself, not the order, so code that needs the order must index
		 * listItems.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView=null;
			// New rows are inflated and their four text views are looked up once, while recycled
			// rows get them back from the tag.
			if(convertView==null){
				//声明需要的布局
				convertView=listContainer.inflate(R.layout.order_item, null);
				listItemView=new ListItemView();
				listItemView.text1=(TextView)convertView.findViewById(R.id.item_text1);
				listItemView.text2=(TextView)convertView.findViewById(R.id.item_text2);
				listItemView.text3=(TextView)convertView.findViewById(R.id.item_text3);
				listItemView.text4=(TextView)convertView.findViewById(R.id.item_text4);
				
				convertView.setTag(listItemView);
			}else {
				listItemView=(ListItemView)convertView.getTag();
			}

			FaceOrderBean model=listItems.get(position);
			listItemView.text1.setText(model.getUsername());
			listItemView.text2.setText(model.getTotalfee()+"元");
			listItemView.text3.setText(model.getUsername());
			listItemView.text4.setText(model.getCreatetime());
			return convertView;
		}
		class ListItemView{				//自定义控件集合  
	        public TextView text1;
	        public TextView text2;
	        public TextView text3;
	        public TextView text4;
	        
	}

		}
	

	
	}
