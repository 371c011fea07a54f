/*
 * Shows a pull-to-refresh grid of products with a score, narrowed by search text, a category
 * dropdown, a score-range dropdown and a right-hand sliding menu. Each filter change resets page
 * to 1 and calls getScoreProduct, which builds a query from the shared fields searchkey, page,
 * typeid, min and max and sends it to the GetScoreProduct interface. Its callback clears list for
 * page 1 or appends to it otherwise, records hasNext and refreshes the grid. Footer pulls load the
 * next page only while hasNext is "1". Category names come from one GetScoreProductType call made
 * in onCreate.
 */
package com.bribetia.letisgo.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.IntegeralBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IntegralActivity extends SlidingActivity implements
		PullToRefreshView.OnHeaderRefreshListener , PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Holds the same list instance the activity fills, so notifyDataSetChanged after the callback
	 * appends shows the new rows; handler case 0 builds it if it is still null.
	 */
	IntegralAdapter adapter;
	private GridView gridview;
	private LinearLayout fenlei_layout1;
	private LinearLayout fenlei_layout2;
	private TextView fenlei_text1;
	private TextView fenlei_text2;
	private ListView populistview;
	private ListView populistview2;
	PullToRefreshView mPullToRefreshView;
	private ArrayList<String> typelist;
	/**
	 * Rows accumulated across pages; cleared only when a page-1 response succeeds, so a failed
	 * reload keeps the rows already shown.
	 */
	ArrayList<IntegeralBean> list = new ArrayList<IntegeralBean>();
	/**
	 * Last hasNext value from the server; it starts empty, so a footer pull before the first
	 * response loads nothing.
	 */
	private  String hasNext = "";
	/**
	 * One-based page number; a footer pull raises it before requesting, and a failed request
	 * lowers it again.
	 */
	int page=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
	    mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this);
		
		gridview = (GridView) findViewById(R.id.integral_gridview);
		fenlei_layout1 = (LinearLayout) findViewById(R.id.fenlei_layout1);
		fenlei_layout2 = (LinearLayout) findViewById(R.id.fenlei_layout2);
		fenlei_text1 = (TextView) findViewById(R.id.fenlei_text1);
		fenlei_text2 = (TextView) findViewById(R.id.fenlei_text2);
		populistview = (ListView) findViewById(R.id.populistview);
		populistview2 = (ListView) findViewById(R.id.populistview2);
		// Both requests are issued before the adapter is created; getScoreProduct and handler case
		// 0 both check for a null adapter.
		GetScoreProductType();
		getScoreProduct();
		adapter = new IntegralAdapter(getApplicationContext(), list, gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(getApplicationContext(),IntegralDetail.class);
				Bundle bundle = new Bundle();    
				bundle.putString("productid", list.get(position).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		searchkey=(EditText) findViewById(R.id.search_edit111);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box only shows a toast; a non-empty one restarts at page 1 and keeps
				// the current category and score range.
				if(searchkey.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入兑奖产品", Toast.LENGTH_SHORT).show();
				}else{
					page=1;
					getScoreProduct();
				}
			}
		});
		initSidingMenu();
		setBehindContentView(new IntegralScreening(this));
		findViewById(R.id.type).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type button opens or closes the right-hand sliding menu.
				toggle();
			}
		});
		fenlei_layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the score-range list first, so at most one dropdown is open at a time.
				populistview2.setVisibility(View.GONE);
				if(populistview.getVisibility()==View.VISIBLE){
					populistview.setVisibility(View.GONE);
				}else{
					populistview.setVisibility(View.VISIBLE);
				}
			}
		});
		fenlei_layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				populistview.setVisibility(View.GONE);
				if(populistview2.getVisibility()==View.VISIBLE){
					populistview2.setVisibility(View.GONE);
				}else{
					populistview2.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// priceRanges is a field initializer, so it is already filled when onCreate runs.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.arrayadapter_item,
				R.id.type_item, priceRanges);
		populistview2.setAdapter(adapter2);
		fenlei_text1 = (TextView) findViewById(R.id.fenlei_text1);
		populistview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				populistview2.setVisibility(View.GONE);
				// Index 0 clears both bounds, and index 6 has no dash to split, so it sets only a
				// lower bound; the other entries split on the dash, e.g. index 2 "4001-10000"
				// gives min "4001" and max "10000".
				if (position == 0) {
					 min = "";
					 max = "";
				} else if (position == 6) {
					min = "100000";
					max = "";
				} else {
					String str = priceRanges[position];
					min = str.substring(0, str.indexOf("-"));
					max = str.substring(str.indexOf("-") + 1, str.length());
				}
				page=1;
				getScoreProduct();
				
			}
		});
	}

	/**
	 * Puts the menu on the right, opened by dragging from the screen margin or by the type
	 * button's toggle.
	 */
	private void initSidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setMode(SlidingMenu.RIGHT);
	}

	public void back(View v) {
		finish();
	}
	private ArrayList<String> ids;
	/**
	 * Fetches the categories and builds the category dropdown. ids and typelist are parallel, with
	 * index 0 holding an empty id for the first entry, so a clicked position maps straight to its
	 * typeid. Two returned types give ids ["", t1, t2].
	 */
	private void GetScoreProductType() {
		String methodName = "GetScoreProductType";

		StringBuffer buf = new StringBuffer();

		String param = buf.toString();

		HttpUtils.accessInterface(methodName, param,
				getApplicationContext(), new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								ids= new ArrayList<String>();
								typelist=new ArrayList<String>();
								JSONArray jsonArray =jsonObject.getJSONArray("result");
								typelist.add("全部");
								ids.add("");
								int j = jsonArray.length();
								for (int i = 0; i < j; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									ids.add(json.getString("typeid"));
									typelist.add(json.getString("typename"));
								}
								
								
								ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.arrayadapter_item,R.id.type_item, typelist);
								populistview.setAdapter(adapter2);
								populistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			                         @Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			                        	 populistview.setVisibility(View.GONE);
			                        	 // Choosing the first entry sets typeid back to the empty
			                        	 // string it starts with.
			                        	 typeid=ids.get(position);
			                        	 page=1;
			                        	 getScoreProduct();
									}
			                     }); 

							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							// Reached when the response is not JSON or lacks status or result; the
							// category dropdown then gets no adapter.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}
	EditText searchkey;
	/**
	 * Current filters, sent as they are on every product request; they start empty, and the first
	 * entry of each dropdown resets them to empty.
	 */
	private String typeid="";
	private String min="";
	private String max="";
	/**
	 * Builds a query string that starts with "&", such as "&searchkey=&page=1&typeid=&min=&max=",
	 * and passes it with the method name to HttpUtils.accessInterface; only the search text is
	 * URL-encoded.
	 */
	void getScoreProduct() {
		String methodName = "GetScoreProduct";
		
		StringBuffer buf = new StringBuffer();
		// the search box is not yet bound on the first call from onCreate
		try {
			buf.append("&").append("searchkey="+(searchkey==null?"":URLEncoder.encode(searchkey.getText().toString(), "UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		buf.append("&").append("page="+page);
		buf.append("&").append("typeid="+typeid);
		buf.append("&").append("min="+min);
		buf.append("&").append("max="+max);
		String param = buf.toString();

		HttpUtils.accessInterface(methodName, param,
				getApplicationContext(), new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								// Page 1 replaces the rows and later pages append, so a reload
								// after a filter change does not mix old and new results.
								if(page==1){
									list.clear();
								}
								
								JSONArray jsonArray =jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									IntegeralBean bean = new IntegeralBean(json.getString("productid"), json.getString("productname"), json.getString("logo"), 
											json.getString("score"), json.getString("remaincount"), json.getString("salecount"));
									list.add(bean);
								}
								// hasNext is read after the loop, so a missing key throws into the
								// catch below.
								hasNext = jsonObject.getString("hasNext");
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// Message 0 only creates and binds the adapter if it is still
								// null; otherwise it does nothing.
								handler.sendEmptyMessage(0);
								// Only a first page decides visibility. An empty result hides the
								// whole pull view, and fewer than 4 rows hide the footer, e.g. 3
								// rows leave no footer to pull.
								if(page==1){
									if(jsonArray.length()==0){
										mPullToRefreshView.setVisibility(View.GONE);
									}else{
										mPullToRefreshView.setVisibility(View.VISIBLE);
									}
									if(jsonArray.length()<4){//隐藏
										mPullToRefreshView.setfooterhidden();
									}else{
										mPullToRefreshView.setfootervisible();
									}
								}

							} else {
								Log.d("", "获取数据失败！status = " + status);
								// Undoes the footer's page++ so the next pull asks for the same
								// page again; page never drops below 1.
								if(page>1){
									page--;
								}
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
							// Same rollback as for a non-zero status, so a failed footer pull can
							// be repeated.
							if(page>1){
								page--;
							}
						}
					}

				});

	}
	/**
	 * Grid adapter over the product beans. getItem returns the position rather than the bean, so
	 * the click listeners read list directly.
	 */
	class IntegralAdapter extends BaseAdapter {
		private Context context; // 运行上下文

		private LayoutInflater listContainer; // 视图容器

		private ArrayList<IntegeralBean> listItems; // 数据集合

		private GridView gridview;

		public IntegralAdapter(Context cnt,
				ArrayList<IntegeralBean> listItems,
				GridView gridview) {
			this.context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridview = gridview;
		};

		@Override
		public int getCount() {
			return listItems.size();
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
			ListItemView listItemView = null;
			// Inflates a cell only when none is recycled and caches its views in a ListItemView
			// tag, so recycled cells skip the findViewById lookups.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.interal_item,
						null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.logo = (ImageView) convertView.findViewById(R.id.jf_imageview);
				listItemView.productname = (TextView) convertView.findViewById(R.id.jf_productname1);
				listItemView.totalcount = (TextView) convertView.findViewById(R.id.jf_count);
				listItemView.count = (TextView) convertView.findViewById(R.id.jf_has);
				

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			IntegeralBean bean = listItems.get(position);
			// totalcount shows the score and count shows the sale count after a label; the logo
			// loads through the shared ImageLoader instance.
			listItemView.totalcount.setText(bean.getScore());
			listItemView.productname.setText(bean.getProductname());
			listItemView.count.setText("已兑换:"+bean.getSalecount());
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
			return convertView;
		}

		class ListItemView { // 自定义控件集合
			public ImageView imageview;
			public TextView  productname,totalcount, count;
			public ImageView logo;
		}

	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1 s delay, raises the page and fetches only when the last response reported
		// hasNext "1"; the footer is completed either way, e.g. hasNext "0" just closes it.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
    			if(hasNext.equals("1")){
    				page++;
    				getScoreProduct();
    			}
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1 s delay, restarts at page 1 with the current filters and ends the header
		// refresh.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPullToRefreshView.onHeaderRefreshComplete("最近更新:01-23 12:01");
    			page=1;
				getScoreProduct();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
	}
	/**
	 * Labels for the score-range dropdown. The click handler relies on entry 0 clearing both
	 * bounds, entry 6 having no dash, and entries 1 to 5 being min-max pairs.
	 */
	String[] priceRanges = { "全部", "0-4000", "4001-10000", "10001-20000",
			"20001-50000", "50001-100000", "100000以上" };

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rebinds the screening menu's ok and recover views on each resume; both reset to page 1,
		// close the menu and post message 2, which reloads through the handler.
		IntegralScreening.ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page=1;
				toggle();
				handler.sendEmptyMessage(2);
			}
		});
		IntegralScreening.recover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page=1;
				toggle();
				handler.sendEmptyMessage(2);
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * This is built with no Looper argument, so it runs on the thread that created the activity.
	 * what == 2 (the screening menu's ok/recover) reloads.
	 */
	Handler handler = new Handler() {
		// Case 0 arrives after each successful product response and only acts when the adapter is
		// null, binding it and the item click listener the same way onCreate does.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (adapter == null) {
					adapter = new IntegralAdapter(getApplicationContext(),
							list, gridview);
					gridview.setAdapter(adapter);
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent =new Intent(getApplicationContext(), IntegralDetail.class);
							Bundle bundle = new Bundle();    
				 			bundle.putString("productid", list.get(position).getProductid());
				 			intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
				break;
			case 2:
				getScoreProduct();
				break;
			}
		}
	};
}
