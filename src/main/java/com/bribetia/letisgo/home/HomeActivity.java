/*
 * Runs a shop home screen: onCreate wires the views and click handlers, starts a background
 * version check, requests the index data for page 1 and starts a timer that advances the banner
 * gallery every five seconds. The getIndexInfo callback parses one JSON response into the banner
 * list, product lists, shop lists, category slots and rebate counters, then binds each to its grid
 * or view. Pull-to-refresh either resets page to 1 or, when the server reported hasNext "1", moves
 * to the next page; the new-products list is the only one kept and extended across pages. The
 * version check goes from UpdateThread through a what-0 message on UpdateHandler to
 * updatejsonDecode, which may start UpdateManager. Click listeners read the list fields and
 * kindlist when they fire, so they always act on the latest response.
 */
package com.bribetia.letisgo.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.UpdateManager;
import com.bribetia.letisgo.adapter.GoodShopAdapter;
import com.bribetia.letisgo.adapter.HotAdapter;
import com.bribetia.letisgo.adapter.MyGalleryAdapter;
import com.bribetia.letisgo.common.DetialGallery;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.integral.IntegralActivity;
import com.bribetia.letisgo.mine.About;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.GalleryBean;
import com.bribetia.letisgo.model.HomeShopBean;
import com.bribetia.letisgo.model.NewProBean;
import com.bribetia.letisgo.model.PictureModel;
import com.bribetia.letisgo.model.RecommendBean;
import com.bribetia.letisgo.shop.ShopDetailActivity;
import com.bribetia.letisgo.shop.ShopSearchActivity;
import com.bribetia.letisgo.type.TypeList;
import com.bribetia.letisgo.ui.MyGridView;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.widge.ui.FlowIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener, OnHeaderRefreshListener,
		OnFooterRefreshListener {

	/**
	 * gridview shows the recommendprolist items in one horizontal row; getIndexInfo sets its width
	 * and column count from the item count.
	 */
	private GridView gridview, gridview5;
	private HorizontalScrollView horizontalScrollView, hiHorizontalScrollView2;
	private ArrayList<String> list = new ArrayList<String>();
	private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7;
	private ImageView image1, image2, image3, image4, image5, image6, image7;
	private TextView textview1, textview2, textview3, textview4, textview5, textview6,
			textview7;
	private LinearLayout more, tvActivity, search, scj, qd, fl, lk;
	/**
	 * in and out show InCount and OutCount from the first backfeelist entry of each index
	 * response.
	 */
	private TextView  text1, text2, text3, text4, in, out;
	private ImageView show;
	/**
	 * Shared Intent used by several onClick branches; the login branches declare a local intent
	 * that shadows it.
	 */
	Intent intent;
	private MyGridView gridview2, gridview3, gridview4, gridview6, gridview7, gridview8;
	/**
	 * Filled by getScreenDen; widthPixels sizes the horizontal grids, so it must be set before any
	 * index response is bound.
	 */
	DisplayMetrics dm;
	/**
	 * Recommended products; MyOnItemClickListener maps a grid position straight into this list, so
	 * it must be the same list the adapter shows.
	 */
	private ArrayList<RecommendBean> list1;
	/**
	 * list2 persists across pages: the index callback clears it only when page is 1 and appends
	 * otherwise, and adapter2 wraps this same object. list3, list4 and list6 are replaced with new
	 * lists on every response.
	 */
	private ArrayList<NewProBean> list2, list3, list4, list6;
	/**
	 * Shop lists behind gridview7 and gridview8; their click listeners read the shop id by
	 * position.
	 */
	private ArrayList<HomeShopBean> list7, list8;
	/**
	 * Items per screen width in the horizontal grids: each column is widthPixels / NUM wide.
	 */
	private int NUM = 3;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Page sent to GetIndexInfo; the footer refresh raises it and a failed response lowers it
	 * again.
	 */
	int page = 1;
	/**
	 * Server flag from the last successful response; only "1" lets a footer refresh request the
	 * next page.
	 */
	String hasNext = "0";
	/**
	 * Created on the first successful response and afterwards only notified, since list2 stays the
	 * same object.
	 */
	HotAdapter adapter2;
	MyGalleryAdapter mGalleryAdapter;
	DetialGallery mGallery = null;
	FlowIndicator mMyView;
	/**
	 * Banner entries shared through a static field; each successful response clears and refills
	 * it, and the gallery adapter, click listener and indicator all index it modulo its size.
	 */
	public static ArrayList<PictureModel> picture = new ArrayList<PictureModel>();

	/**
	 * Next gallery position, computed on the timer thread and applied by handler on the main
	 * thread.
	 */
	private int index = 0;

	private int index2 = 0;
	private int index3 = 0;
	private int index4 = 0;

	/**
	 * Receives the raw version-check response posted by UpdateThread.
	 */
	UpdateHandler updateHandler;
	/**
	 * Read from PackageManager in onCreate; stays null if the lookup fails, and string
	 * concatenation then puts "null" into the version URL.
	 */
	private String versionName;
	/**
	 * Drives the banner auto-advance; cancelled in onDestroy so no ticks reach a destroyed
	 * activity.
	 */
	Timer timer;
	/**
	 * Written by several click handlers just before it is attached to an Intent.
	 */
	Bundle bundle;
	TextView good_home_shop;
	/**
	 * Product categories from typelist; only the first seven fill the fixed category slots.
	 */
	ArrayList<KindBean> kindlist = new ArrayList<KindBean>();

	LinearLayout lin_enter, lin_out;

	/**
	 * Result id of the last successful SaveShareLog call; umengShowDialog appends it to the shared
	 * download link.
	 */
	private String logid = "";
	
	/**
	 * Order matters here: tvActivity is looked up before initView attaches its listener, list2
	 * exists before any index response can append to it, and getScreenDen and the gallery lookups
	 * run before getIndexInfo and the timer, which use dm and mGallery.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		gridview = (GridView) findViewById(R.id.home_gridView1);
		in = (TextView) findViewById(R.id.in);
		out = (TextView) findViewById(R.id.out);
		show = (ImageView) findViewById(R.id.home_share);
		tvActivity = (LinearLayout) findViewById(R.id.llActivity1);
		show.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// An empty stored user id is treated as not logged in; sharing is then skipped
				// silently instead of opening LoginActivity.
				if(!Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
					shareProduct();
				}
			}
		});
		// The version name is needed by UpdateThread; the thread starts later in this method,
		// after the lookup, so it reads the value already set.
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// This activity handles both pull directions through onHeaderRefresh and onFooterRefresh.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        
		// Created before getIndexInfo because the response callback clears or appends to this list
		// and wraps it in adapter2.
		list2 = new ArrayList<NewProBean>();
		updateHandler = new UpdateHandler();
		// HttpUtil.getRequest returns the response body directly, so the call runs on its own
		// thread and hands the result to updateHandler for the main thread.
		UpdateThread u = new UpdateThread();
		new Thread(u).start();

		
		mGallery = (DetialGallery) findViewById(R.id.active_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);

		// Screen metrics must be read before the index response arrives, since every horizontal
		// grid width is derived from dm.widthPixels.
		getScreenDen();
		initView();

		search = (LinearLayout) findViewById(R.id.home_search);
		search.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);

				// Opens the product search with categoryid "0", unlike the header tabs in onClick,
				// which send 1 to 3 with a title.
				bundle = new Bundle();
				bundle.putString("categoryid", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Shop search entries pass categoryid "1"; good_home_shop and good_home_shop2 below open
		// the same screen with the same extra.
		findViewById(R.id.shop_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("categoryid", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.logo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), About.class);
				startActivity(intent);
			}
		});
		
		// The three shop shortcuts differ only in special_type: lin_5_star sends "1",
		// lin_free_delivery_shop "2" and lin_brand_stores "3".
		findViewById(R.id.lin_5_star).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("special_type", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.lin_brand_stores).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("special_type", "3");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.lin_free_delivery_shop).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("special_type", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Routes the shortcut and tab clicks to this activity's onClick switch.
		setListener();
		getIndexInfo();
		// First tick after 5000 ms, then one every 5000 ms, each moving the banner one position
		// forward.
		timer = new Timer();
		timer.schedule(task, 5000, 5000);

		good_home_shop = (TextView) findViewById(R.id.good_home_shop);
		good_home_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("categoryid", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.good_home_shop2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("categoryid", "1");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		// lin_enter and lin_out both open Rebate for a logged-in user and differ only in the int
		// extra "key", 0 here and 1 below; without a user id they open LoginActivity.
		findViewById(R.id.lin_enter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userid = Preferences.getInstance(getApplicationContext()).getUserid();
				if(userid.equals("")){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(HomeActivity.this, Rebate.class);
					Bundle b = new Bundle();
					b.putInt("key", 0);
					intent.putExtras(b);
					startActivity(intent);
				}
				
				
				
			}
		});
		
		findViewById(R.id.lin_out).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userid = Preferences.getInstance(getApplicationContext()).getUserid();
				if(userid.equals("")){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(HomeActivity.this, Rebate.class);
					Bundle b = new Bundle();
					b.putInt("key", 1);
					intent.putExtras(b);
					startActivity(intent);
				}	
			}
		});
	}
	
	/**
	 * Any status other than "0" starts UpdateManager.checkUpdate; a response that fails to parse
	 * is printed and no update check happens.
	 */
	private void updatejsonDecode(String jsonContent) {
		try {
			JSONObject json = new JSONObject(jsonContent);
			String status = json.getString("status");
			if (!status.equals("0")) {
				UpdateManager manager = new UpdateManager(this);
				manager.checkUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Records a share with SaveShareLog, sending productid 0 and type 0, and opens the share panel
	 * only after the server returns status "0", so the link always carries the logid from this
	 * call. Parameters are appended as "&key=value" pairs, for example
	 * "&userid=15&productid=0&type=0".
	 */
	void shareProduct() {
		String method="SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("productid="+"0");
		paramBuf.append("&").append("type="+0);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if("0".equals(status)){
								// logid must be stored before umengShowDialog runs because the
								// dialog builds its link from this field.
								logid = jsonObject.getString("result");
								umengShowDialog();
							}else{
								Log.d("", "获取数据失败！status = "
										+ status);
							}
						} catch (Exception e) {
							// Parse errors land here, as do any exceptions thrown while building
							// the share dialog.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Builds the download link from HttpUtil.Post, the user id (replaced by "0" when empty),
	 * type=0 and logid; with user 15 and logid 7 the query is "?userid=15&type=0&logid=7".
	 */
	private void umengShowDialog() {
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		if(userid.equals("")) userid = "0";
		 String contentUrl = HttpUtil.Post + "/wap/download.aspx?userid="+userid+"&type=0"+"&logid="+logid;
		 // Umeng social controller for the "com.umeng.share" descriptor; the content text ends
		 // with the download link so the link goes out with every share.
		 final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		 mController.setShareContent("马上下载示例商店APP您也可以免费获得积分、兑换产品！" + contentUrl);
		 mController.setShareMedia(new UMImage(HomeActivity.this, R.drawable.ic_launcher));
		 mController.setShareMedia(new UMImage(HomeActivity.this, R.drawable.ic_launcher));
		 mController.setShareMedia(new UMImage(HomeActivity.this, R.drawable.ic_launcher));
		 L.d(contentUrl);
		 // Both WX platform configs share the same target link contentUrl and each gets its own
		 // title before the panel opens.
		 mController.getConfig().supportWXPlatform(this, "YOUR_WECHAT_APP_ID", contentUrl)
				.setWXTitle("示例商店，是您的移动生活超市，产品质量好、价格低！");
		 mController.getConfig().supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID", contentUrl)
				.setCircleTitle("示例商店，是您的移动生活超市，产品质量好、价格低！");
		 mController.openShare(this, false);
	}
	
	
	
	/**
	 * Looks up the shortcut and tab views and makes this activity their click listener; the actual
	 * routing is in onClick by view id.
	 */
	private void setListener() {
		qd = (LinearLayout) findViewById(R.id.qd);
		scj = (LinearLayout) findViewById(R.id.scj);
		lk = (LinearLayout) findViewById(R.id.lk);
		fl = (LinearLayout) findViewById(R.id.fl);
		
		text1 = (TextView) findViewById(R.id.home_text1);
		text2 = (TextView) findViewById(R.id.home_text2);
		text3 = (TextView) findViewById(R.id.home_text3);

		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		
		qd.setOnClickListener(this);
		scj.setOnClickListener(this);
		lk.setOnClickListener(this);
		fl.setOnClickListener(this);
		
		text4 = (TextView) findViewById(R.id.jp_home_text);
		text4.setOnClickListener(this);
		
	}

	

	/**
	 * Fills dm with the default display's metrics; widthPixels is the only field this activity
	 * reads.
	 */
	private void getScreenDen() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Opens ProductDetail for the tapped recommended product; position is used directly as an
	 * index into list1, which getIndexInfo replaces on each successful response.
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("productid", list1.get(arg2).getProductid());
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	
	
	private void initView() {
		gridview2 = (MyGridView) findViewById(R.id.home_gridview2);
		gridview3 = (MyGridView) findViewById(R.id.home_gridview3);
		gridview4 = (MyGridView) findViewById(R.id.home_gridview4);
		gridview6 = (MyGridView) findViewById(R.id.home_gridview6);
		gridview7 = (MyGridView) findViewById(R.id.good_shop_gridView1);
		gridview8 = (MyGridView) findViewById(R.id.shop_gridView2);
		
		// Only the recommended strip uses this listener class; the other grids get listeners
		// inside the index callback.
		gridview.setOnItemClickListener(new MyOnItemClickListener());
		
		image1 = (ImageView) findViewById(R.id.home_fenlei_imageview1);
		image2 = (ImageView) findViewById(R.id.home_fenlei_imageview2);
		image3 = (ImageView) findViewById(R.id.home_fenlei_imageview3);
		image4 = (ImageView) findViewById(R.id.home_fenlei_imageview4);
		image5 = (ImageView) findViewById(R.id.home_fenlei_imageview5);
		image6 = (ImageView) findViewById(R.id.home_fenlei_imageview6);
		image7 = (ImageView) findViewById(R.id.home_fenlei_imageview7);

		textview1 = (TextView) findViewById(R.id.home_fenlei_textview1);
		textview2 = (TextView) findViewById(R.id.home_fenlei_textview2);
		textview3 = (TextView) findViewById(R.id.home_fenlei_textview3);
		textview4 = (TextView) findViewById(R.id.home_fenlei_textview4);
		textview5 = (TextView) findViewById(R.id.home_fenlei_textview5);
		textview6 = (TextView) findViewById(R.id.home_fenlei_textview6);
		textview7 = (TextView) findViewById(R.id.home_fenlei_textview7);

		layout1 = (LinearLayout) findViewById(R.id.home_fenlei_layout1);
		layout2 = (LinearLayout) findViewById(R.id.home_fenlei_layout2);
		layout3 = (LinearLayout) findViewById(R.id.home_fenlei_layout3);
		layout4 = (LinearLayout) findViewById(R.id.home_fenlei_layout4);
		layout5 = (LinearLayout) findViewById(R.id.home_fenlei_layout5);
		layout6 = (LinearLayout) findViewById(R.id.home_fenlei_layout6);
		layout7 = (LinearLayout) findViewById(R.id.home_fenlei_layout7);

		// Opens MainActivity with int extra flag 2; FLAG_ACTIVITY_CLEAR_TOP closes activities
		// above an existing MainActivity instead of stacking a new one on top.
		more = (LinearLayout) findViewById(R.id.fenlei_more);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				Bundle bundle = new Bundle();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putInt("flag", 2);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// tvActivity was looked up in onCreate before initView ran; calling initView earlier would
		// leave it null here.
		tvActivity.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), Rule.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Dispatches by view id: qd, scj and fl need a stored user id and otherwise open
	 * LoginActivity, lk opens IntegralActivity without a login check, and the text tabs open
	 * SearchActivity with a categoryid and a title. home_text3 and jp_home_text both send
	 * categoryid "3" and differ only in the title.
	 */
	public void onClick(View arg0) {
		 switch (arg0.getId()) {
		
		case R.id.qd:
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else {
				// Assigns the shared intent field, not the local one declared in the login branch.
				intent = new Intent(HomeActivity.this, SignIn.class);
				startActivity(intent);
			}

			break;
		case R.id.scj:
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(HomeActivity.this, Concern.class);
				startActivity(intent);
			}
			
			
			break;
		case R.id.lk:
			intent = new Intent(HomeActivity.this,IntegralActivity.class);
			startActivity(intent);
			
			
			break;
		case R.id.fl:
			if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else {
				intent = new Intent(HomeActivity.this, Rebate.class);
				startActivity(intent);
			}
			
			
			break;
		case R.id.home_text1:
			intent = new Intent(getApplicationContext(), SearchActivity.class);
			bundle = new Bundle();
			bundle.putString("categoryid", "1");
			bundle.putString("str", "热销爆款");
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.home_text2:
			intent = new Intent(getApplicationContext(), SearchActivity.class);
			bundle = new Bundle();
			bundle.putString("categoryid", "2");
			bundle.putString("str", "至尊土豪");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.jp_home_text:
			intent = new Intent(getApplicationContext(), SearchActivity.class);
			bundle = new Bundle();
			bundle.putString("categoryid", "3");
			bundle.putString("str", "精品专区");
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		case R.id.home_text3:
			intent = new Intent(getApplicationContext(), SearchActivity.class);
			bundle = new Bundle();
			bundle.putString("categoryid", "3");
			bundle.putString("str", "特价区");
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for the recommended strip that binds each RecommendBean to an item with logo, name
	 * and sale price; getItem returns the position, not the bean.
	 */
	class HomeGridViewAdpter extends BaseAdapter {
		private ArrayList<RecommendBean> listItems;
		private LayoutInflater listContainer;// 视图容器
		private Context context;
		private GridView gridview;

		public HomeGridViewAdpter(Context cnt,
				ArrayList<RecommendBean> listItems, GridView gridview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(this.context); // 创建视图容器并设置上下文

			this.listItems = listItems;
			this.gridview = gridview;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Inflates an item only when no recycled view is offered and caches its child views in
			// the tag, so reused views skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_gridview_item1, null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.productname);
				listItemView.fee = (TextView) convertView
						.findViewById(R.id.fee);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			RecommendBean bean = listItems.get(position);
			// ImageLoader fills the recycled ImageView asynchronously from the bean's logo URL.
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			listItemView.productname.setText(bean.getProductname());
			listItemView.fee.setText(bean.getSalefee());
			return convertView;
		}

		class ListItemView {
			public ImageView image;
			public TextView productname;
			public TextView fee;
			

		}
	}

	/**
	 * Requests GetIndexInfo for the current page and, on status "0", rebuilds every home section
	 * from one response: banners, recommended, new, hot, rich and price products, both shop rows,
	 * the category slots and the rebate counters. A missing JSON key throws and skips every
	 * section after it, and on failure page is rolled back.
	 */
	void getIndexInfo() {
		String method="GetIndexInfo";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("page="+page);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if("0".equals(status)){
								JSONObject o = jsonObject.getJSONObject("result");
								// Stored first so a later footer refresh knows whether another
								// page exists even if parsing fails further down.
								hasNext = o.getString("hasNext");
								// Banners are cleared on every response, not only on page 1, so
								// the gallery shows only the latest page's ads.
								picture.clear();
								// Page 1 starts the new-products list over; later pages append to
								// what is already shown.
								if(page == 1){
									
									list2.clear();
								}
								
								// 获得大图
								ArrayList<GalleryBean> list = new ArrayList<GalleryBean>();
								JSONArray jsonArray7 = jsonObject.getJSONObject("result").getJSONArray(
										"adlist");
								for (int i = 0; i < jsonArray7.length(); i++) {
									JSONObject resultObj = jsonArray7.getJSONObject(i);
									list.add(new GalleryBean(resultObj.getString("adid"),
											resultObj.getString("adname"), resultObj
													.getString("logo")));
									
									picture.add(new PictureModel(resultObj.getString("logo"),resultObj.getString("productid")));
								}
								// A new adapter is set on each response so the gallery picks up
								// the refilled picture list.
								mGalleryAdapter = new MyGalleryAdapter(
										getApplicationContext(), picture);

								mGallery.setAdapter(mGalleryAdapter);
								mGallery.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// The position is reduced modulo picture.size(), so with 4
										// banners position 9 maps to entry 1; a productid of "0"
										// marks a banner without a product and the tap does
										// nothing.
										String productid = picture.get(arg2%picture.size()).getProductid();
										if (!productid.equals("0")) {
											Intent intent = new Intent(getApplicationContext(), ProductDetail.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("productid", productid);
											startActivity(intent);
										}
									}
								});
								
							
								// The indicator gets one dot per banner, and each selection maps
								// to a dot with the same modulo as the click listener.
								mMyView.setCount(picture.size());
								mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
									public void onItemSelected(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										mMyView.setSeletion(arg2%picture.size());
									}

									public void onNothingSelected(AdapterView<?> arg0) {

									}
								});
								
								list1 = new ArrayList<RecommendBean>();
								JSONArray jsonArray = jsonObject.getJSONObject("result")
										.getJSONArray("recommendprolist");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObj = jsonArray.getJSONObject(i);
									list1.add(new RecommendBean(resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("logo"), resultObj.getString("salefee"),
											resultObj.getString("remaincount")));
								}
								HomeGridViewAdpter adapter = new HomeGridViewAdpter(
										getApplicationContext(), list1, gridview);
								gridview.setAdapter(adapter);
								// 按项目数设置横向宽度，每屏显示 NUM 列
								int count = list1.size();
	
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										dm.widthPixels * count / NUM, ViewGroup.LayoutParams.WRAP_CONTENT);
								gridview.setLayoutParams(params);
								gridview.setColumnWidth(dm.widthPixels / NUM);
								gridview.setStretchMode(GridView.NO_STRETCH);
								gridview.setNumColumns((count));
								
								
	
								JSONArray jsonArray2 = jsonObject.getJSONObject("result")
										.getJSONArray("newprolist");
								for (int i = 0; i < jsonArray2.length(); i++) {
									JSONObject resultObj = jsonArray2.getJSONObject(i);
									list2.add(new NewProBean(resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("logo"), resultObj.getString("salefee"),
											resultObj.getString("marketfee"),
											resultObj.getString("salecount"), resultObj
													.getString("isselfpro")));
								}
								
								// After the first page the existing adapter is only notified,
								// since list2 is the same object it already holds.
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}else {
									
								adapter2 = new HotAdapter(getApplicationContext(),
										list2, gridview2);
								gridview2.setAdapter(adapter2);
								
								}
								
								
								// The listener is set again on every response; it reads list2 when
								// tapped, so appended items resolve to the right product.
								gridview2
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> arg0,
													View arg1, int arg2, long arg3) {
												Intent intent = new Intent(
														getApplicationContext(),
														ProductDetail.class);
												Bundle bundle = new Bundle();
												bundle.putString("productid", list2
														.get(arg2).getProductid());
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
								//神级商户
								list7 = new ArrayList<HomeShopBean>();
								JSONArray jsonArray9 = jsonObject.getJSONObject("result")
										.getJSONArray("shoplist_goodshop");
								for (int i = 0; i < jsonArray9.length(); i++) {
									JSONObject resultObj = jsonArray9.getJSONObject(i);
									list7.add(new HomeShopBean(resultObj
											.getString("ShopID"), resultObj
											.getString("ShopName"), resultObj
											.getString("Logo")));
								}
								
								GoodShopAdapter goodAdapter = new GoodShopAdapter (
										getApplicationContext(), list7, gridview7);
								gridview7.setAdapter(goodAdapter);
								gridview7.setOnItemClickListener(new OnItemClickListener(){

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("shopid", list7.get(arg2).getShopID());
										intent.putExtras(bundle);
										intent.setClass(getApplicationContext(), ShopDetailActivity.class);
										startActivity(intent);
									}
									
								});
								// 按项目数设置横向宽度，每屏显示 NUM 列
								int count7 = list7.size();
	
								LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
										dm.widthPixels * count7 / NUM, ViewGroup.LayoutParams.WRAP_CONTENT);
								gridview7.setLayoutParams(params7);
								gridview7.setColumnWidth(dm.widthPixels / NUM);
								gridview7.setStretchMode(GridView.NO_STRETCH);
								gridview7.setNumColumns((count7));
								//特惠商户
								
								list8 = new ArrayList<HomeShopBean>();
								JSONArray jsonArray10 = jsonObject.getJSONObject("result")
										.getJSONArray("shoplist_festival");
								for (int i = 0; i < jsonArray10.length(); i++) {
									JSONObject resultObj = jsonArray10.getJSONObject(i);
									list8.add(new HomeShopBean(resultObj
											.getString("ShopID"), resultObj
											.getString("ShopName"), resultObj
											.getString("Logo")));
								}
								
								GoodShopAdapter goodAdapter2 = new GoodShopAdapter (
										getApplicationContext(), list8, gridview8);
								gridview8.setAdapter(goodAdapter2);
								gridview8.setOnItemClickListener(new OnItemClickListener(){

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("shopid", list8.get(arg2).getShopID());
										intent.putExtras(bundle);
										intent.setClass(getApplicationContext(), ShopDetailActivity.class);
										startActivity(intent);
									}
									
								});
								// 按项目数设置横向宽度，每屏显示 NUM 列
								int count8 = list8.size();
	
								LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
										dm.widthPixels * count8 / NUM, ViewGroup.LayoutParams.WRAP_CONTENT);
								gridview8.setLayoutParams(params8);
								gridview8.setColumnWidth(dm.widthPixels / NUM);
								gridview8.setStretchMode(GridView.NO_STRETCH);
								gridview8.setNumColumns((count8));
								
								// Hot products for gridview3; unlike list2, this list is rebuilt
								// from scratch on every response, whatever the page.
								list3 = new ArrayList<NewProBean>();
								JSONArray jsonArray3 = jsonObject.getJSONObject("result")
										.getJSONArray("hotprolist");
								for (int i = 0; i < jsonArray3.length(); i++) {
									JSONObject resultObj = jsonArray3.getJSONObject(i);
									list3.add(new NewProBean(resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("logo"), resultObj.getString("salefee"),
											resultObj.getString("marketfee"),
											resultObj.getString("salecount"), resultObj
													.getString("isselfpro")));
								}
								HotAdapter adapter3 = new HotAdapter(getApplicationContext(),
										list3, gridview3);
								gridview3.setAdapter(adapter3);
	
								gridview3.setOnItemClickListener(new OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),
												ProductDetail.class);
										Bundle bundle = new Bundle();
										bundle.putString("productid", list3.get(arg2)
												.getProductid());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								//产品分类
								JSONArray jsonArray8 = jsonObject.getJSONObject("result")
										.getJSONArray("typelist");
								// Cleared before refilling so the slots and the click listeners
								// below see only this response's categories.
								kindlist.clear();
								for (int i = 0; i < jsonArray8.length(); i++) {
									JSONObject resultObj = jsonArray8.getJSONObject(i);
									kindlist.add(new KindBean(resultObj.getString("TypeID"), resultObj
											.getString("TypeName"), resultObj
											.getString("Logo"), resultObj.getString("LogoTop"),
											resultObj.getString("Memo")));
								}
								
								// Fills the seven fixed slots by index; entries past the seventh
								// are ignored, and when fewer arrive the remaining slots keep
								// their earlier text and image.
								for(int i = 0;i<kindlist.size();i++){
									
									
									
										if (i==0) {
											textview1.setText(kindlist.get(0).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(0).getLogo(),
													image1);
										}else if (i==1) {
											textview2.setText(kindlist.get(1).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(1).getLogo(),
													image2);
										}else if (i==2) {
											textview3.setText(kindlist.get(2).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(2).getLogo(),
													image3);
										}else if (i==3) {
											textview4.setText(kindlist.get(3).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(3).getLogo(),
													image4);
										}else if (i==4) {
											textview5.setText(kindlist.get(4).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(4).getLogo(),
													image5);
										}else if (i==5) {
											textview6.setText(kindlist.get(5).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(5).getLogo(),
													image6);
										}else if (i==6) {
											textview7.setText(kindlist.get(6).getTypeName());
											ImageLoader.getInstance().displayImage(
													kindlist.get(6).getLogo(),
													image7);
										}
									}
								
								// Each slot listener reads kindlist by a fixed index when tapped
								// and passes that category's TypeID as typeid1, its Memo as the
								// title, and empty typeid2 and typeid3.
								layout1.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(0).getTypeID());
										bundle.putString("title", kindlist.get(0).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout2.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(1).getTypeID());
										bundle.putString("title", kindlist.get(1).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout3.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(2).getTypeID());
										bundle.putString("title", kindlist.get(2).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout4.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(3).getTypeID());
										bundle.putString("title", kindlist.get(3).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout5.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(4).getTypeID());
										bundle.putString("title", kindlist.get(4).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout6.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(5).getTypeID());
										bundle.putString("title", kindlist.get(5).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								layout7.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										Intent intent = new Intent(getApplicationContext(),
												TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1", kindlist.get(6).getTypeID());
										bundle.putString("title", kindlist.get(6).getMemo());
										bundle.putString("typeid2", "");
										bundle.putString("typeid3", "");
										intent.putExtras(bundle);
										startActivity(intent);
	
									}
								});
								
								// Products from richprolist, rebuilt on every response and shown
								// in gridview6.
								list6 = new ArrayList<NewProBean>();
								JSONArray jsonArray6 = jsonObject.getJSONObject("result")
										.getJSONArray("richprolist");
								for (int i = 0; i < jsonArray6.length(); i++) {
									JSONObject resultObj = jsonArray6.getJSONObject(i);
									list6.add(new NewProBean(resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("logo"), resultObj.getString("salefee"),
											resultObj.getString("marketfee"),
											resultObj.getString("salecount"), resultObj
													.getString("isselfpro")));
								}
								HotAdapter adapter6 = new HotAdapter(getApplicationContext(),
										list6, gridview6);
								gridview6.setAdapter(adapter6);
	
								gridview6.setOnItemClickListener(new OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),
												ProductDetail.class);
										Bundle bundle = new Bundle();
										bundle.putString("productid", list6.get(arg2)
												.getProductid());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								// Products from priceprolist, rebuilt on every response and shown
								// in gridview4.
								list4 = new ArrayList<NewProBean>();
								JSONArray jsonArray4 = jsonObject.getJSONObject("result")
										.getJSONArray("priceprolist");
								for (int i = 0; i < jsonArray4.length(); i++) {
									JSONObject resultObj = jsonArray4.getJSONObject(i);
									list4.add(new NewProBean(resultObj
											.getString("productid"), resultObj
											.getString("productname"), resultObj
											.getString("logo"), resultObj.getString("salefee"),
											resultObj.getString("marketfee"),
											resultObj.getString("salecount"), resultObj
													.getString("isselfpro")));
								}
								HotAdapter adapter4 = new HotAdapter(getApplicationContext(),
										list4, gridview4);
								gridview4.setAdapter(adapter4);
	
								gridview4.setOnItemClickListener(new OnItemClickListener() {
	
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),
												ProductDetail.class);
										Bundle bundle = new Bundle();
										bundle.putString("productid", list4.get(arg2)
												.getProductid());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								// Only the first backfeelist entry is read; an empty array throws
								// here after every other section has already been bound.
								JSONObject resultObj = jsonObject.getJSONObject("result")
										.getJSONArray("backfeelist").getJSONObject(0);
								in.setText(resultObj
										.getString("InCount"));
								out.setText(resultObj
										.getString("OutCount"));
							}else{
								Log.d("", "获取数据失败！status = "
										+ status);
								// A failed page is undone so the next footer refresh asks for it
								// again: page 3 failing drops back to 2, and the next pull raises
								// it to 3. Page 1 is never lowered.
								if(page>1){
									page--;
								}
							}
						} catch (Exception e) {
							// Exceptions roll back page the same way as a non-zero status, after
							// logging and showing a toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
							if(page>1){
								page--;
							}
						}
					}
				});
	}

	/**
	 * Requests GetScoreProduct for page 1 with an empty searchkey; on status "0" it reads the
	 * result array, otherwise it logs the status or shows a toast on failure.
	 */
	void getScoreProduct() {
		String method="GetScoreProduct";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("searchkey="+"");
		paramBuf.append("&").append("page="+1);
		
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if("0".equals(status)){
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								
							}else{
								Log.d("", "获取数据失败！status = "
										+ status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Runs on the Timer's thread: it takes the gallery's current selection plus one as the next
	 * position and posts message 2 so the selection is applied on the main thread.
	 */
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			index = mGallery.getSelectedItemPosition();
			index++;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and the
	 * gallery is changed on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				mGallery.setSelection(index); // 逐个的显示图片
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Paired with MobclickAgent.onPause in onPause so the analytics session covers only the time
	 * this screen is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Stops the banner timer; the TimerTask posts to handler, so it must not keep firing after the
	 * activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * After a 1000 ms delay, moves to the next page only when hasNext is "1" and ends the footer
	 * animation in either case. The request is asynchronous, so the animation ends before the new
	 * data arrives.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(hasNext.equals("1")){
					page++;
					getIndexInfo();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * Resets to page 1 after a 1000 ms delay; the response callback then clears list2 and rebuilds
	 * every section.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getIndexInfo();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * Handles only what-0 messages, whose obj is the version-check response string.
	 */
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				updatejsonDecode(jsonString);
			}
		}
	}

	/**
	 * Builds the version URL from the letisgo.server system property, or a default host, plus the
	 * app code and versionName, then fetches it and posts the body to updateHandler. If the
	 * request throws, the trace is printed and no message is sent, so no update check runs.
	 */
	class UpdateThread implements Runnable {

		@Override
		public void run() {
			try {
				String path = System.getProperty("letisgo.server", "http://update.example") + "/API/interface.aspx?op=CheckVersionForAndroid&appcode=LetIsGo&appversion="
						+ versionName;
				System.out.println(path);
				String jsonString = HttpUtil.getRequest(path);
				updateHandler.sendMessage(updateHandler.obtainMessage(0, jsonString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
