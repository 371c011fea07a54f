/*
 * Shows product search results from the "GetProduct" HTTP interface in a list view or a grid view,
 * which both read one shared ArrayList. getProduct builds the query from the sort fields, the
 * stored filters, the search text, optional intent extras and the page number. Its callback parses
 * the JSON reply, clears the list for page 1 or appends for later pages, and refreshes both
 * adapters. Filter values are loaded from Preferences in onResume and again by handler message 2,
 * which the side menu's confirm and reset buttons send. Pulling the header reloads page 1; pulling
 * the footer asks for the next page only while the last reply's hasNext is "1".
 */
package com.bribetia.letisgo.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.model.ProductListBean;
import com.bribetia.letisgo.type.Screening;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 搜索结果界面
 *
 */
public class SearchActivity extends SlidingActivity implements OnClickListener,OnHeaderRefreshListener,OnFooterRefreshListener{
	private ListView listview;//显示listview布局
	private GridView gridview;//显示gridview布局
	private ImageView button;//排序切换按钮
	TypeListAdapter adapter1;//listview 配置器
	TypeListGridViewAdapter adapter2;//gridview 配置器
	private EditText edit;//输入框
	/**
	 * Overwritten by each successful reply; onFooterRefresh requests another page only when it
	 * equals "1".
	 */
	private String hasNext = "";//分页标志
	/**
	 * Sent as the page parameter; sort taps, text changes, layout switches, header pulls and
	 * filter reloads all reset it to 1, and footer pulls are the only thing that raises it.
	 */
	int page = 1;//页数
	/**
	 * Set to 1 to 4 by the four sort tabs in onClick; sent unchanged in each request.
	 */
	int ord = 1;//用于排序标志
	private String startprovinceid = "";//所在省份标志
	private String minfee = "";//最低金额标志
	private String maxfee = "";//最高金额标志
	private String isdeliveryfeefree = "";//是否免配送费标志
	private String remaincount = "";//是否库存充足标志
	private String brandid = "";//品牌标志
	/**
	 * Only its parity matters: even means list layout, odd means grid layout.
	 */
	int switchCount = 1;//切换布局标志
	/**
	 * Parity picks the price direction: the first price tap sees 1 (odd), sends ordtype "2" and
	 * shows pricedown; the next tap sees 2 and sends "1".
	 */
	int count = 1;//按价格排序标志
	private LinearLayout layout1,layout2,layout3,layout4;
	private ImageView imag1,imag2,imag3,imag4;
	private TextView screening,text1,text2,text3,text4;
	PullToRefreshView mPullToRefreshView;//listview 刷新view
	PullToRefreshView mPullToRefreshView2;//gridview 刷新view
	ArrayList<ProductListBean> list;//集合
	private TextView toast_num;//显示浏览位置
	private String isselfproshow = "";
	/**
	 * Text from the last successful reply, used as the denominator of the position indicator.
	 */
	private String totalcount = "";
	/**
	 * Sent with every request, not only after a price sort; a price tap sets it to "1" or "2".
	 */
	String ordtype = "1";//价格排序方式，默认1
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Must come first because it looks up the sort tabs and attaches this activity as their
		// click listener.
		initView();
		findViewById(R.id.search_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Position indicator, shown while the user drags a list and hidden after a delay.
		toast_num = (TextView) findViewById(R.id.toast_num3);
		// The only list instance for the whole activity; both adapters and both item click
		// listeners index into it.
		list = new ArrayList<ProductListBean>();
		edit = (EditText) findViewById(R.id.search_edit111);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.search_listview);
		gridview = (GridView) findViewById(R.id.search_gridview);
		// Called before the adapters are assigned below, which is why the reply callback checks
		// them for null before notifying.
		getProduct();//获取商品列表
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every text change sends a new request for page 1 with the current filters.
				page = 1;
				getProduct();
			}
		});
		// Both adapters receive this same list object, so each change the reply callback makes
		// shows in both views.
		adapter1 = new TypeListAdapter(getApplicationContext(), list, listview);//实例化adapter1
		listview.setAdapter(adapter1);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int location,long arg3) {
				Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
				Bundle bundle = new Bundle();
				// The click position indexes straight into the shared list, which works because
				// the adapter shows the list in the same order.
				bundle.putString("productid", list.get(location).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		adapter2 = new TypeListGridViewAdapter(getApplicationContext(), list,gridview);
		gridview.setAdapter(adapter2);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,long id) {
				Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", list.get(location).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// A touch drag shows the indicator; idle or fling posts a hide after 2000 ms. Each such
		// state change posts its own delayed hide.
		listview.setOnScrollListener(new OnScrollListener() {  
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				switch (scrollState) {  

				case OnScrollListener.SCROLL_STATE_IDLE:  
				case OnScrollListener.SCROLL_STATE_FLING:  
					new Handler().postDelayed(new Runnable() {
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 2000); 
					break;  
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
					toast_num.setVisibility(View.VISIBLE); 
					break;  
				}  
			}
			// Left empty for the list; there TypeListAdapter.getView updates the indicator text as
			// rows are bound.
			public void onScroll(AbsListView view, int firstVisibleItem,  
					int visibleItemCount, int totalItemCount) {
			} 
		});
		gridview.setOnScrollListener(new OnScrollListener() {  
			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				switch (scrollState) {  
				case OnScrollListener.SCROLL_STATE_IDLE:  
				case OnScrollListener.SCROLL_STATE_FLING:
					new Handler().postDelayed(new Runnable() {
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 3000); 
					break;  
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
					toast_num.setVisibility(View.VISIBLE); 
					break;  
				}  
			}  
			public void onScroll(AbsListView view, int firstVisibleItem,  
					int visibleItemCount, int totalItemCount) {
				// Adds 4 to the first visible index, so with totalcount "120" and item 10 at the
				// top it shows "14/120".
				toast_num.setText((String.valueOf(firstVisibleItem + 4) + "/"
							+ totalcount));
			} 
		});
		initSidingMenu();
		// The side menu set up just above gets a Screening view as its content; onResume and the
		// handler then read that view's static fields.
		setBehindContentView(new Screening(this));//侧滑筛选Layout
		button = (ImageView) findViewById(R.id.search_sort);
		// Same icon the grid branch of the toggle sets, so the icon starts out matching the odd
		// switchCount of 1.
		button.setBackgroundResource(R.drawable.sortrect_c);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// switchCount starts at 1, so the first tap (it becomes 2) switches to the list layout, and later
				// taps alternate. Both branches reset to page 1 and reload, because the list is
				// shared between the two views.
				switchCount++;
				if (switchCount % 2 == 0) {//listview 样式
					mPullToRefreshView2.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					page = 1;
					button.setBackgroundResource(R.drawable.sortlist_c);
					getProduct();
				}else {//gridview样式
					mPullToRefreshView.setVisibility(View.GONE);
					mPullToRefreshView2.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					button.setBackgroundResource(R.drawable.sortrect_c);
					page = 1;
					getProduct();
				}
			}
		});
	}
	/*
	 * 初始化side菜单
	 */
	private void initSidingMenu() {
		// configure the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);//设置阴影的宽度
		menu.setShadowDrawable(R.drawable.shadowright);//设置阴影
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//设置SlidingMenu视图的宽度
		menu.setFadeDegree(0.35f);//SlidingMenu滑动时的渐变程度
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//设置SlidingMenu的手势范围
		// Opens from the right; toggle() is what the screening label, the confirm button and the
		// reset button call to open or close it.
		menu.setMode(SlidingMenu.RIGHT);//设置SlidingMenu菜单的位置
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Filters are reloaded from Preferences each time the activity returns to the foreground,
		// but no request is sent here; the next getProduct call uses them.
		minfee = Preferences.getInstance(getApplicationContext()).getMinFee();//获取存储的最小金额值
		maxfee = Preferences.getInstance(getApplicationContext()).getMaxFee();//获取储存的最大金额值
		brandid = Preferences.getInstance(getApplicationContext()).getBrandId();//获取储存的品牌标志
		startprovinceid = Preferences.getInstance(getApplicationContext()).getProvinceid();//获取储存的所在省份标志
		Screening.address.setText(Preferences.getInstance(getApplicationContext()).getProvinceName());
		Screening.price.setText(minfee+"-"+maxfee);
		Screening.brand.setText(Preferences.getInstance(getApplicationContext()).getBrandName());
		// With an empty max fee the label would read just the dash or "min-", so it shows "全部"
		// instead.
		if(Preferences.getInstance(getApplicationContext()).getMaxFee().equals("")){
			Screening.price.setText("全部");
		}
		// An empty province id means no province filter, so the label falls back to "全部" whatever
		// name is stored.
		if (Preferences.getInstance(getApplicationContext()).getProvinceid().equals("")) {
			Screening.address.setText("全部");
		}
		//筛选栏初始化
		isselfproshow = Screening.isselfproshow;
		// Set again on each onResume, replacing the listener from the previous resume.
		Screening.ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming the filters marks isselfproshow as "1", closes the side menu and
				// reloads with the filters read again.
				isselfproshow = "1";
				toggle();
				handler.sendEmptyMessage(2);
			}
		});
		Screening.recover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored filters first, so message 2 below reads the empty values back
				// from Preferences and reloads without them.
				Preferences.getInstance(getApplicationContext()).setMinFee("");
				Preferences.getInstance(getApplicationContext()).setMaxFee("");
				Preferences.getInstance(getApplicationContext()).setProvinceid("");
				Preferences.getInstance(getApplicationContext()).setProvinceName("全部");
				Preferences.getInstance(getApplicationContext()).setBrandName("全部");
				Preferences.getInstance(getApplicationContext()).setBrandId("");
				Screening.price.setText("全部");
				Screening.address.setText("全部");
				Screening.brand.setText("全部");
				// Both toggles are switched off together with the labels, so the side menu shows
				// the reset state when it next opens.
				Screening.togglebutton.toggleOff();
				Screening.togglebutton2.toggleOff();
				// Unlike confirm, reset sets "0"; getProduct itself sends Screening.isselfproshow,
				// not this field.
				isselfproshow = "0";
				toggle();
				handler.sendEmptyMessage(2);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same reset as the recover button, so the next search screen starts with no stored
		// filters.
		Preferences.getInstance(getApplicationContext()).setMinFee("");
		Preferences.getInstance(getApplicationContext()).setMaxFee("");
		Preferences.getInstance(getApplicationContext()).setProvinceid("");
		Preferences.getInstance(getApplicationContext()).setProvinceName("全部");
		Preferences.getInstance(getApplicationContext()).setBrandName("全部");
		Preferences.getInstance(getApplicationContext()).setBrandId("");
		Screening.price.setText("全部");
		Screening.address.setText("全部");
		Screening.brand.setText("全部");
	}
	/*
	 * 初始化布局
	 */
	private void initView() {
		// The four sort tabs and the screening label all route to this activity's onClick, told
		// apart by view id.
		layout1 = (LinearLayout) findViewById(R.id.search_layout1);
		layout2 = (LinearLayout) findViewById(R.id.search_layout2);
		layout3 = (LinearLayout) findViewById(R.id.search_layout3);
		layout4 = (LinearLayout) findViewById(R.id.search_layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		imag1 = (ImageView) findViewById(R.id.search_image1);
		imag2 = (ImageView) findViewById(R.id.search_image2);
		imag3 = (ImageView) findViewById(R.id.search_image3);
		imag4 = (ImageView) findViewById(R.id.search_image4);
		text1 = (TextView) findViewById(R.id.search_text1);
		text2 = (TextView) findViewById(R.id.search_text2);
		text3 = (TextView) findViewById(R.id.search_text3);
		text4 = (TextView) findViewById(R.id.search_text4);
		screening = (TextView) findViewById(R.id.search_screening);
		screening.setOnClickListener(this);
	}

	/*
	 * 获取商品列表
	 */
	void getProduct() {
		// Every parameter is appended with a leading "&", empty ones included; with no filters, no
		// text and the defaults the string starts
		// "&startprovinceid=&minfee=&maxfee=&ord=1&ordtype=1" and ends with "&page=1".
		String method = "GetProduct";
		StringBuffer paramBuf = new StringBuffer();
		// Only the search key is URL-encoded; filter values from Preferences and Screening are
		// appended as they are.
		paramBuf.append("&").append("startprovinceid=" + startprovinceid);
		paramBuf.append("&").append("minfee=" + minfee);
		paramBuf.append("&").append("maxfee=" + maxfee);
		paramBuf.append("&").append("ord=" + ord);
		paramBuf.append("&").append("ordtype=" + ordtype);
		paramBuf.append("&").append("remaincount=" + remaincount);
		paramBuf.append("&").append("isdeliveryfeefree=" + isdeliveryfeefree);
		paramBuf.append("&").append("brandid=" + brandid);
		paramBuf.append("&").append("isselfproshow=" + Screening.isselfproshow);
		try {
			// The trimmed text is encoded as UTF-8, so spaces and Chinese characters are sent
			// percent-encoded; if encoding throws, searchkey is left out of the request.
			paramBuf.append("&").append("searchkey=" + URLEncoder.encode(edit.getText().toString().trim(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Each of the three extras is sent only when the starting intent carries it, so the same
		// screen can search within a category, a shop or a type.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("categoryid") != null) {
				paramBuf.append("&").append("categoryid="+ getIntent().getExtras().getString("categoryid"));
			}
			if (getIntent().getExtras().getString("shopid") != null) {
				paramBuf.append("&").append("shopid="+ getIntent().getExtras().getString("shopid"));
			}
			if (getIntent().getExtras().getString("typeid2") != null) {
				paramBuf.append("&").append("typeid2="+ getIntent().getExtras().getString("typeid2"));
			}
		}
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		// Captured because the page field can change before the reply arrives; the callback must
		// compare the page this request asked for.
		final int requestPage = page;
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {//返回：0成功
						try {
							// A reply missing status, hasNext, totalcount, result or any product
							// key throws here or below and ends in the catch block, which logs and
							// shows a toast.
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// A status other than "0" is only logged; the list, hasNext and
							// totalcount keep their previous values.
							if ("0".equals(status)) {
								hasNext = jsonObject.getString("hasNext");
								totalcount = jsonObject.getString("totalcount");
								// Only the reply to a page 1 request replaces the list; later pages
								// are appended to it. Both adapters hold this same list object, so
								// one change shows in both views.
								if (requestPage == 1) {
									list.clear();
								}
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObject = jsonArray.getJSONObject(i);
									// Builds each bean from nine string fields of the result
									// object, in the order the constructor takes them.
									list.add(new ProductListBean(resultObject.getString("productid"),
								 					     		 resultObject.getString("productname"),
								 					     		 resultObject.getString("logo"),
								 					     		 resultObject.getString("market_fee"),
								 					     		 resultObject.getString("sale_fee"), 
									 					     	 resultObject.getString("salecount"), 
									 					     	 resultObject.getString("commentrate"),
									 					     	 resultObject.getString("commentcount"),
									 					     	 resultObject.getString("isselfpro")));
									System.out.println(resultObject.getString("productname")+"-----"+resultObject.getString("isselfpro"));
								}
								if (adapter1 != null) {//刷新
									adapter1.notifyDataSetChanged();
								}
								if (adapter2 != null) {//刷新
									adapter2.notifyDataSetChanged();
								}
								// Message 0 makes the handler rebuild the adapters if either is
								// still missing.
								handler.sendEmptyMessage(0);
							}else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/*
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the visible pull view acts, so one footer pull asks for at most one page.
		if (mPullToRefreshView.getVisibility() == View.VISIBLE) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After 1000 ms the page goes up by one and is requested only when more pages
					// exist; either way the footer is marked complete.
					if (hasNext.equals("1")) {
						page++;
						getProduct();
					}
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 1000);
		}
		if (mPullToRefreshView2.getVisibility() == View.VISIBLE) {
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hasNext.equals("1")) {
						page++;
						getProduct();
					}
					mPullToRefreshView2.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}
	/*
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Both pull views schedule a page 1 reload whichever is visible, so each header pull sends
		// two page 1 requests after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Completes with the fixed label text first and then again without text, around
				// the reload request.
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				page = 1;
				getProduct();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		mPullToRefreshView2.postDelayed(new Runnable() {

			@Override

			public void run() {

				mPullToRefreshView2.onHeaderRefreshComplete("最近更新:" + "01-23 12:01");
				page = 1;
				getProduct();
				mPullToRefreshView2.onHeaderRefreshComplete();

			}

		}, 1000);
	}

	@Override
	public void onClick(View v) {
		// ord selects the sort: 1, 2, 3 (price) or 4. A new sort starts again at page 1.
		switch (v.getId()) {
			case R.id.search_screening:
				// Opens or closes the side menu holding the filter view; no request is sent until
				// its confirm or reset button is used.
				toggle();								 	
				break;
			case R.id.search_layout1:
				// Each tab highlights its own icon and text and greys the other three, so exactly
				// one tab looks selected.
				imag1.setImageResource(R.drawable.cell);
				imag2.setImageResource(R.drawable.newproductnot);
				imag3.setImageResource(R.drawable.pricenot);
				imag4.setImageResource(R.drawable.hotnot);
				text1.setTextColor(getResources().getColor(R.color.text13));
				text2.setTextColor(getResources().getColor(R.color.gray1));
				text3.setTextColor(getResources().getColor(R.color.gray1));
				text4.setTextColor(getResources().getColor(R.color.gray1));
				ord = 1;
				page = 1;
				getProduct();
				break;
			case R.id.search_layout2:
				imag1.setImageResource(R.drawable.cellnot);
				imag2.setImageResource(R.drawable.newproduct);
				imag3.setImageResource(R.drawable.pricenot);
				imag4.setImageResource(R.drawable.hotnot);
				text1.setTextColor(getResources().getColor(R.color.gray1));
				text2.setTextColor(getResources().getColor(R.color.text13));
				text3.setTextColor(getResources().getColor(R.color.gray1));
				text4.setTextColor(getResources().getColor(R.color.gray1));
				ord = 2;
				page = 1;
				getProduct();
				break;
			case R.id.search_layout3:
				// The price icon is set further down, because its image depends on the direction
				// chosen.
				imag1.setImageResource(R.drawable.cellnot);
				imag2.setImageResource(R.drawable.newproductnot);
				imag4.setImageResource(R.drawable.hotnot);
				text1.setTextColor(getResources().getColor(R.color.gray1));
				text2.setTextColor(getResources().getColor(R.color.gray1));
				text3.setTextColor(getResources().getColor(R.color.text13));
				text4.setTextColor(getResources().getColor(R.color.gray1));
				ord = 3;
				page = 1;
				// Example: the third price tap sees count 3, odd, so it sends ordtype "2" again
				// with the pricedown icon.
				if (count % 2 == 0) {
					imag3.setImageResource(R.drawable.priceup);
					ordtype = "1";
					getProduct();
				}else {
					imag3.setImageResource(R.drawable.pricedown);
					ordtype = "2";
					getProduct();
				}
				count++;
				break;
			case R.id.search_layout4:
				imag1.setImageResource(R.drawable.cellnot);
				imag2.setImageResource(R.drawable.newproductnot);
				imag3.setImageResource(R.drawable.pricenot);
				imag4.setImageResource(R.drawable.hot);
				text1.setTextColor(getResources().getColor(R.color.gray1));
				text2.setTextColor(getResources().getColor(R.color.gray1));
				text3.setTextColor(getResources().getColor(R.color.gray1));
				text4.setTextColor(getResources().getColor(R.color.text13));
				ord = 4;
				page = 1;
				getProduct();
				break;
		}
	}
	/*
	 * 刷新数据
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2 ) {
				// The two toggle filters come from Screening's static fields, the rest from
				// Preferences, matching what the side menu wrote.
				remaincount = Screening.remaincount;
				isdeliveryfeefree = Screening.isdeliveryfeefree;
				minfee = Preferences.getInstance(getApplicationContext()).getMinFee();
				maxfee = Preferences.getInstance(getApplicationContext()).getMaxFee();
				brandid = Preferences.getInstance(getApplicationContext()).getBrandId();
				startprovinceid = Preferences.getInstance(getApplicationContext()).getProvinceid();
				page = 1;
				getProduct();
			}
			if (msg.what == 0) {
				// When either adapter is missing, both are rebuilt on the shared list with the
				// same click and scroll listeners that onCreate sets.
				if (adapter1 == null || adapter2 == null) {
					adapter1 = new TypeListAdapter(getApplicationContext(),list,listview);
					listview.setAdapter(adapter1);
					listview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int location,long arg3) {
							Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(location).getProductid());
							intent.putExtras(bundle);
							startActivity(intent);

						}
					});
					
					adapter2 = new TypeListGridViewAdapter(getApplicationContext(),list, gridview);
					gridview.setAdapter(adapter2);
					gridview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int location, long id) {
							Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(location).getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
	
						}
					});
					listview.setOnScrollListener(new OnScrollListener() {
						public void onScrollStateChanged(AbsListView view,int scrollState) { 
							switch (scrollState) {  

							case OnScrollListener.SCROLL_STATE_IDLE:  
							case OnScrollListener.SCROLL_STATE_FLING:  
								new Handler().postDelayed(new Runnable() {
									public void run() {
										toast_num.setVisibility(View.GONE);
									}
								}, 2000); 
								break;  
							case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
								toast_num.setVisibility(View.VISIBLE); 
								break;  
							}  
						}
						public void onScroll(AbsListView view, int firstVisibleItem,  
								int visibleItemCount, int totalItemCount) {
						} 
					});
					gridview.setOnScrollListener(new OnScrollListener() {  

						public void onScrollStateChanged(AbsListView view,  
								int scrollState) { 

							switch (scrollState) {  

							case OnScrollListener.SCROLL_STATE_IDLE:  
							case OnScrollListener.SCROLL_STATE_FLING:
								new Handler().postDelayed(new Runnable() {
									public void run() {
										toast_num.setVisibility(View.GONE);
									}
								}, 3000); 
								break;  
							case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
								toast_num.setVisibility(View.VISIBLE); 
								break;  
							}  
						}  

						public void onScroll(AbsListView view, int firstVisibleItem,  
								int visibleItemCount, int totalItemCount) {
							toast_num.setText((String.valueOf(firstVisibleItem + 4) + "/"
										+ totalcount));
						} 
					});
				}
			}
		}
	};
	/**
	 * Reads the shared list live, so notifyDataSetChanged is enough after the reply changes it.
	 */
	class TypeListAdapter extends BaseAdapter {
		private LayoutInflater listContainer;// 视图容器
		private ArrayList<ProductListBean> listItems;
		private Context context;
		private ListView listview;
		public TypeListAdapter(Context cnt,ArrayList<ProductListBean> listItems,ListView listview) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}
		@Override
		public int getCount() {
			return listItems.size();
		}
		@Override
		public Object getItem(int arg0) {
			// Returns the position as an Integer, not the bean; the click listeners read the bean
			// from the list themselves.
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int currentPosition, View convertView,ViewGroup parent) {
			ListItemView listItemView = null;
			// Inflates a row only when no recycled view is offered, and caches its child views in
			// the tag so later binds skip the lookups.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.typelist_list_item,null);
				listItemView = new ListItemView();
				listItemView.old_price = (TextView) convertView.findViewById(R.id.typelist_old_price);
				listItemView.logo = (ImageView) convertView.findViewById(R.id.typelist_image);
				listItemView.sale_count = (TextView) convertView.findViewById(R.id.typelist_count);
				listItemView.commonrate = (TextView) convertView.findViewById(R.id.typelist_commentrate);
				listItemView.productname  = (TextView) convertView.findViewById(R.id.typelist_productname);
				listItemView.sale_fee = (TextView) convertView.findViewById(R.id.typelist_sale_fee);
				listItemView.typelist_isselfpro = (TextView) convertView.findViewById(R.id.typelist_isselfpro);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			//设置文本和图片，然后返回这个View，用于ListView的Item的显示
			toast_num.setText(String.valueOf(currentPosition + 1) + "/"+ totalcount);
			ProductListBean bean = listItems.get(currentPosition);
			listItemView.old_price.setText("￥"+bean.getMarket_fee());
			// setFlags replaces all paint flags with strike-through, marking the market price as
			// the old price.
			listItemView.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);//加载图片
			listItemView.sale_count.setText("销量:"+ bean.getSalecount());
			listItemView.commonrate.setText("好评度: " + bean.getCommentrate()+"(" + bean.getCommentcount() + "人)");
			listItemView.sale_fee.setText("￥"+bean.getSale_fee());
			listItemView.productname.setText(bean.getProductname());
			// Only "1" shows the label; the else branch is needed because a recycled row may still
			// show it from an earlier bean.
			if (bean.getIsselfpro().equals("1")) {
				listItemView.typelist_isselfpro.setText("自营");
				listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
			}else {
				listItemView.typelist_isselfpro.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ListItemView { // 自定义控件集合
			public TextView old_price;
			public ImageView logo;
			public TextView sale_count;
			public TextView commonrate;
			public TextView productname;
			public TextView sale_fee;
			public TextView typelist_isselfpro;
		}
	}

	/**
	 * Binds the same shared list into grid cells, showing fewer fields than the list rows do.
	 */
	class TypeListGridViewAdapter extends BaseAdapter{
		private LayoutInflater listContainer;// 视图容器
		private ArrayList<ProductListBean> listItems;
		private Context context;
		private GridView gridview;
		public TypeListGridViewAdapter(Context cnt,ArrayList<ProductListBean> listItems,GridView gridview) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridview = gridview;
		}
		@Override
		public int getCount() {
			return listItems.size();
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int currentPosition, View convertView,ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				// Uses the grid cell layout; the holder caches six child views looked up by id.
				convertView = listContainer.inflate(R.layout.typelist_gridview_item,null);
				listItemView = new ListItemView();
				listItemView.old_price = (TextView) convertView.findViewById(R.id.typelist_old_price);
				listItemView.productname = (TextView) convertView.findViewById(R.id.typelist_productname);
				listItemView.logo = (ImageView) convertView.findViewById(R.id.typelist_logo);
				listItemView.fee = (TextView) convertView.findViewById(R.id.typelist_fee);
				listItemView.count = (TextView) convertView.findViewById(R.id.hot_sells);
				listItemView.typelist_isselfpro = (TextView) convertView.findViewById(R.id.typelist_isselfpro);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// With an empty list a cell is returned without its texts or image being set.
			if (listItems.size() != 0) {
				ProductListBean bean = listItems.get(currentPosition);
				listItemView.old_price.setText("￥"+bean.getMarket_fee());
				listItemView.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				listItemView.productname.setText(bean.getProductname());
				ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);//加载图片
				// The sale price is shown without the currency sign that the list rows add.
				listItemView.fee.setText(bean.getSale_fee());
				listItemView.count.setText("销量:"+bean.getSalecount()+"件");
				// As in the list adapter, the else branch hides a label a recycled cell may still
				// carry.
				if (bean.getIsselfpro().equals("1")) {
					listItemView.typelist_isselfpro.setText("自营");
					listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
				}else {
					listItemView.typelist_isselfpro.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		class ListItemView { // 自定义控件集合
			public TextView old_price;
			public TextView productname;
			public ImageView logo;
			public TextView fee;
			public TextView count;
			public TextView typelist_isselfpro;
		}
	}
}
