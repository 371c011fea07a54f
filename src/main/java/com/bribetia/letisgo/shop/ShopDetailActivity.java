/*
 * Shows one shop's page. It reads a shop id from the launching intent, asks the server for the
 * shop's details in one request, and fills the header, ad gallery, rating, recommended grid,
 * subtype list and two product grids from the JSON reply. The views and screen metrics must be set
 * up before that request, since the reply callback writes to them. The concern button toggles a
 * favourite through two further requests, tracked in the isfavorite string, which also decides the
 * result set on leaving. Sharing first records a log entry on the server and only then opens the
 * share panel with the returned log id and the logo bitmap fetched earlier.
 */
package com.bribetia.letisgo.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.AsyncImageLoader;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.common.util.Utility;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.adapter.HotAdapter;
import com.bribetia.letisgo.common.DetialGallery;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.common.ShopDetialGallery;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.NewProBean;
import com.bribetia.letisgo.model.RecommendBean;
import com.bribetia.letisgo.model.ShopPictureModel;
import com.bribetia.letisgo.model.SubTypeBean;
import com.bribetia.letisgo.ui.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three section labels and the concern button; every other
 * handler is an anonymous class created in onCreate or inside the detail callback.
 */
public class ShopDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Id of the shop shown; read from the extras in onCreate and sent with every request and every
	 * search launched from this page.
	 */
	String shopid = "";
	/**
	 * Page number sent with the detail request; nothing here changes it from 1.
	 */
	int page = 1;
	
	/**
	 * Ad entries for the gallery. Being static, one list is shared by every instance of this
	 * activity; GetShopDetail clears it before each request, the callback refills it, and the
	 * gallery adapter reads this same list object.
	 */
	public static ArrayList<ShopPictureModel> shoppicture = new ArrayList<ShopPictureModel>();
	
	MyGalleryAdapter mGalleryAdapter;
	ShopDetialGallery mGallery;
	MyGridView gridView1, gridView2, gridView3;

	private ArrayList<RecommendBean> list1;
	private ArrayList<NewProBean> list3,list4;
	/**
	 * Number of recommended items that fit across one screen width; used to size gridView1 and its
	 * columns.
	 */
	private int NUM = 3;
	private ArrayList<SubTypeBean> list5 = new ArrayList<SubTypeBean>();
	
	TextView shop_name,shop_address,shop_phone;
	ListView listview;
	private Button concern_button;
	DisplayMetrics dm;
	TextView text1, text2, text3;
	RatingBar ratingBar;
	/**
	 * Favourite state as a string: empty until the detail reply arrives, then "1" for favourited
	 * or the server's other value, and switched to "1" or "0" by the favourite and unfavourite
	 * replies. The concern button and both back handlers branch on it.
	 */
	private String isfavorite = "";
	
	/**
	 * Share log id returned by SaveShareLog; appended to the share link.
	 */
	String logid = "";
	/**
	 * Shop logo as a bitmap, filled by loadImage; while it is still null, sharing falls back to
	 * the launcher icon.
	 */
	Bitmap bitmap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail);

		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras with a shopid string; with no extras at all
		// getExtras returns null and this call throws.
		shopid = bundle.getString("shopid");
		
		// Order matters: metrics and views must exist before GetShopDetail, because its reply
		// callback sizes gridView1 from dm and writes into the views.
		getScreenDen();

		initView();

		setListener();
	
		// Only sends the request; the page is filled when its callback runs.
		GetShopDetail();
		
		search = (LinearLayout) this.findViewById(R.id.home_search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//跳转至搜索页
				Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
				Bundle bundle = new Bundle();
				//根据商家搜索的商品，在这里还是0
				bundle.putString("categoryid", "0");
				bundle.putString("shopid", shopid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		this.findViewById(R.id.home_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the two-step share: a log request first, the share panel only after the
				// server answers.
				shareProduct();
			}
		});
	}
	
	/**
	 * 记录分享日志
	 */
	void shareProduct()
	{
		String method = "SaveShareLog";
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		// A user who is not logged in has an empty id and is logged as user 0.
		if(userid.equals(""))
		{
			userid = "0";
		}
		StringBuffer paramBuf = new StringBuffer();
		// Each parameter is written as "&key=value", so the string starts with "&"; for user 0 it
		// reads "&userid=0&productid=0&type=0".
		paramBuf.append("&").append("userid=" + userid);
		paramBuf.append("&").append("productid=0");
		paramBuf.append("&").append("type=0");

		String param = paramBuf.toString();

		/** 获取数据 **/
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								// The log id is stored before the dialog opens, since
								// umengShowDialog builds the share link from it; on a non-zero
								// status the panel never opens.
								logid = jsonObject.getString("result");
								
								umengShowDialog();
							} else {
								String info = "获取数据失败！status = " + status;
								Log.d("", info);
							}
						} catch (Exception e) {
							Logs.p(e);
							// A malformed reply, or one without status or result, lands here and
							// shows the network-failure toast instead of the panel.
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Builds the share link from the server base, the user id (0 when logged out) and logid, then
	 * sets the share text, image and two chat-platform entries before opening the panel.
	 */
	private void umengShowDialog() {
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		if(userid.equals(""))
		{
			userid = "0";
		}
		// Example: for user 12 and log id 345 the link is the base followed by
		// /wap/download.aspx?userid=12&type=0&logid=345.
		String contentUrl = HttpUtil.Post + "/wap/download.aspx?userid=" + userid + "&type=0"+ "&logid=" + logid;
		// Gets the share service for the "com.umeng.share" descriptor; the config calls below
		// register two chat platforms with the same link, each with its own title.
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// The share text uses whatever the shop name view holds now, so it is only the real name
		// once the detail reply has arrived.
		mController.setShareContent("搜索"+shop_name.getText().toString()+"商家名称就可以直接找到我哦~"+
		contentUrl);
		// bitmap is set by loadImage once the logo arrives; until then the launcher icon is shared
		// instead.
		if(bitmap != null){
			mController.setShareMedia(new UMImage(this, bitmap));
		}else{
			mController.setShareMedia(new UMImage(this,R.drawable.ic_launcher));	
		}
		L.d(contentUrl);
		//微信好友
		mController.getConfig().supportWXPlatform(this,"YOUR_WECHAT_APP_ID", contentUrl).setWXTitle("示例移动电商-免费购物哦");
		//微信朋友圈
		mController.getConfig().supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID", contentUrl)
        .setCircleTitle("示例移动电商-免费购物哦");
		mController.openShare(this, false);
	}
	
	/**
	 * Besides adding listeners, this looks up the three section labels, which exist only after
	 * setContentView.
	 */
	private void setListener() {
		text1 = (TextView) findViewById(R.id.home_text1);
		text2 = (TextView) findViewById(R.id.jp_home_text);
		text3 = (TextView) findViewById(R.id.home_text3);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
	}

	/**
	 * Takes a View so it can serve as a click handler. Matches onBackPressed: when the state is
	 * "0", result code 1 is set with an empty intent before finishing; with "1" or the empty state
	 * no result is set.
	 */
	public void back(View view) {
		if(isfavorite.equals("0"))
		{
			Intent data = new Intent();
			this.setResult(1, data);
		}
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as back; the superclass method is not called, finish is called directly.
		if(isfavorite.equals("0"))
		{
			Intent data = new Intent();
			this.setResult(1, data);
		}
		this.finish();
	}
	
	/**
	 * Fills dm with the default display's size; the detail callback reads widthPixels from it to
	 * lay out gridView1.
	 */
	private void getScreenDen() {
		dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void initView() {

		concern_button = (Button) this.findViewById(R.id.concern_button);
		concern_button.setOnClickListener(this);
		
		shop_name = (TextView) this.findViewById(R.id.shop_name);
		shop_address = (TextView) this.findViewById(R.id.shop_address);
		shop_phone = (TextView) this.findViewById(R.id.shop_phone);
		
		ratingBar = (RatingBar)this.findViewById(R.id.shop_app_ratingbar);
		// Disabled so the bar only shows the shop's score and cannot be changed by touch.
		ratingBar.setEnabled(false);
		
		mGallery = (ShopDetialGallery) this.findViewById(R.id.active_gallery);
		
		gridView1 = (MyGridView) findViewById(R.id.home_gridView1);
		listview = (ListView) findViewById(R.id.listview);
		gridView2 = (MyGridView) findViewById(R.id.home_gridview3);
		gridView3 = (MyGridView) findViewById(R.id.home_gridview4);
	}

	/**
	 * Search bar; assigned and given its listener in onCreate, after the detail request is sent.
	 */
	LinearLayout search;
	
	@Override
	public void onClick(View arg0) {
		// The three section labels open the shop-scoped search with a categoryid and a title in
		// str; the concern button needs a logged-in user.
		switch (arg0.getId()) {
		case R.id.home_text1: {
			Intent intent = new Intent(getApplicationContext(),
					SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("categoryid", "1");
			bundle.putString("str", "热销爆款");
			bundle.putString("shopid", shopid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.jp_home_text: {
			Intent intent = new Intent(getApplicationContext(),
					SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("categoryid", "3");
			bundle.putString("str", "精品专区");
			bundle.putString("shopid", shopid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.home_text3: {
			Intent intent = new Intent(getApplicationContext(),
					SearchActivity.class);
			Bundle bundle = new Bundle();
			// Sends categoryid 3 like the jp_home_text case; only the str title differs.
			bundle.putString("categoryid", "3");
			bundle.putString("str", "特价专区");
			bundle.putString("shopid", shopid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.concern_button:
			// An empty user id means not logged in: the login screen opens and the favourite state
			// is left untouched.
			if (Preferences.getInstance(getApplicationContext()).getUserid()
					.equals("")) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Only "1" unfavourites; "0" and the still-empty state both try to favourite.
				if(isfavorite.equals("1"))
				{
					unFavorite();
				}
				else
				{
					onFavorite();
				}
			}
			break;
		}
	}

	/**
	 * Asks the server to add this shop to the user's favourites; the state, icon and text change
	 * only when the reply status is "0", other statuses are just logged.
	 */
	void onFavorite()
	{
		String method = "Favorite_Shop";
		
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("shopid=" + shopid);

		String param = paramBuf.toString();

		/** 获取数据 **/
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								isfavorite = "1";
								Drawable img_off = getResources().getDrawable(
										R.drawable.concerned_star);
								// setCompoundDrawables draws nothing unless the drawable already
								// has bounds, so they are set to its own minimum size first.
								img_off.setBounds(0, 0,
										img_off.getMinimumWidth(),
										img_off.getMinimumHeight());
								concern_button.setCompoundDrawables(img_off,
										null, null, null);
								concern_button.setText("已收藏");
								
								Toast.makeText(getApplicationContext(), "收藏成功",
										Toast.LENGTH_SHORT).show();
							} else {
								String info = "获取数据失败！status = " + status;
								Log.d("", info);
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
	 * Mirror of onFavorite: on status "0" it sets isfavorite to "0" and shows the empty star and
	 * plain text, which also makes leaving the page set result 1.
	 */
	void unFavorite()
	{
		String method = "UnFavorite_Shop";
		
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("shopid=" + shopid);

		String param = paramBuf.toString();

		/** 获取数据 **/
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								isfavorite = "0";
								Drawable img_off = getResources().getDrawable(
										R.drawable.concern_star);
								img_off.setBounds(0, 0,
										img_off.getMinimumWidth(),
										img_off.getMinimumHeight());
								concern_button.setCompoundDrawables(img_off,
										null, null, null);
								concern_button.setText("收藏");
								
								Toast.makeText(getApplicationContext(), "取消收藏",
										Toast.LENGTH_SHORT).show();
							} else {
								String info = "获取数据失败！status = " + status;
								Log.d("", info);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/*
	商家相关数据
	 */
	void GetShopDetail()
	{
		String method = "GetShopDetail";
		
		StringBuffer paramBuf = new StringBuffer();
		// For shop 7 and a logged-out user this gives "&shopid=7&userid=&page=1"; unlike sharing,
		// the empty id is not replaced by 0 here.
		paramBuf.append("&").append("shopid=" + shopid);
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("page=" + page);

		String param = paramBuf.toString();
		// Cleared before the request is sent, so the gallery list stays empty until the reply adds
		// the ads.
		shoppicture.clear();
		/** 获取数据 **/
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// Sections are parsed in order; getJSONArray and getString throw on a
							// missing key, which jumps to the catch and leaves every later section
							// unfilled while earlier ones stay shown.
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								
								// Only the first result entry is used; it holds the header fields
								// and the isfavourite flag read at the end.
								JSONObject shopObject = (JSONObject) jsonArray.opt(0);
								
								shop_name.setText(shopObject.getString("shopname"));
								shop_address.setText(shopObject.getString("address"));
								shop_phone.setText(shopObject.getString("tel"));
								

								//商家logo
								loadImage(shopObject.getString("logo"), 0);
								
								//商家广告图
								JSONArray jsonArray2 = jsonObject.getJSONArray("ads");
								for (int i = 0; i < jsonArray2.length(); i++) {
									JSONObject resultObject = (JSONObject) jsonArray2.opt(i);

									String adid = resultObject.getString("adid");
									String logo = resultObject.getString("logo");
									String adname = resultObject.getString("adname");
									String productid = resultObject.getString("productid");
									
									// Each ad is appended to the static shoppicture list, which
									// the gallery adapter then reads directly.
									shoppicture.add(new ShopPictureModel(adid, logo, adname, productid));
								}
								
								mGalleryAdapter = new MyGalleryAdapter(getApplicationContext(),
										shoppicture);
								mGallery.setAdapter(mGalleryAdapter);
								
								//商家评分
								JSONArray jsonArray3 = jsonObject.getJSONArray("stars");
								// An empty stars array gives 0; otherwise the first entry's string
								// is parsed, so "4.5" shows four and a half stars and a
								// non-numeric value throws into the catch.
								if(jsonArray3 != null && jsonArray3.length() > 0)
								{
									JSONObject resultObject = (JSONObject) jsonArray3.opt(0);
									ratingBar.setRating(Float.valueOf(resultObject.getString("stars")));
								}else
								{
									ratingBar.setRating(0);
								}
								
								//推荐商品
								list1 = new ArrayList<RecommendBean>();
								JSONArray jsonArray4 = jsonObject.getJSONArray("recommendprolist");
								
								for (int i = 0; i < jsonArray4.length(); i++) {

									JSONObject resultObj = jsonArray4
											.getJSONObject(i);

									String productid = resultObj.getString("productid");
									String productname = resultObj.getString("productname");
									String logo = resultObj.getString("logo");
									String salefee = resultObj.getString("salefee");
									String remaincount = resultObj.getString("remaincount");
									
									list1.add(new RecommendBean(productid, productname, logo, salefee, remaincount));
								}
								// A new adapter is built over list1 for this reply; the click
								// handler below reads list1 too, so positions line up with the
								// cells.
								final HomeGridViewAdpter adapter = new HomeGridViewAdpter(getApplicationContext(),list1,gridView1);
						    	gridView1.setAdapter(adapter);
						    	
						    	//设置推荐商品gridview属性，每屏显示NUM列，横向排开
							    int count = list1.size();
							    	
							    // gridView1 is made wide enough for every item at NUM per screen
							    // so it scrolls sideways: with a 1080-pixel screen and 5 items the
							    // width is 1080*5/3 = 1800 and each column 1080/3 = 360.
							    // Multiplying before dividing keeps integer precision.
							    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels  * count / NUM,LinearLayout.LayoutParams.WRAP_CONTENT);
							    	gridView1.setLayoutParams(params);
							    	gridView1.setColumnWidth(dm.widthPixels / NUM);
							    	gridView1.setStretchMode(GridView.NO_STRETCH);
							    	// One column per item keeps all recommendations on a single
							    	// row.
							    	gridView1.setNumColumns(list1.size()); 
							    	gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							    		/**
							    		 * 跳转到商品详情
							    		 */
							    		@Override
							    		public void onItemClick(AdapterView<?> arg0,
							    				View arg1, int arg2, long arg3) {
							    			Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
									        Bundle bundle = new Bundle();
									        bundle.putString("productid", list1.get(arg2).getProductid());
									        intent.putExtras(bundle);
											startActivity(intent);
							    		}
							    		
							    	});
							    	
							    //专区信息
							    list5 = new ArrayList<SubTypeBean>();
							    JSONArray jsonArray5 = jsonObject.getJSONArray("typesearch");
							    
							    for (int i = 0; i < jsonArray5.length(); i++) {

									JSONObject resultObj = jsonArray5
											.getJSONObject(i);

									String subtypeid = resultObj.getString("subtypeid");
									String subtypename = resultObj.getString("subtypename");
									String logo = resultObj.getString("logo");
									String memo = resultObj.getString("memo");
									
									list5.add(new SubTypeBean(subtypeid, subtypename, logo, memo));
							    }
							    
							    SubTypeAdapter adapter2 = new SubTypeAdapter(getApplicationContext(),
							    		list5,listview);
								listview.setAdapter(adapter2);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									/**
									 * 跳转到当前专区的商品列表
									 */
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
								        Bundle bundle = new Bundle();
								        bundle.putString("shopid", shopid);
								        // Opens the shop search filtered by this subtype's id
								        // under the typeid2 key, without a categoryid.
								        bundle.putString("typeid2", list5.get(arg2).getSubtypeid());
								        intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								// Runs after setAdapter, so the subtype rows are in place when the
								// helper sets the list's height.
								Utility.setListViewHeightBasedOnChildren(listview);
								
								//热门商品
							    list3 = new ArrayList<NewProBean>();
							    JSONArray jsonArray6 = jsonObject.getJSONArray("hotprolist");
							    
							    for (int i = 0; i < jsonArray6.length(); i++) {

									JSONObject resultObj = jsonArray6
											.getJSONObject(i);

									String productid = resultObj.getString("productid");
									String productname = resultObj.getString("productname");
									String logo = resultObj.getString("logo");
									String salefee = resultObj.getString("salefee");
									String marketfee = resultObj.getString("marketfee");
									String salecount = resultObj.getString("salecount");

									list3.add(new NewProBean(productid, productname, logo, salefee, marketfee, salecount));
							    }
							    
							    // HotAdapter serves both the hot and the discounted grids; each
							    // gets its own list and grid.
							    HotAdapter adapter3 = new HotAdapter(getApplicationContext(),
							    		list3,gridView2);
								gridView2.setAdapter(adapter3);
								gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									/**
									 * 跳转到商品详情
									 */
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
								        Bundle bundle = new Bundle();
								        bundle.putString("productid", list3.get(arg2).getProductid());
								        intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								//特价商品
								list4 = new ArrayList<NewProBean>();
							    JSONArray jsonArray7 = jsonObject.getJSONArray("priceprolist");
							    
							    for (int i = 0; i < jsonArray7.length(); i++) {

									JSONObject resultObj = jsonArray7
											.getJSONObject(i);

									String productid = resultObj.getString("productid");
									String productname = resultObj.getString("productname");
									String logo = resultObj.getString("logo");
									String salefee = resultObj.getString("salefee");
									String marketfee = resultObj.getString("marketfee");
									String salecount = resultObj.getString("salecount");

									list4.add(new NewProBean(productid, productname, logo, salefee, marketfee, salecount));
							    }
							    
							    HotAdapter adapter4 = new HotAdapter(getApplicationContext(),
							    		list4,gridView3);
								gridView3.setAdapter(adapter4);
								gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

									/**
									 * 跳转到商品详情
									 */
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(getApplicationContext(),ProductDetail.class);
								        Bundle bundle = new Bundle();
								        bundle.putString("productid", list4.get(arg2).getProductid());
								        intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								//是否收藏此商家
								isfavorite = shopObject.getString("isfavourite");
								Resources res = getResources();
								Drawable img_off = null;
								if (isfavorite.equals("1"))
									img_off = res.getDrawable(R.drawable.concerned_star);
								else{
									img_off = res.getDrawable(R.drawable.concern_star);
								}

								// Only the icon is updated here; the button text is left as it is
								// until a favourite or unfavourite reply sets it.
								img_off.setBounds(0, 0, img_off.getMinimumWidth(),
										img_off.getMinimumHeight());
								concern_button.setCompoundDrawables(img_off, null, null, null);
							    
							} else {
								String info = "获取数据失败！status = " + status;
								Log.d("", info);
							}
						} catch (Exception e) {
							// Errors here are only printed; unlike the favourite and share calls,
							// no toast is shown.
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Adapter for the recommended grid: one cell per RecommendBean with logo, name and sale price,
	 * reusing recycled cells through a holder stored in the view tag.
	 */
	class HomeGridViewAdpter extends BaseAdapter {
		// 上下文
		private Context context;
		// 列表项目数据
		private ArrayList<RecommendBean> listItems;
		// 列表容器
		private LayoutInflater listContainer;
		private GridView gridview;

		public HomeGridViewAdpter(Context cnt,
				ArrayList<RecommendBean> listItems,GridView gridview) {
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
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView productname,fee;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			// Only new cells are inflated and searched; recycled ones return their holder from the
			// tag.
			if (convertView == null) {
				// 获取布局文件的视图
				convertView = listContainer.inflate(R.layout.home_gridview_item1, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				listItemView.productname = (TextView)convertView
						.findViewById(R.id.productname);
				
				listItemView.fee = (TextView)convertView
						.findViewById(R.id.fee);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			RecommendBean bean = listItems.get(position);

			// Text and image are set on every bind, so a recycled cell never keeps an earlier
			// product's values.
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			listItemView.productname.setText(bean.getProductname());
			listItemView.fee.setText(bean.getSalefee());
			
			return convertView;
		}
	}
	
	/*
	 * 加载图片
	 */
	private void loadImage(final String imageUrl, final int imageid) {

		// Stores the logo as bitmap for sharing. A cached drawable is converted at once; otherwise
		// the callback converts it when it arrives, and a null drawable leaves bitmap as it was.
		final Context context = this;
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,
				imageUrl, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if(imageDrawable!=null)
						{
							bitmap = Tools.drawableToBitmap(imageDrawable);
						}
					}

				});
		if (cachedImage != null) {
			bitmap = Tools.drawableToBitmap(cachedImage);
		}
	}
	
	/**
	 * Gallery adapter over the shop's ad pictures, showing each ad's logo through a holder kept in
	 * the view tag.
	 */
	public class MyGalleryAdapter extends BaseAdapter {
		// 上下文
		private Context context;
		// 列表项目数据
		private ArrayList<ShopPictureModel> picture;
		// 列表容器
		private LayoutInflater listContainer;
		private DetialGallery Gallery;

		public MyGalleryAdapter(Context cnt,
				ArrayList<ShopPictureModel> picture) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
			this.picture = picture;
		}

		@Override
		public int getCount() {
			return picture.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ListItemView { // 自定义控件集合
			public ImageView image;
		}

		int location = 0;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			if (convertView == null) {
				// 获取布局文件的视图
				convertView = listContainer.inflate(R.layout.gallery_item, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.home_img);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			// With getCount equal to the list size, position already lies below the size, so the
			// modulo keeps it: size 4 and position 3 give 3.
			int curId = position % picture.size();
			String url = picture.get(curId).getLogo();
			
			if (!url.equals("") && url != null) {

				try {
					ImageLoader.getInstance().displayImage(url, listItemView.image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Adapter for the subtype list: each row shows a subtype's logo, name and memo through a
	 * holder kept in the view tag.
	 */
	class SubTypeAdapter extends BaseAdapter {
		// 上下文
		private Context context;
		// 列表项目数据
		private ArrayList<SubTypeBean> listItems;
		// 列表容器
		private LayoutInflater listContainer;
		private ListView gridview;

		public SubTypeAdapter(Context cnt,
				ArrayList<SubTypeBean> listItems,ListView gridview) {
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
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView productname,memo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			if (convertView == null) {
				// 获取布局文件的视图
				convertView = listContainer.inflate(R.layout.subtype_list_item1, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				listItemView.productname = (TextView)convertView
						.findViewById(R.id.typename);
				listItemView.memo = (TextView)convertView
						.findViewById(R.id.memo);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// Name and memo are set on every bind, so recycled rows show the current subtype.
			SubTypeBean bean = listItems.get(position);

			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.image);
			listItemView.productname.setText(bean.getSubtypename());
			listItemView.memo.setText(bean.getMemo());
			return convertView;
		}
	}
}
