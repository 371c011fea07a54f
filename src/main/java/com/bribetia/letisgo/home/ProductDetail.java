/*
 * Shows one product's detail page, loaded by the product id in the intent extras, where the user
 * can pick a color and size, add to cart, buy at once, favorite, share and choose a delivery
 * region. onCreate wires the views, starts a network location lookup with a 12-second timeout, and
 * sends three independent requests (detail, delivery fee, cart count) whose callbacks fill the
 * views in whatever order they return. The detail reply sets fields that later actions read:
 * shopid, remaincount, productname, logoUrl, isfavorite and the selected colorid and sizeid. Cart
 * and order requests send those selections, and addCartMode, read when the cart reply arrives,
 * decides whether the page leaves for MainActivity. A region chosen elsewhere reaches this page
 * through the application object in onResume, which saves it and fetches the delivery fee again.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.comm.address.ProvinceActivity;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.AsyncImageLoader;
import com.common.util.AsyncImageLoader.ImageCallback;
import com.common.util.EntityUtils;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.adapter.ColorAdapter;
import com.bribetia.letisgo.adapter.GalleryAdapter;
import com.bribetia.letisgo.adapter.SizeAdapter;
import com.bribetia.letisgo.common.ProductDetailGallery;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.common.Tools;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.ColorBean;
import com.bribetia.letisgo.model.GalleryBean;
import com.bribetia.letisgo.model.ProductListBean;
import com.bribetia.letisgo.model.SizeBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views registered in initView and onCreate, as the AMap
 * location listener, and as the Runnable that handlerTimeout posts to end location after 12
 * seconds.
 */
