/*
 * Shows one product category as a paged list that the user can switch to a grid, loading pages
 * from a remote "GetProductByCategory" interface. onCreate wires both views to one shared product
 * list. getProduct appends or replaces items from each JSON response, then tells both adapters to
 * redraw. Pull-down on either refresh view reloads page 1, and pull-up asks for the next page only
 * while the server reports more. The page, totalcount and hasNext fields are shared between the
 * request callback and the refresh handlers, so each request depends on the values left by the
 * previous one.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Button;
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
import com.bribetia.letisgo.model.ProductListBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the back bar and as header and footer listener for both
 * pull-to-refresh containers.
 */
public class Productlist extends Activity implements OnClickListener ,
OnHeaderRefreshListener,
OnFooterRefreshListener {
	private LinearLayout back;
	/**
	 * This single ArrayList object is handed to both adapters, so anything getProduct adds or
	 * clears shows up in the list and the grid once they are notified.
	 */
	private ArrayList<ProductListBean> list = new ArrayList<ProductListBean>();
	TypeListAdapter adapter1;
	TypeListGridViewAdapter adapter2;
	private ListView listview;
	private GridView gridview;
	int count = 1;
	/**
	 * Click counter for the view switch. Odd values show the list and even values show the grid,
	 * so the first click (switchCount becomes 2) switches to the grid.
	 */
	int switchCount=1;
	/**
	 * Position indicator text such as "10/57", shown only while the user is touch-scrolling.
	 */
	private TextView toast_num;
	private Button button;
	PullToRefreshView mPullToRefreshView;
	PullToRefreshView mPullToRefreshView2;
	/**
	 * Kept as the server's string and only used as the denominator of the indicator text.
	 */
	private String totalcount = ""; //总数
	/**
	 * Stays empty until the first successful response, so a pull-up before then loads nothing
	 * because only "1" counts as a further page.
	 */
	private String hasNext = ""; //是否还有下一页
	/**
	 * Page number sent with each request. On a successful response, page 1 replaces the list
	 * contents and any higher page appends to them.
	 */
	int page = 1; //页数
	String ordtype = "1";  //排序类型
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlist);
		back = (LinearLayout) findViewById(R.id.product_list_back);
		back.setOnClickListener(this);
		TextView text = (TextView) findViewById(R.id.productlist_title); //头部textview
		// Reads the "str" extra, so this activity expects to be started with extras present.
		text.setText(getIntent().getExtras().getString("str"));

		// The list and the grid each sit in their own refresh container, and only the visible
		// container receives footer loads.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);


		listview = (ListView) findViewById(R.id.typeList_listview); //listview
		gridview = (GridView) findViewById(R.id.typelist_gridview); //gridview
		toast_num = (TextView) findViewById(R.id.toast_num2);

		button = (Button) findViewById(R.id.sort_button); //列表与网格类型的切换
		// The starting icon matches switchCount = 1, the list state.
		button.setBackgroundResource(R.drawable.sortlist);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				switchCount++;
				// Example: the first click makes switchCount 2, which is even, so the grid path
				// runs. A second click makes it 3, which is odd, so the list comes back.
				if (switchCount%2!=0){
					mPullToRefreshView2.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.sortlist);

				}else{
					gridview.setVisibility(View.VISIBLE);

					listview.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.GONE);

					mPullToRefreshView2.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.sortrect);
				}
			}
		});



		// The request is asynchronous, so the adapters created just below normally exist by the
		// time the response arrives.
		getProduct();
		//产品列表适配器
		adapter1 = new  TypeListAdapter(this.getApplicationContext(), list,listview) ;
		listview.setAdapter(adapter1);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Productlist.this.getApplicationContext(), ProductDetail.class);
				Bundle bundle = new Bundle();
				// getItem returns the position rather than the bean, so the click looks the
				// product up in the shared list by index.
				bundle.putString("productid", list.get(arg2).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Any state other than touch-scrolling, such as idle or fling, hides the indicator
				// 2000 ms later. Touch-scrolling shows it at once.
				if (arg1 != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 2000);

				}else
				{
					toast_num.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		//产品 gridview
		adapter2 = new TypeListGridViewAdapter(this.getApplicationContext(), list,gridview) ;
		gridview.setAdapter(adapter2);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent =new Intent(Productlist.this.getApplicationContext(), ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", list.get(arg2).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		gridview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Same show and hide rule as the list, with a 3000 ms delay.
				if (arg1 != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 3000);
				}else
				{
					toast_num.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// The text is built from the first visible cell plus 4. Example: first visible
				// index 0 with totalcount "57" shows "4/57".
				toast_num.setText((arg1 +4) + "/" +totalcount);
			}
		});
	}

	//顶部按钮的单击事件
	@Override
	public void onClick(View arg0) {
		// Only the back bar is handled. It closes the activity.
		switch (arg0.getId()) {
		case R.id.product_list_back:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Created in a field initializer, so this Handler is bound to the thread that builds the
	 * activity. getProduct sends it message 0 after each successful page.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if(msg.what == 0){
				// Rebuilds the adapters and listeners only if either one is missing. Otherwise the
				// notifyDataSetChanged calls in getProduct have already refreshed both views.
				if(adapter1 == null || adapter2 == null){

					//产品列表适配器
					adapter1 = new TypeListAdapter(Productlist.this.getApplicationContext(), list,listview);
					listview.setAdapter(adapter1);
					listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							Intent intent = new Intent(Productlist.this.getApplicationContext(), ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(arg2).getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					listview.setOnScrollListener(new OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView arg0, int arg1) {
							if (arg1 != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										toast_num.setVisibility(View.GONE);
									}
								}, 2000);

							}else
							{
								toast_num.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
						}
					});

					//产品 gridview
					adapter2 = new TypeListGridViewAdapter(Productlist.this.getApplicationContext(), list,gridview) ;
					gridview.setAdapter(adapter2);
					gridview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							Intent intent =new Intent(Productlist.this.getApplicationContext(), ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(arg2).getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					gridview.setOnScrollListener(new OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView arg0, int arg1) {
							if (arg1 != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										toast_num.setVisibility(View.GONE);
									}
								}, 3000);
							}else
							{
								toast_num.setVisibility(View.VISIBLE);

							}
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
							toast_num.setText((arg1 +4) + "/" +totalcount);
						}
					});

				}

			}
		}
	};

	/**
	 * Requests one page of products for the category from the intent extras. Every parameter is
	 * prefixed with "&", and the current page field is sent. Only status "0" changes the list; any
	 * other status is logged, and a failed later page is taken back off the page field.
	 */
	void getProduct() {
		// 必须参数
		String method = "GetProductByCategory";
		String param = null;
		StringBuffer sb = new StringBuffer();
		// Takes "categoryid" from the launching intent's extras.
		sb.append("&").append("categoryid=" + getIntent().getExtras().getString("categoryid"));
		// The origin, price ceiling and search filters are sent empty, and the price floor is
		// fixed at 0.
		sb.append("&").append("startprovinceid="); //起始地编号
		sb.append("&").append("minfee=0"); //最低价格
		sb.append("&").append("maxfee="); //最高价格
		sb.append("&").append("searchkey="); //搜索关键字
		sb.append("&").append("page=" + page); //页码
		sb.append("&").append("isselfproshow=1"); //是否只显示自营商品
		param = sb.toString();
		HttpUtils.accessInterface(method, param,
				this.getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					// The response is parsed as one JSON object. A missing key or malformed text
					// throws and ends in the catch below.
					String result = obj.toString();
					JSONObject jObject = new JSONObject(result);
					String status = jObject.getString("status");
					if ("0".equals(status)) {
						// totalcount is taken from each successful response, so the indicator text
						// follows the latest page's value.
						totalcount= jObject.getString("totalcount");
						// A page-1 response replaces all items, which keeps a pull-down refresh
						// from duplicating rows.
						if(page==1){
							list.clear();
						}
						JSONArray array = jObject.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							list.add(
									new ProductListBean(object.getString("productid"),
											object.getString("productname"),
											object.getString("logo"),
											object.getString("market_fee"),
											object.getString("sale_fee"),
											object.getString("salecount"),
											object.getString("commentrate"),
											object.getString("commentcount"),
											object.getString("isselfpro")
											)
									);
						}
						// hasNext is read after the items are added. A later footer refresh uses
						// it to decide whether to ask for page + 1.
						hasNext= jObject.getString("hasNext");
						// Both adapters share the same list, so both must be notified whichever
						// view is visible.
						if(adapter1!=null){
							adapter1.notifyDataSetChanged();
						}
						if(adapter2!=null){
							adapter2.notifyDataSetChanged();
						}
						//加载list
						handler.sendEmptyMessage(0);
					} else {
						// 获取数据失败
						Log.d("", "获取数据失败！status = " + status);
						// Undoes the increment made by onFooterRefresh so that the next pull-up
						// requests the same page again. Example: page 3 fails, page returns to 2,
						// and the next load asks for 3 again.
						if(page>1){
							page--;
						}
					}
				} catch (Exception e) {
					// Parse or data errors show a short toast and roll back the page the same way
					// a bad status does.
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					if(page>1){
						page--;
					}
				}
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each onResume report is paired with the onPause report below for the MobclickAgent
		// session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the container that is currently visible starts a load, so one pull-up issues at
		// most one request.
		if(mPullToRefreshView.getVisibility() == View.VISIBLE){
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {

					if(hasNext.equals("1")){
						// The page is raised before the request and lowered again inside
						// getProduct if the response fails.
						page = page+1;
						getProduct();
					}
					// Finishes the footer animation straight after starting the request, without
					// waiting for the response.
					mPullToRefreshView.onFooterRefreshComplete();

				}
			}, 1000);
		}

		if(mPullToRefreshView2.getVisibility() == View.VISIBLE){
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(hasNext.equals("1")){
						page = page+1;
						getProduct();
					}
					mPullToRefreshView2.onFooterRefreshComplete();
				}
			}, 1000);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Both containers are reset whichever one was pulled, and each posts its own page-1
		// request after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:01-23 12:01");
				// Setting page back to 1 makes getProduct clear the list when the response
				// arrives.
				page=1;
				getProduct();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView2.onHeaderRefreshComplete("最近更新:01-23 12:01");
				page=1;
				getProduct();
				mPullToRefreshView2.onHeaderRefreshComplete();
			}
		}, 1000);
	}


	/**
	 * List row adapter that reads the shared product list by position and reuses rows through a
	 * tag holder.
	 */
	class TypeListAdapter extends BaseAdapter {
		// 填充数据的列表
		private ArrayList<ProductListBean> listItems;
		// 上下文
		private Context context;
		// 自定义控件集合
		private LayoutInflater listContainer;
		private ListView listview;

		public TypeListAdapter(Context cnt, ArrayList<ProductListBean> listItems,
				ListView listview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(this.context);
			this.listItems = listItems;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position itself, not the bean. Callers index the list directly instead.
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
			// 自定义视图
			ListItemView listItemView = null;

			// A row is inflated and its child views looked up once. Recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.typelist_list_item,
						null);

				listItemView = new ListItemView();
				listItemView.old_price = (TextView) convertView.findViewById(R.id.typelist_old_price);
				listItemView.logo = (ImageView) convertView.findViewById(R.id.typelist_image);
				listItemView.sale_count = (TextView) convertView.findViewById(R.id.typelist_count);
				listItemView.commonrate = (TextView) convertView.findViewById(R.id.typelist_commentrate);
				listItemView.productname = (TextView) convertView.findViewById(R.id.typelist_productname);
				listItemView.sale_fee = (TextView) convertView.findViewById(R.id.typelist_sale_fee);
				listItemView.typelist_isselfpro = (TextView) convertView.findViewById(R.id.typelist_isselfpro);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// 设置文字和图片
			toast_num.setText((position +1) + "/" +totalcount);

			ProductListBean bean = listItems.get(position);
			listItemView.old_price.setText("￥" + bean.getMarket_fee()); //原价
			// setFlags replaces the paint's flag set with strike-through only, so the original
			// price is drawn crossed out.
			listItemView.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // /设置删除线
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
			listItemView.sale_count.setText("销量:" + bean.getSalecount()); //销量
			listItemView.commonrate.setText("好评度: " +bean.getCommentrate() + "(" + bean.getCommentcount() + "人)");  //评价
			listItemView.sale_fee.setText("￥" + bean.getSale_fee()); //销售价格
			listItemView.productname.setText(bean.getProductname()); //产品名称
			// The label is shown only when the product reports "1". Otherwise it is hidden, so a
			// recycled row does not keep the previous product's label.
			if(bean.getIsselfpro().equals("1")){
				listItemView.typelist_isselfpro.setText("自营");
				listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
			}else{
				listItemView.typelist_isselfpro.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Holds the child views of one inflated row so they are looked up only once per row.
		 */
		class ListItemView {
			public ImageView logo;
			public TextView old_price;
			public TextView sale_count;
			public TextView commonrate;
			public TextView productname;
			public TextView sale_fee;
			public TextView typelist_isselfpro;

		}
	}



	/**
	 * Grid cell adapter built on the same recycling and tag pattern as the list adapter, using a
	 * different item layout.
	 */
	class TypeListGridViewAdapter extends BaseAdapter {
		// 填充数据的列表
		private ArrayList<ProductListBean> listItems;
		// 上下文
		private Context context;
		// 自定义控件集合
		private LayoutInflater listContainer;
		private GridView gridview;

		public TypeListGridViewAdapter(Context cnt, ArrayList<ProductListBean> listItems, GridView gridview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(this.context);
			this.listItems = listItems;
			this.gridview = gridview;
		}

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
			// 自定义视图
			ListItemView listItemView = null;
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.typelist_gridview_item,
						null);

				listItemView = new ListItemView();

				// 获取控件对象
				listItemView.old_price = (TextView) convertView.findViewById(R.id.typelist_old_price);
				listItemView.productname = (TextView) convertView.findViewById(R.id.typelist_productname);
				listItemView.logo = (ImageView) convertView.findViewById(R.id.typelist_logo);
				listItemView.fee = (TextView) convertView.findViewById(R.id.typelist_fee);
				listItemView.count = (TextView) convertView.findViewById(R.id.hot_sells);
				listItemView.typelist_isselfpro = (TextView) convertView.findViewById(R.id.typelist_isselfpro);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// Beans are read by position from the same list that getProduct changes, so getCount
			// and getView always see the same data.
			ProductListBean bean = listItems.get(position);

			// 设置文字和图片
			listItemView.old_price.setText("￥" + bean.getMarket_fee()); //原价
			listItemView.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // /设置删除线
			listItemView.productname.setText(bean.getProductname()); //产品名字
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
			// The grid shows the sale price without the currency sign that the list rows add.
			listItemView.fee.setText(bean.getSale_fee()); //销售价格
			listItemView.count.setText("销量:" + bean.getSalecount()+"件"); //销量
			// Same own-product rule as the list: "1" shows the label, and any other value hides it
			// on reused cells.
			if(bean.getIsselfpro().equals("1")){
				listItemView.typelist_isselfpro.setText("自营");
				listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
			}else{
				listItemView.typelist_isselfpro.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the child views of one grid cell, including the sales count view that only the
		 * grid layout uses.
		 */
		class ListItemView {
			public ImageView logo;
			public TextView old_price;
			public TextView fee;
			public TextView count;
			public TextView productname;
			public TextView typelist_isselfpro;

		}
	}
}
