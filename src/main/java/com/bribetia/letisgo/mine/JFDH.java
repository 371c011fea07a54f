/*
 * Lists the signed-in user's score orders, fetched page by page from the GetScoreOrder service
 * into one shared list that the inner adapter draws. getScoreOrder sends the user id, the current
 * page and the OrderStatus filter. Its callback clears the list on page 1, appends each result
 * row, saves hasNext and refreshes the adapter. Pull-up loads the next page only while hasNext is
 * "1", and pull-down or a result code of 1 from the detail screen reloads page 1. The three-entry
 * dropdown changes the filter and starts again from page 1. Tapping a row opens JFDHDetail with
 * the row's id and status, and long-pressing a row with status "3" asks before calling
 * DelScoreOrder and dropping the row from the list.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Custom;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.ScoreOrderBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JFDH extends Activity implements
PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{

	private ListView listview;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Shared by the adapter, the click handlers and the request callback, so list positions are
	 * ListView positions; every clear, add or remove must be followed by notifyDataSetChanged for
	 * the screen to match.
	 */
	private ArrayList<ScoreOrderBean> list;
	JfdhAdapter adapter;
	private TextView show;
	/**
	 * Paging continues only while this equals "1", as the last page's reply said.
	 */
	private String hasNext ="";
	private ListView listview2;
	int page = 1;
	/**
	 * Set by a long press and read later by DelScoreOrder, so it holds the id of the row that was
	 * last long-pressed when the dialog is confirmed.
	 */
	String orderid = "";
	/**
	 * Filter sent with every page request; it stays empty until an entry is picked in the
	 * dropdown, and pull-down reloads keep whatever was last picked.
	 */
	String OrderStatus = "";
	/**
	 * Dropdown labels, in the same order as the positions the dropdown handler turns into filter
	 * codes.
	 */
	String[] stats = {"未发货","已发货","已确认"};
	Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Builds and wires an adapter only while none is set, so repeated replies never
			// replace the adapter or its listeners.
			if(0 == msg.what	&& null == adapter)
			{
				adapter = new JfdhAdapter(getApplicationContext(), list, listview);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(getApplicationContext(), JFDHDetail.class);

						Bundle bundle = new Bundle();
						bundle.putString("orderid", list.get(arg2).getOrderid());
						bundle.putString("orderstatus", list.get(arg2).getOrderstatus());
						bundle.putInt("flag", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				listview.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int arg2, long arg3) {
						orderid = list.get(arg2).getOrderid();
						if(list.get(arg2).getOrderstatus().equals("3")){
						 Custom.Builder builder = new Custom.Builder(JFDH.this);
				            builder.setTitle("提示");
				            builder.setMessage("确定删除该订单吗?");
				            builder.setPositiveButton("确定",
				                    new android.content.DialogInterface.OnClickListener() {

				                        public void onClick(DialogInterface dialog, int which) {
				                        	DelScoreOrder();
				                            dialog.dismiss();
				                            list.remove(arg2);
				                            adapter.notifyDataSetChanged();
				                        }
				                    });
				            builder.setNegativeButton("取消",
				                    new android.content.DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int which) {
				                            dialog.dismiss();
				                        }
				                    });
				            builder.create().show();
						}
						return true;
					}
					
				});
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.jfdh);
        
        this.findViewById(R.id.mine_jfdh_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JFDH.this.finish();
			}
		});
        
		// Both pull directions call back into this activity's onHeaderRefresh and onFooterRefresh.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView)findViewById(R.id.jfdh_listview);
		show = (TextView) findViewById(R.id.show_title);
		listview2 = (ListView) findViewById(R.id.jfdh_listview2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.arrayadapter_item,
				R.id.type_item, stats);
        listview2.setAdapter(adapter2);
        // Tapping the title shows or hides the status dropdown.
        show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listview2.getVisibility() == View.VISIBLE){
					listview2.setVisibility(View.GONE);
				}else{
					listview2.setVisibility(View.VISIBLE);
				}
				
			}
		});
        listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions 0 to 2 map to OrderStatus "1" to "3". Each one clears the rows and
				// fetches the list again with that filter, from page 1.
				page = 1;
				switch (position) {
				case 0:
					OrderStatus = "1";
					listview2.setVisibility(View.GONE);
					list.clear();
					getScoreOrder();
					break;
				case 1:
					OrderStatus = "2";
					listview2.setVisibility(View.GONE);
					list.clear();
					getScoreOrder();
					break;
				case 2:
					OrderStatus = "3";
					listview2.setVisibility(View.GONE);
					list.clear();
					getScoreOrder();
					break;

				default:
					break;
				}
				// The dropdown can only be tapped after onCreate has set the adapter, so this
				// redraws the cleared list while the new request is still pending.
				adapter.notifyDataSetChanged();
			}
		});
        
		// The list must exist before getScoreOrder runs, because its callback appends to it.
		list = new ArrayList<ScoreOrderBean>();
		
		getScoreOrder();
		
		// The adapter keeps this same list object, so rows the callback adds appear once
		// notifyDataSetChanged runs.
		adapter = new JfdhAdapter(getApplicationContext(), list, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				listview2.setVisibility(View.GONE);
				Intent intent = new Intent(getApplicationContext(), JFDHDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", list.get(position).getOrderid());
				bundle.putString("orderstatus", list.get(position).getOrderstatus());
				bundle.putInt("flag", 2);
				intent.putExtras(bundle);
				// onActivityResult checks only the result code; JFDHDetail returns 1 after
				// confirming receipt, which reloads page 1.
				startActivityForResult(intent, 200);
			}
		});
		
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					View arg1, final int position, long arg3) {
				listview2.setVisibility(View.GONE);
				// Kept in a field because DelScoreOrder reads the id from there rather than taking
				// a parameter.
				orderid = list.get(position).getOrderid();
				// Only status "3" rows can be deleted; for any other row the long press is
				// consumed with no dialog.
				if(list.get(position).getOrderstatus().equals("3")){
				 Custom.Builder builder = new Custom.Builder(JFDH.this);
		            builder.setTitle("提示");
		            builder.setMessage("确定删除该订单吗?");
		            builder.setPositiveButton("确定",
		                    new android.content.DialogInterface.OnClickListener() {

		                        public void onClick(DialogInterface dialog, int which) {
		                        	// The row is removed right after the request is sent, not in
		                        	// the reply callback.
		                        	DelScoreOrder();
		                            dialog.dismiss();
		                            list.remove(position);
		                            adapter.notifyDataSetChanged();
		                        }
		                    });
		            builder.setNegativeButton("取消",
		                    new android.content.DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                            dialog.dismiss();
		                        }
		                    });
		            builder.create().show();
				}
				// Returning true stops the press from also firing onItemClick.
				return true;
			}
			
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == resultCode) {
        	// With page back at 1, the reply replaces the rows instead of adding to them.
        	page = 1;
        	getScoreOrder();
            adapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * Sends the orderid field with the user id. A reply status of "0" shows a success toast, any
	 * other status is only logged, and a reply that fails to parse shows the network-failure
	 * toast.
	 */
	void DelScoreOrder() {

		String method = "DelScoreOrder";
	
		StringBuffer paramBuf = new StringBuffer();
		// Each parameter is prefixed with "&", so user 42 and order 7 give "&userid=42&orderid=7".
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("orderid=" + orderid);

		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());

							String status = jsonObject.getString("status");

							if (!"0".equals(status)) {
								android.util.Log.d("", "获取数据失败！status = "
										+ status);
							} else {
								Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(),"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	
	}

	/**
	 * Requests the current page with the current filter and merges the reply into list. On failure
	 * it steps page back one so paging stays in step with the rows already shown.
	 */
	void getScoreOrder() {

		String method = "GetScoreOrder";
	
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		// For example, page 2 with filter "3" gives "&userid=42&page=2&OrderStatus=3".
		paramBuf.append("&").append("page=" + page);
		paramBuf.append("&").append("OrderStatus=" + OrderStatus);

		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());

							String status = jsonObject.getString("status");

							if (!"0".equals(status)) {
								android.util.Log.d("", "获取数据失败！status = "
										+ status);
								// Undoes the page++ from onFooterRefresh, for example 3 back to 2,
								// so the next pull-up asks for the same page again; page never
								// goes below 1 here.
								if (page > 1) page--;
							} else {
								// Page 1 means a fresh load from a filter change, pull-down or
								// return from detail, so old rows are dropped before adding.
								if(page == 1){
									list.clear();
								}
								// A missing key makes getString throw and jumps to the catch
								// block, and any rows parsed before that stay in the list.
								JSONArray jsonArray = jsonObject.getJSONArray("result");

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject resultObj = jsonArray.getJSONObject(i);

									list.add(new ScoreOrderBean(resultObj
											.getString("orderid"), resultObj
											.getString("orderno"), resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("bookcount"), resultObj
											.getString("totalscore"), resultObj
											.getString("linkman"), resultObj
											.getString("logo"), resultObj
											.getString("deliveryno"), resultObj
											.getString("deliverycompany"), resultObj
											.getString("phone"), resultObj
											.getString("address"), resultObj
											.getString("orderstatus"), resultObj
											.getString("createtime")));
								}
								// Read by onFooterRefresh; any value other than "1" stops further
								// pages.
								hasNext = jsonObject.getString("hasNext");
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// Posts message 0 to the handler, which builds an adapter only if
								// none exists yet.
								handler.sendEmptyMessage(0);
							}

						} catch (Exception e) {
							Logs.p(e);
							// Same page rollback as for a non-zero status, here for network or
							// parse errors.
							if (page > 1) page--;
							Toast.makeText(getApplicationContext(),"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after 1000 ms. The footer is marked complete right away, whether or not a page was
		// requested and before its reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// hasNext starts as "", so no next page is requested before the first reply has
				// set it.
				if(hasNext.equals("1")){
					page++;
					getScoreOrder();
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
				// Resets paging so the reply replaces the rows; the OrderStatus filter is kept.
				page = 1;
				getScoreOrder();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	public void onResume() {
    	super.onResume();
    	// Analytics session calls, paired with the one in onPause.
    	MobclickAgent.onResume(this);
    }
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
	
	/**
	 * Draws rows straight from the list it was given, so it needs no copy of the data. getItem
	 * returns the position, not the bean.
	 */
	class JfdhAdapter extends BaseAdapter{
		
		private Context context; 
		private LayoutInflater listContainer;
		private ArrayList<ScoreOrderBean> listItems;
		private ListView listview;
		public JfdhAdapter(Context cnt,ArrayList<ScoreOrderBean> listItems,ListView listview){
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero rows instead of an exception.
			return listItems==null?0:listItems.size();
		}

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
			
			ListItemView listItemView;
			// final so the track-button listener below can use the bean bound to this row.
			final ScoreOrderBean bean = listItems.get(position);
			// Inflates only when no recycled view is offered, and caches the child views in the
			// tag so later binds skip findViewById.
			if(convertView == null){
				convertView = listContainer.inflate(R.layout.jfdh_item, null);
				listItemView = new ListItemView();
				
				listItemView.createtime = (TextView)convertView.findViewById(R.id.score_createtime);
				listItemView.track = (ImageView)convertView.findViewById(R.id.score_item_button);
				listItemView.createtime = (TextView) convertView.findViewById(R.id.score_createtime);
				listItemView.fee = (TextView) convertView.findViewById(R.id.order_fee);
				listItemView.orderno = (TextView) convertView.findViewById(R.id.order_no);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.order_productname);
				listItemView.status = (TextView) convertView
						.findViewById(R.id.order_status);
				listItemView.image = (ImageView) convertView.findViewById(R.id.order_image);

				convertView.setTag(listItemView);			
			}
			else{
				listItemView = (ListItemView)convertView.getTag();				
			}
			
			// Codes "0", "1", "2", "3" and "-1" each get their own label; any other code,
			// including an empty one, gets the final label.
			if(bean.getOrderstatus().equals("0")){
				listItemView.status.setText("等待付款");
			}else if(bean.getOrderstatus().equals("1")){
				listItemView.status.setText("未发货");
			}else if(bean.getOrderstatus().equals("2")){
				listItemView.status.setText("已发货");
			}else if(bean.getOrderstatus().equals("3")){
				listItemView.status.setText("已确认");
			}else if(bean.getOrderstatus().equals("-1")){
				listItemView.status.setText("已提交退货申请");
			}else {
				listItemView.status.setText("退货成功");
			}
			
			listItemView.createtime.setText(bean.getCreatetime());
			listItemView.fee.setText(bean.getTotalscore());
			listItemView.orderno.setText(bean.getOrderno());
			// Loads the logo URL into the recycled image view; the shared ImageLoader handles the
			// download.
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			listItemView.productname.setText(bean.getProductname());
			 // A new listener is set on every bind so a recycled row tracks the order it now
			 // shows, not the one it showed before.
			 listItemView.track.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tracking opens only when both the delivery company and the delivery
						// number are non-empty; otherwise a toast is shown.
						if(!bean.getDeliverycompany().equals("") && !bean.getDeliveryno().equals("")){
							Intent intent = new Intent(context,OrderTracking.class);
							// context is the application context passed in onCreate, and starting
							// an activity from a non-Activity context needs
							// FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("orderid", bean.getOrderid());
							intent.putExtra("type", bean.getDeliverycompany());
				    		intent.putExtra("postid",bean.getDeliveryno());
				    		intent.putExtra("orderstatus",bean.getOrderstatus());
				    		context.startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "暂时查不到物流信息,请稍后", Toast.LENGTH_SHORT).show();
						}
			    		
					}
				});
			 
			
			return convertView;
		}
		
		
		class ListItemView { 
			public TextView createtime;
			public ImageView track;
			public TextView fee;
			public TextView orderno;
			public TextView productname;
			public TextView status;
			public ImageView image;
		}
		
	}
	

}