public class ProductDetail extends Activity implements OnClickListener,
		AMapLocationListener, Runnable {
	private ImageView logo;
	private Button add_tocart, back, button, fast;
	private LinearLayout detail_layout, layout, shop_layout;
	private TextView title, sale_fee, text, startplace, deliveryfee;
	TextView type;
	private TextView address, order_address, commentcount;
	private RatingBar ratingbar;
	private GridView gridview, colorGridView, sizeGridView;
	private Button concern_button;
	/**
	 * "1" when the product is a favorite; set from the detail reply and flipped locally by
	 * concern_button before the server answers.
	 */
	private String isfavorite = "";
	/**
	 * Color and size ids sent with AddCartProduct and QuickOrder; they stay "0" when the product
	 * lists no colors or sizes, or when a request goes out before the detail reply has arrived.
	 */
	private String colorid = "0";
	private String sizeid = "0";
	/**
	 * Province id sent to GetProductDeliveryFee_withself; it starts at "35", is replaced by the
	 * saved Preferences value in initView, and by a newly picked region in onResume.
	 */
	private String province = "35";
	/**
	 * Tap counter for to_dis; odd values show the address layout and even values hide it, so the
	 * first tap shows it and the second hides it.
	 */
	int count = 0;
	DisplayMetrics dm;
	private TextView text1, text2, mColor, mSize, num;
	private ArrayList<ColorBean> colorlist = new ArrayList<ColorBean>();
	private ArrayList<SizeBean> sizelist = new ArrayList<SizeBean>();
	private ArrayList<ProductListBean> productlist;
	/**
	 * Number of recommended-product cells per screen width; on a 1080 px screen each column is
	 * 1080 / 2.5 = 432 px.
	 */
	private double NUM = 2.5;
	String productname = "";
	int addCartMode = 1;
	private LinearLayout to_dis;
	private String logid = "";
	private String shopid = "";
	/**
	 * Stock count as text from the detail reply; only the exact value "0" blocks buying, so while
	 * it is still empty the stock checks let the request through.
	 */
	String remaincount = "";
	private TextView totalcount;
	ScrollView view;
	private FrameLayout tabbar_num;
	String logoUrl = "";

	/**
	 * Location proxy, non-null only between initLoction and stopLocation; stopLocation sets it to
	 * null, so a second call does nothing.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Posts this Activity's run() 12 seconds after location starts.
	 */
	private Handler handlerTimeout = new Handler();
	/**
	 * Ids returned by GetLocation; they are stored here, but the delivery-fee request uses
	 * province, not provinceid.
	 */
	private String provinceid = "";
	private String cityid = "";
	private String regionid = "";
	String mLatitude = "";
	String mLongitude = "";
	private Button share;
	YouOGouApplication application;
	ProductDetailGallery mGallery;

	/**
	 * Static, so it outlives this Activity; each detail reply replaces it with a new list that
	 * holds the main logo first and then every piclist image.
	 */
	public static ArrayList<GalleryBean> list = new ArrayList<GalleryBean>();
	GalleryAdapter mGalleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_product_detail);

		back = (Button) findViewById(R.id.product_detail_back);

		// The back button reports result code 1 with an empty intent to the caller before it
		// closes the page.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				setResult(1, data);
				finish();
			}
		});
		logo = (ImageView) findViewById(R.id.detail_logo);

		totalcount = (TextView) findViewById(R.id.product_info_count);
		tabbar_num = (FrameLayout) findViewById(R.id.product_num);
		num = (TextView) findViewById(R.id.product_count);
		// The comment list is opened with the same productid this page was started with.
		findViewById(R.id.comment_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								CommentList.class);
						Bundle bundle = new Bundle();
						bundle.putString("productid", getIntent().getExtras()
								.getString("productid"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		fast = (Button) findViewById(R.id.fast_to_buy);
		gridview = (GridView) findViewById(R.id.product_gridView);
		application = (YouOGouApplication) getApplication();
		// initView must run before getProductDetail and initLoction, because their callbacks write
		// to the views it looks up, such as title, type and address.
		initView();
		initLoction();
		// The overlay used by setAnim is attached to the decor view once here, so it must exist
		// before the first add-to-cart tap.
		anim_mask_layout = createAnimLayout();
		mGallery = (ProductDetailGallery) this
				.findViewById(R.id.active_gallery);

		// These three requests are independent and their replies may arrive in any order; both the
		// detail reply and the delivery-fee reply write deliveryfee, so the one that arrives last
		// decides its text.
		getProductDetail();
		getProductDeliveryFee();
		getCartProduct();
		fast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Here stock is checked before login, the reverse of the order in the add_tocart
				// branch of onClick.
				if (remaincount.equals("0")) {
					Toast.makeText(getApplicationContext(), "库存不足,不能加入购物车",
							Toast.LENGTH_SHORT).show();
				} else {
					if (Preferences.getInstance(getApplicationContext())
							.getUserid().equals("")) {
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
					} else {
						addCartMode = 1;
						// 立即购买
						// MainActivity is opened once the QuickOrder reply is a success.
						quickOrder();
					}
				}
			}
		});

		view = (ScrollView) findViewById(R.id.product_scrollview);
		view.smoothScrollTo(0, 20);

		shop_layout = (LinearLayout) findViewById(R.id.shop_layout);
		shop_layout.setOnClickListener(this);
	}

	void initLoction() {
		// Requests network ("lbs") updates at most every 2000 ms or every 10 m; onLocationChanged
		// calls stopLocation right after handling the first non-null fix.
		aMapLocManager = LocationManagerProxy.getInstance(getApplicationContext());
		// 使用gps+网络
		aMapLocManager.setGpsEnable(true);
		// "lbs" 代表使用网络定位
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// 12秒内没有定位结果则停止定位
		handlerTimeout.postDelayed(this, 12000);
	}

	/*
	 * 停止定位
	 */
	@SuppressWarnings("deprecation")
	private void stopLocation() {
		if (aMapLocManager != null) {
			// 停止定位，并且将providers置为null
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	private void initView() {
		detail_layout = (LinearLayout) findViewById(R.id.product_detail_layout);
		share = (Button) findViewById(R.id.share_button);
		share.setOnClickListener(this);

		mSize = (TextView) findViewById(R.id.size_textview);
		mColor = (TextView) findViewById(R.id.color_textview);
		colorGridView = (GridView) findViewById(R.id.color_gridview);
		sizeGridView = (GridView) findViewById(R.id.size_gridview);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);

		to_dis = (LinearLayout) findViewById(R.id.to_dis);
		to_dis.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.address_layout);

		address = (TextView) findViewById(R.id.product_address);
		address.setOnClickListener(this);

		order_address = (TextView) findViewById(R.id.product_order_address);

		title = (TextView) findViewById(R.id.detail_info);
		sale_fee = (TextView) findViewById(R.id.product_info_jf);
		text = (TextView) findViewById(R.id.product_info_price);
		// The market price is drawn struck through, next to the sale price shown in sale_fee.
		text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		startplace = (TextView) findViewById(R.id.startplace);
		deliveryfee = (TextView) findViewById(R.id.deliveryfee);
		ratingbar = (RatingBar) findViewById(R.id.product_app_ratingbar);
		ratingbar.setEnabled(false);
		commentcount = (TextView) findViewById(R.id.commentcount);
		concern_button = (Button) findViewById(R.id.concern_button);
		concern_button.setOnClickListener(this);
		add_tocart = (Button) findViewById(R.id.add_tocart);
		add_tocart.setOnClickListener(this);
		button = (Button) findViewById(R.id.shoppingcart_button);
		button.setOnClickListener(this);
		// A delivery address saved on an earlier visit is shown until a GetLocation reply or a new
		// region choice replaces it.
		if (Preferences.getInstance(getApplicationContext())
				.getDeliveryAddress() != null
				&& !Preferences.getInstance(getApplicationContext())
						.getDeliveryAddress().equals("")) {
			address.setText(Preferences.getInstance(getApplicationContext())
					.getDeliveryAddress());
			order_address.setText("配送至:"
					+ Preferences.getInstance(getApplicationContext())
							.getDeliveryAddress());
		}
		// Only a null provinceid keeps the default "35"; an empty string would replace it.
		if (Preferences.getInstance(getApplicationContext()).getProvinceid() != null) {
			province = Preferences.getInstance(getApplicationContext())
					.getProvinceid();
		}
		type = (TextView) findViewById(R.id.type);
	}

	/**
	 * Builds the query with a leading & per parameter, e.g. "&userid=0&productid=1" for a guest
	 * when the page was opened without extras.
	 */
	void getProductDetail() {
		String method = "GetProductDetail";
		StringBuffer paramBuf = new StringBuffer();
		if (!Preferences.getInstance(getApplicationContext()).getUserid()
				.equals("")) {
			paramBuf.append("&").append(
					"userid="
							+ Preferences.getInstance(getApplicationContext())
									.getUserid());
		} else {
			paramBuf.append("&").append("userid=0");
		}
		if (getIntent().getExtras() != null) {
			paramBuf.append("&").append(
					"productid="
							+ getIntent().getExtras().getString("productid"));
		} else {
			paramBuf.append("&").append("productid=1");
		}
		String param = paramBuf.toString();
		// The callback parses the reply; status "0" means success, and the product is the first
		// element of result. Any exception, such as a missing key, ends in the network-failure
		// toast, and every field after the failing one stays unfilled.
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								final JSONObject result_obj = jsonArray
										.getJSONObject(0);
								shopid = result_obj.getString("shopid");
								// The logo is loaded twice: ImageLoader shows it in the logo view,
								// and loadImage keeps a Drawable in drawable for the share image.
								ImageLoader.getInstance().displayImage(
										result_obj.getString("logo"), logo);
								logoUrl = result_obj.getString("logo");
								loadImage(logoUrl);
								productlist = new ArrayList<ProductListBean>();
								// 底部推荐商品
								JSONArray bottomjsonArray = result_obj
										.getJSONArray("bottomprolist");
								for (int i = 0; i < bottomjsonArray.length(); i++) {
									JSONObject jsonObject2 = bottomjsonArray
											.getJSONObject(i);
									productlist
											.add(new ProductListBean(
													jsonObject2
															.getString("productid"),
													jsonObject2
															.getString("productname"),
													jsonObject2
															.getString("logo"),
													jsonObject2
															.getString("market_fee"),
													jsonObject2
															.getString("sale_fee")));
								}
								TypeThirdAdapter adapter = new TypeThirdAdapter(
										getApplicationContext(), productlist,
										gridview);
								gridview.setAdapter(adapter);
								// dm must be filled before the width math below uses it.
								getScreenDen();
								int count = productlist.size();
								// Width is screen width times item count divided by NUM; the int
								// product is computed before the double division, e.g. 1080 * 4 /
								// 2.5 = 1728 px for four items, so with more than two items the
								// grid is wider than the screen.
								LayoutParams params = new LinearLayout.LayoutParams(
										(int) (dm.widthPixels * count / NUM),
										LayoutParams.WRAP_CONTENT);
								gridview.setLayoutParams(params);
								gridview.setColumnWidth((int) (dm.widthPixels / NUM));
								// One column per item keeps every recommendation in a single row.
								gridview.setNumColumns(productlist.size());

								gridview.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										// Opening a recommendation starts a new ProductDetail on
										// top of this one, with only productid in its extras.
										Intent intent = new Intent(
												getApplicationContext(),
												ProductDetail.class);
										Bundle bundle = new Bundle();
										bundle.putString("productid",
												productlist.get(arg2)
														.getProductid());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								// The tap passes name, id, logo and sale_fee from this same reply
								// to ProductInfo; if a key is missing, the exception is only
								// printed and nothing opens.
								detail_layout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getApplicationContext(),
														ProductInfo.class);
												try {
													Bundle bundle = new Bundle();
													bundle.putString(
															"productname",
															result_obj
																	.getString("productname"));
													bundle.putString(
															"productid",
															result_obj
																	.getString("productid"));
													bundle.putString("logo",
															result_obj
																	.getString("logo"));
													bundle.putString(
															"sale_fee",
															result_obj
																	.getString("sale_fee"));
													intent.putExtras(bundle);
													startActivity(intent);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
								// Only "1" shows the self-operated tag; any other value hides the
								// view.
								if (result_obj.getString("isselfpro").equals(
										"1")) {
									type.setText("自营");
								} else {
									type.setVisibility(View.GONE);
								}
								title.setText(result_obj
										.getString("productname"));
								productname = result_obj
										.getString("productname");
								sale_fee.setText("￥"
										+ result_obj.getString("sale_fee"));
								remaincount = result_obj
										.getString("remaincount");
								totalcount.setText("库存:"
										+ result_obj.getString("remaincount"));
								text.setText("￥"
										+ result_obj.getString("market_fee"));
								startplace.setText("始发地:"
										+ result_obj
												.getString("startprovincename"));
								if (result_obj.getString("isdeliveryfeefree")
										.equals("1")) {
									deliveryfee.setText("运费:免");
								} else {
									deliveryfee.setText("运费:最后结算智能显示");
								}

								// commentlevel must parse as a float; otherwise the exception
								// stops parsing here, and the color, size, gallery and favorite
								// parts are skipped.
								ratingbar.setRating(Float.parseFloat(result_obj
										.getString("commentlevel")));
								commentcount.setText("("
										+ result_obj.getString("commentcount")
										+ ")");
								JSONArray colorArray = result_obj
										.getJSONArray("colorlist");
								if (colorArray.length() != 0) {
									for (int i = 0; i < colorArray.length(); i++) {
										JSONObject jsonObject2 = colorArray
												.getJSONObject(i);
										colorlist.add(new ColorBean(
												jsonObject2
														.getString("colorid"),
												jsonObject2
														.getString("colorname")));
									}
									ViewGroup.LayoutParams lp = colorGridView
											.getLayoutParams();
									// Height is one 40 dp row for every three colors plus one more
									// row, using integer division; at density 2.0 (80 px per row),
									// five colors give 80 * 5 / 3 + 80 = 133 + 80 = 213 px, and up
									// to three colors give one 80 px row.
									if (colorlist.size() > 3) {
										lp.height = EntityUtils.dip2px(
												getApplicationContext(), 40)
												* colorlist.size()
												/ 3
												+ EntityUtils.dip2px(
														getApplicationContext(),
														40);
									} else {
										lp.height = EntityUtils.dip2px(
												getApplicationContext(), 40);
									}
									colorGridView.setLayoutParams(lp);
									// The first color is shown, highlighted and taken as colorid
									// until another cell is tapped.
									mColor.setText(colorlist.get(0)
											.getColorname());
									colorid = colorlist.get(0).getColorid();
									final ColorAdapter colorAdapter = new ColorAdapter(
											getApplicationContext(), colorlist,
											colorGridView);
									colorGridView.setAdapter(colorAdapter);
									colorAdapter.setSelectedPosition(0);
									colorAdapter.notifyDataSetChanged();
									colorGridView
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													colorAdapter
															.setSelectedPosition(arg2);
													colorAdapter
															.notifyDataSetChanged();
													colorid = colorlist.get(
															arg2).getColorid();
													mColor.setText(colorlist
															.get(arg2)
															.getColorname());
												}
											});
								} else {
									// Without colors, the picker, its label and the chosen-color
									// text are hidden, and colorid stays "0".
									colorGridView.setVisibility(View.GONE);
									text1.setVisibility(View.GONE);
									mColor.setVisibility(View.GONE);
								}

								// 尺码
								JSONArray sizeArray = result_obj
										.getJSONArray("sizelist");
								if (sizeArray.length() != 0) {
									for (int i = 0; i < sizeArray.length(); i++) {
										JSONObject jsonObject2 = sizeArray
												.getJSONObject(i);
										sizelist.add(new SizeBean(jsonObject2
												.getString("sizeid"),
												jsonObject2
														.getString("sizename")));
									}
									ViewGroup.LayoutParams lp = sizeGridView
											.getLayoutParams();
									// Same sizing rule as the color grid: 40 dp times the item
									// count over three, plus one 40 dp row.
									if (sizelist.size() > 3) {
										lp.height = EntityUtils.dip2px(
												getApplicationContext(), 40)
												* sizelist.size()
												/ 3
												+ EntityUtils.dip2px(
														getApplicationContext(),
														40);
									} else {
										lp.height = EntityUtils.dip2px(
												getApplicationContext(), 40);
									}
									sizeGridView.setLayoutParams(lp);
									// The first size is shown, highlighted and taken as sizeid.
									mSize.setText(sizelist.get(0).getSizename());
									sizeid = sizelist.get(0).getSizeid();
									final SizeAdapter sizeadapter = new SizeAdapter(
											getApplicationContext(), sizelist,
											sizeGridView);
									sizeGridView.setAdapter(sizeadapter);
									sizeadapter.setSelectedPosition(0);
									sizeadapter.notifyDataSetChanged();
									sizeGridView
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													sizeadapter
															.setSelectedPosition(arg2);
													sizeadapter
															.notifyDataSetChanged();
													sizeid = sizelist.get(arg2)
															.getSizeid();
													mSize.setText(sizelist.get(
															arg2).getSizename());
												}
											});
								} else {
									// Without sizes, the size picker and its labels are hidden,
									// and sizeid stays "0".
									sizeGridView.setVisibility(View.GONE);
									text2.setVisibility(View.GONE);
									mSize.setVisibility(View.GONE);
								}
								
								// A new list is assigned instead of clearing the old one, so an
								// adapter built on the previous list keeps its own items.
								list = new ArrayList<GalleryBean>();
								list.add(new GalleryBean(result_obj
										.getString("logo")));
								JSONArray jsonArray_one = result_obj
										.getJSONArray("piclist");
								if(jsonArray_one.length() > 0){
									for (int i = 0; i < jsonArray_one.length(); i++) {
										JSONObject jsonObject2 = jsonArray_one
												.getJSONObject(i);
										list.add(new GalleryBean(jsonObject2
												.getString("imageurl")));
									}
								}
								System.out.println(list.size() + "-----------------");
								System.out.println(jsonArray_one.length() + "11111111111111111111111111");
								// The gallery adapter gets the list with the main logo at position
								// 0.
								mGalleryAdapter = new GalleryAdapter(getApplicationContext(), list);
								mGallery.setAdapter(mGalleryAdapter);
								// Selection events are received but nothing is done with them.
								mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {
									}
								});
								// The star icon starts from the server's isfavorite; onClick later
								// swaps it locally.
								isfavorite = result_obj
										.getString("isfavorite");
								Drawable img_off;
								final Resources res = getResources();
								if (isfavorite.equals("1")) {
									img_off = res
											.getDrawable(R.drawable.concerned_star);
								} else {
									img_off = res
											.getDrawable(R.drawable.concern_star);
								}

								// setCompoundDrawables draws a drawable at the bounds already set
								// on it, so the drawable is sized to its minimum width and height
								// before it is attached.
								img_off.setBounds(0, 0,
										img_off.getMinimumWidth(),
										img_off.getMinimumHeight());
								concern_button.setCompoundDrawables(img_off,
										null, null, null);
							} else {
								// A non-zero status is only logged; the page keeps its layout
								// defaults.
								Log.d("", "获取数据失败！status = "
										+ status);
							}
						} catch (Exception e) {
							Logs.p("网络请求失败productdetail:"
									+ e.getMessage());
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void getScreenDen() {
		// Fills dm with the current display size; called from the detail callback just before the
		// recommended grid is sized.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Sends Favorite for the current user and product; onClick has already changed the icon and
	 * isfavorite, and a failure reply or error does not change them back.
	 */
	void onFavorite() {
		String method = "Favorite";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"收藏成功", Toast.LENGTH_SHORT).show();
							} else {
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
	 * Same request shape as onFavorite, sent as UnFavorite; only the success toast differs.
	 */
	void unFavorite() {
		String method = "UnFavorite";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"取消收藏", Toast.LENGTH_SHORT).show();
							} else {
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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.to_dis:
			count = count + 1;
			if (count % 2 != 0) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
			break;
		case R.id.product_address:
			// Opens the region picker; onResume applies a region once the application object holds
			// a province, city and region.
			Intent intent1 = new Intent(getApplicationContext(),
					ProvinceActivity.class);
			startActivity(intent1);
			break;
		case R.id.shop_layout:
			// Opens SearchActivity for this shop; shopid is empty until the detail reply arrives.
			Intent intent3 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("shopid", shopid);
			intent3.putExtras(bundle);
			intent3.setClass(getApplicationContext(), SearchActivity.class);
			startActivity(intent3);
			break;
		case R.id.share_button:
			// The share button does nothing for guests; for logged-in users a share log is saved
			// first, and the share panel opens only when that request succeeds.
			if (!Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
				shareProduct();
			}
			break;
		case R.id.shoppingcart_button:
			// addCartMode = 1 makes the addtocart callback leave for MainActivity on success.
			addCartMode = 1;
			addtocart();
			break;
		case R.id.add_tocart:
			if (Preferences.getInstance(getApplicationContext()).getUserid()
					.equals("")) {
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				if (remaincount.equals("0")) {
					Toast.makeText(getApplicationContext(), "库存不足,不能加入购物车",
							Toast.LENGTH_SHORT).show();
				} else {
					// addCartMode = 2 keeps this page open. The fly-to-cart animation and the badge refresh
					// start right away, without waiting for AddCartProduct to reply.
					addCartMode = 2;
					// 加入购物车
					addtocart();
					// The logo view itself is moved into the overlay and animated toward the cart
					// button.
					setAnim(logo);
					getCartProduct();
				}
			}
			break;
		case R.id.concern_button:
			if (Preferences.getInstance(getApplicationContext()).getUserid()
					.equals("")) {
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				// The flag and icon flip before the server replies, so each tap sends the opposite
				// request from the one before.
				if (isfavorite.equals("1")) {
					// 取消收藏
					isfavorite = "0";
					unFavorite();
					Drawable img_off = getResources().getDrawable(
							R.drawable.concern_star);
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					concern_button.setCompoundDrawables(img_off, null, null,
							null);
				} else {
					// 收藏
					isfavorite = "1";
					onFavorite();
					Drawable img_off = getResources().getDrawable(
							R.drawable.concerned_star);
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					concern_button.setCompoundDrawables(img_off, null, null,
							null);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		application = (YouOGouApplication) getApplication();
		// Province, city and region must all be set; if any of them is null, nothing changes.
		if (application.getProvince() == null || application.getCity() == null
				|| application.getRegion() == null) {
		} else {
			// Builds "province>city>region", shows it in both address views, and saves the
			// province id and the text to Preferences so that initView restores them on a later
			// visit.
			String str = application.getProvince().getProvincename() + ">"
					+ application.getCity().getCityname() + ">"
					+ application.getRegion().getRegionname();
			address.setText(str);
			province = application.getProvince().getProvinceid();
			Preferences.getInstance(getApplicationContext()).setProvinceid(
					province);
			Preferences.getInstance(getApplicationContext()).setDeliveryAddress(
					str);
			order_address.setText("配送至:" + str);
			// The fee depends on province, so it is requested again after a change.
			getProductDeliveryFee();
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the region choice held by the application so that it is not applied again; the
		// copy saved in Preferences stays.
		super.onDestroy();
		application = (YouOGouApplication) getApplication();
		application.setCity(null);
		application.setProvince(null);
		application.setRegion(null);
	}

	/**
	 * Asks for the fee to the current province; on success its reply overwrites the deliveryfee
	 * text with the server's value.
	 */
	void getProductDeliveryFee() {
		String method = "GetProductDeliveryFee_withself";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		paramBuf.append("&").append("provinceid=" + province);

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(0);
								deliveryfee.setText("运费："
										+ jsonObject2.getString("deliveryfee"));
							} else {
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
	 * Adds one unit with the selected colorid and sizeid; if this runs before the detail reply,
	 * both are still "0".
	 */
	void addtocart() {
		String method = "AddCartProduct";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		paramBuf.append("&").append("colorid=" + colorid);
		paramBuf.append("&").append("sizeid=" + sizeid);
		paramBuf.append("&").append("count=1");

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"恭喜你,商品已添加到购物车",
										Toast.LENGTH_SHORT).show();
								// addCartMode is read when the response arrives, not when the request was
								// sent. 1 opens MainActivity after a successful add, and 2 keeps
								// the user on this page.
								if (addCartMode == 1) {
									Intent intent = new Intent(
											getApplicationContext(),
											MainActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("flag", 3);
									bundle.putInt("tag", 0);

									intent.putExtras(bundle);
									startActivity(intent);

									Preferences
											.getInstance(
													getApplicationContext())
											.setFlag("1");
								}
							} else {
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

	private void umengShowDialog() {
		// userid falls back to "0" for the link, although onClick only reaches this path for
		// logged-in users.
		String userid = Preferences.getInstance(getApplicationContext())
				.getUserid();
		if (userid.equals("")) {
			userid = "0";
		}
		// The shared link is the server base in HttpUtil.Post plus the wap detail page, with
		// userid and productid as query parameters.
		String contentUrl = HttpUtil.Post + "/wap/shareproductdetail.aspx?userid=" + userid
				+ "&productid="
				+ getIntent().getExtras().getString("productid");
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		// setShareContent：设置文字内容
		mController.setShareContent("请下载任信APP到“兑奖”直接可以找到我哦~");
		// drawable was loaded when the detail arrived; this call refreshes it.
		loadImage(logoUrl);
		// drawable holds the last logo Drawable loaded into this Activity, or null if no load has
		// finished yet.
		mController.setShareMedia(new UMImage(ProductDetail.this, Tools
				.drawableToBitmap(drawable)));
		// 到微信应用的链接
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				"YOUR_WX_APP_ID", contentUrl);
		wxHandler.setWXTitle("任信产品名称:" + productname);
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, "YOUR_WX_APP_ID", contentUrl);
		circleHandler.setCircleTitle("任信产品名称:" + productname);
		mController.openShare(this, false);
	}

	// 立即购买
	void quickOrder() {
		// Sends the same userid, productid, colorid, sizeid and count=1 as addtocart, but to
		// QuickOrder; on success MainActivity opens with flag 3 and tag 0, whatever addCartMode
		// holds.
		String method = "QuickOrder";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		paramBuf.append("&").append("colorid=" + colorid);
		paramBuf.append("&").append("sizeid=" + sizeid);
		paramBuf.append("&").append("count=1");

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Intent intent = new Intent(getApplicationContext(),
										MainActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("flag", 3);
								bundle.putInt("tag", 0);

								intent.putExtras(bundle);
								startActivity(intent);

								Preferences.getInstance(getApplicationContext())
										.setFlag("1");
							} else {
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
	 * Refreshes the cart badge from the length of the result array with no status check; a guest
	 * is sent as "userid=" with an empty value.
	 */
	void getCartProduct() {
		String method = "GetCartProduct";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							// With three entries the badge reads "3"; with none it is hidden.
							num.setText(jsonArray.length() + "");
							if (jsonArray.length() == 0) {
								tabbar_num.setVisibility(View.GONE);
							} else {
								tabbar_num.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Failures are only logged, and the badge stays as it was.
							Logs.p(e);
						}
					}
				});
	}

	// 加入购物车动画实现begin
	private ViewGroup anim_mask_layout;// 动画层
	// 用来显示的动画时间
	private int AnimationDuration = 1000;

	/**
	 * Adapter for the recommended-products grid; it binds the image, name, sale price and
	 * struck-through market price of each ProductListBean.
	 */
	class TypeThirdAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private ArrayList<ProductListBean> listItems;
		private Context context;
		private GridView gridview;

		public TypeThirdAdapter(Context context,
				ArrayList<ProductListBean> listItems, GridView gridView) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridview = gridView;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself; the grid's click listener reads productlist by position
			// instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the child views cached in the tag, so findViewById runs only for
			// newly inflated rows.
			ListItemView listItemView;
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.type_third_gridview_item, null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.type_third_imageview);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.type_third_productname);
				listItemView.fee = (TextView) convertView
						.findViewById(R.id.type_third_fee);
				listItemView.old_price = (TextView) convertView
						.findViewById(R.id.type_third_old_fee);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// The strike-through flag is set on every bind, including recycled rows.
			listItemView.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			ProductListBean bean = listItems.get(position);
			listItemView.fee.setText("￥" + bean.getSale_fee());
			ImageLoader.getInstance().displayImage(bean.getLogo(),
					listItemView.image);
			listItemView.productname.setText(bean.getProductname());
			listItemView.old_price.setText("￥" + bean.getMarket_fee());
			return convertView;
		}

		class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView productname;
			public TextView fee;
			public TextView old_price;
		}
	}

	/**
	 * 
	 * 创建动画层
	 * 
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// The overlay is added straight to the window's decor view and fills it, so an animated
		// view can move anywhere in the window rather than inside its own layout.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(R.id.detail_logo);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将view添加到动画层
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Places the view at the given window coordinates using margins inside the LinearLayout
		// overlay; e.g. location {40, 300} gives leftMargin 40 and topMargin 300.
		int x = location[0];
		int y = location[1];
		vg.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * 
	 * 加入购物车动画
	 * 
	 * @param v
	 *            开始的View
	 */
	private void setAnim(final View v) {

		// 动画缩小-------------------------------------------------------------------------------------------------------
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.1f, 1.5f, 0.1f,
				Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT,
				0.1f);
		// The scale goes from 1.5x to 0.1x on both axes, pivoting at 10% of the parent's width and
		// height.
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		// 动画位移-------------------------------------------------------------------------------------------------------
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		// The start point is the logo's window position, read before the logo is moved, so the
		// overlay can place it on the same spot.
		logo.getLocationInWindow(start_location);// 动画开始位置的X、Y坐标
		final ViewGroup vg = (ViewGroup) logo.getParent();
		// The index and layout params are kept so the logo can be put back in the same place and
		// size when the animation ends.
		final int index = vg.indexOfChild(logo);
		final ViewGroup.LayoutParams params = logo.getLayoutParams();
		// A view can have only one parent, so the logo leaves its layout for the overlay and
		// goes back when the animation ends.
		vg.removeView(logo);
		final View view = addViewToAnimLayout(anim_mask_layout, logo,
				start_location);
		int[] end_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		button.getLocationInWindow(end_location); // button是购物车按钮

		int endX = end_location[0];// 动画位移的X坐标
		// The X delta is the cart button's window X; the Y delta is the vertical distance between
		// the two views, e.g. a logo at y 300 and a cart at y 1700 give 1400.
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		mTranslateAnimation.setDuration(AnimationDuration);
		// false lets each child animation keep its own interpolator; fillAfter false on the set
		// lets the view go back to normal drawing when it ends.
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		// 动画集合
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);
		mTranslateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The move back is posted so that it runs after the current callback returns,
				// since it removes the logo from the overlay and re-adds it to its old parent.
				vg.post(new Runnable() {
					public void run() {
						anim_mask_layout.removeView(logo);
						vg.addView(logo, index, params);
					}
				});
			}
		});
	}

	// 加入购物车动画实现end

	/**
	 * 保存分享记录，成功后打开分享面板
	 */
	void shareProduct() {
		// Records the share with type 1; on status "0" it stores the returned id in logid and then
		// opens the share panel, and errors are only logged.
		String method = "SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		paramBuf.append("&").append("type=1");

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								logid = jsonObject.getString("result");
								umengShowDialog();
							} else {
								Log.d("", "获取数据失败！status = "
										+ status);
							}
						} catch (Exception e) {
							Logs.p(e);
						}
					}
				});
	}
	/**
	 * The android.location callbacks of the listener interface are empty; fixes are handled by the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Keeps the coordinates as strings for the GetLocation query, then stops updates so that
		// only this first non-null fix is looked up.
		if (location != null) {
			this.aMapLocation = location;
			mLatitude = String.valueOf(location.getLatitude());
			mLongitude = String.valueOf(location.getLongitude());
			L.d("mLatitude = " + mLatitude);
			L.d("mLongitude = " + mLongitude);
			if (aMapLocation != null) {
				getLoction();
				stopLocation();
			}
		}
	}

	/**
	 * 获取当前城市
	 */
	private void getLoction() {
		// Sends longitude and latitude; the first result in the reply gives the ids and the
		// "province>city>region" text shown in address, and province for the delivery fee is left
		// as it is.
		String method = "GetLocation";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("longitude=" + mLongitude);
		paramBuf.append("&").append("latitude=" + mLatitude);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								JSONObject result_obj = jsonArray
										.getJSONObject(0);

								provinceid = result_obj.getString("provinceid");
								cityid = result_obj.getString("cityid");
								regionid = result_obj.getString("regionid");
								address.setText(result_obj
										.getString("provincename")
										+ ">"
										+ result_obj.getString("cityname")
										+ ">"
										+ result_obj.getString("regionname"));
							} else {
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
	@Override
	public void run() {
		// Runs 12 seconds after initLoction; if a fix has arrived, stopLocation has already run
		// and nothing happens, otherwise a toast is shown and updates are stopped.
		if (aMapLocation == null) {
			Toast.makeText(getApplicationContext(), "12秒内还没有定位成功，停止定位",
					Toast.LENGTH_SHORT).show();
			stopLocation();// 销毁掉定位
		}
	}
	/**
	 * Logo Drawable for sharing, filled by loadImage either at once from the cache or later by its
	 * callback.
	 */
	Drawable drawable = null;

	private void loadImage(String imageUrl) {
		// A new loader is made for each call; loadDrawable returns a cached Drawable at once or
		// null, and in the null case imageLoaded sets drawable when the download ends.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				getApplicationContext(), imageUrl,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A failed load (null) keeps the previous drawable.
						if (imageDrawable != null) {
							drawable = imageDrawable;
						}
					}
				});
		if (cachedImage != null) {
			drawable = cachedImage;
		}
	}
}
