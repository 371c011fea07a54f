/*
 * Shows a searchable, pageable list of shops from the GetShop interface, with a strip of sub-type
 * filters, four sort tabs, voice input and a share button. Every shop query goes through GetShop,
 * which builds its parameters from the shared fields (search text, subtype, categoryid, page). Its
 * callback refills list and rebuilds list3 together with the adapters that show them. Callers that
 * start a new query set page to 1 first; only the footer pull raises page, and only while the last
 * reply said hasNext is "1". Speech results are appended to the search box, whose text watcher
 * then sends the query again. Sharing first posts a log request and opens the share panel only
 * after that reply supplies a log id.
 */
package com.bribetia.letisgo.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.adapter.ShopAdapter;
import com.bribetia.letisgo.model.ShopListBean;
import com.bribetia.letisgo.model.SubTypeBean;
import com.bribetia.letisgo.ui.MyGridView;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺列表
 * */
public class ShopSearchActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	// 搜索框左边的界面（之前的内容）
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private ImageView imag1;
	private ImageView imag2;
	private ImageView imag3;
	private ImageView imag4;
	// 点击选项变色的文字
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	/** 是否还有下一页 */
	private String hasNext = "";// 是否还有下一页
	/**
	 * Page number sent with the next GetShop call; every new query resets it to 1 and only
	 * onFooterRefresh raises it.
	 */
	int page = 1;
	/**
	 * Sent as categoryid. It starts from the launching intent's extra, falling back to 1, and the
	 * sort tabs then overwrite it with 1, 2, 3, 4 or 5.
	 */
	int categoryid = 1;
	int j = 1;
	private String totalcount = "";
	String ordtype = "1";
	private ListView listview;
	/**
	 * Shop rows shared with adapter2; GetShop changes this same instance in place, so the adapter
	 * keeps showing current data without being rebuilt.
	 */
	List<ShopListBean> list;
	ShopAdapter adapter2;
	/**
	 * Counts clicks on the price tab; its parity picks the price sort direction in onClick.
	 */
	int count = 1;
	MyGridView myGridView;
	ShopTypeAdapter adapter;
	int ret = 0;

	/**
	 * Sub-type filters from the latest reply. Each successful reply replaces it with a new list,
	 * and the grid click handler reads positions from whichever list is current.
	 */
	private ArrayList<SubTypeBean> list3 = new ArrayList<SubTypeBean>();
	DisplayMetrics dm;
	/**
	 * Number of sub-type cells that fit across the screen; each cell is widthPixels / NUM wide.
	 */
	private int NUM = 4;
	/**
	 * Sub-type id sent with every query; it stays empty until a grid cell is clicked.
	 */
	String subtype = "";

	/**
	 * Id returned by SaveShareLog and placed in the shared download link.
	 */
	String logid = "";
	/**
	 * Grid position last clicked, or -1 if none. It is reapplied to each new ShopTypeAdapter
	 * because GetShop rebuilds that adapter on every reply.
	 */
	int selectedPosition = -1;

	private TextView toast_num;

	/***
	 * 语音识别
	 */
	private static String TAG = "App";
	private EditText mResultText;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;

	private ImageView button;

	PullToRefreshView mPullToRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		initView();
		// Screen metrics are read before the first query, because the GetShop callback sizes the
		// grid from dm.
		getScreenDen();
		toast_num = (TextView) findViewById(R.id.toast_num3);
		// list exists before the first GetShop call, so the callback always has a list to fill.
		list = new ArrayList<ShopListBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.search_listview);
		myGridView = (MyGridView) findViewById(R.id.home_gridView1);

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Highlights the clicked cell, stores its sub-type and position, and queries that
				// sub-type from the first page.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				subtype = list3.get(position).getSubtypeid();
				selectedPosition = position;
				page = 1;
				GetShop();
			}
		});

		mResultText = (EditText) findViewById(R.id.search_edit111);
		// Every change to the search text restarts the query at page 1. This includes clearing the
		// box and appending speech results.
		mResultText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
				// 新的搜索词从第一页开始
				page = 1;
				GetShop();

			}
		});
		// A missing extras bundle, a missing key or a non-numeric value all land in the catch and
		// leave categoryid at 1.
		try {
			categoryid = Integer.valueOf(getIntent().getExtras().getString(
					"categoryid"));
		} catch (Exception e) {
			categoryid = 1;
		}
		// The first query is sent before adapter2 exists; the callback checks adapter2 for null
		// before notifying it, and adapter2 is built on the same list instance.
		GetShop();

		adapter2 = new ShopAdapter(getApplicationContext(), list, listview);
		listview.setAdapter(adapter2);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes list directly, matching the rows adapter2 draws from that
				// same list.
				bundle.putString("shopid", list.get(position).getShopid());
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), ShopDetailActivity.class);
				startActivity(intent);
			}
		});

		button = (ImageView) findViewById(R.id.home_share);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				shareProduct();
			}
		});

		// Both the recognizer and the dialog report their init code through mInitListener, which
		// only logs it.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// These settings choose between the dialog and silent listening, and setParam reads the
		// recognizer options from them.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		// One reusable toast; showTip only swaps its text before showing it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		yuyin = (ImageView) findViewById(R.id.yuyin);
		yuyin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the box fires the text watcher, which sends a query with an empty
				// search key before speech starts.
				mResultText.setText(null);// 清空显示内容
				setParam();
				// The pref_key_iat_show preference, true by default, picks the built-in dialog;
				// otherwise listening starts with recognizerListener and a tip appears only when
				// startListening returns SUCCESS.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					iatDialog.setListener(recognizerDialogListener);
					iatDialog.show();
				} else {
					// 不显示听写对话框
					ret = mIat.startListening(recognizerListener);
					if (ret == ErrorCode.SUCCESS) {
						showTip(getString(R.string.text_begin));
					}
				}
			}
		});
	}

	/**
	 * 分享
	 * */
	void shareProduct() {
		// Logs the share with the user id, productid 0 and type 0. A stored user id that is empty
		// is sent as "0".
		String method = "SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();
		String userid = Preferences.getInstance(
				ShopSearchActivity.this.getApplicationContext()).getUserid();
		if (userid.equals("")) {
			userid = "0";
		}
		paramBuf.append("&").append("userid=" + userid);
		paramBuf.append("&").append("productid=0");
		paramBuf.append("&").append("type=0");

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Only status "0" stores the returned log id and opens the share
							// panel. Any other status is just logged, and an unparsable reply
							// shows a network failure toast.
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							} else {// 成功
								logid = jsonObject.getString("result");
								umengShowDialog();

							}

						} catch (Exception ex) {
							Logs.p(ex);
							Toast.makeText(ShopSearchActivity.this
									.getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	private void umengShowDialog() {
		String userid = Preferences.getInstance(
				ShopSearchActivity.this.getApplicationContext()).getUserid();
		if (userid.equals("")) {
			userid = "0";
		}

		// The link carries the user id, type 0 and the log id, so this runs only from the
		// SaveShareLog reply. For example, an empty user id gives
		// download.aspx?userid=0&type=0&logid= followed by that id.
		String contentUrl = HttpUtil.Post + "/wap/download.aspx?userid="
				+ userid + "&type=0" + "&logid=" + logid;

		// The share text ends with the download link, and the launcher icon is attached as the
		// image.
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		mController
				.setShareContent("马上下载悦购商城APP您也可以赚取分享积分，参加购物100%返现金机会哦~"+contentUrl);
		mController.setShareMedia(new UMImage(ShopSearchActivity.this,
				R.drawable.ic_launcher));
		mController.setShareMedia(new UMImage(ShopSearchActivity.this,
				R.drawable.ic_launcher));
		mController.setShareMedia(new UMImage(ShopSearchActivity.this,
				R.drawable.ic_launcher));

		// 设置分享到微信

		L.d(contentUrl);

		String mWxAppId = "YOUR_WX_APP_ID";
		// WeChat chat and moments targets share the same link, each with its own title.
		mController.getConfig().supportWXPlatform(ShopSearchActivity.this,
				mWxAppId, contentUrl).setWXTitle("悦购移动电商-免费购物哦");
		mController.getConfig()
				.supportWXCirclePlatform(ShopSearchActivity.this, mWxAppId,
						contentUrl).setCircleTitle("悦购移动电商-免费购物哦");
		mController.openShare(ShopSearchActivity.this, false);
	}

	// 调接口
	void GetShop() {
		String method = "GetShop";
		StringBuffer paramBuf = new StringBuffer();
		try {
			// The trimmed search text is URL-encoded as UTF-8; for example, "red shoes" is sent as
			// searchkey=red+shoes.
			paramBuf.append("&").append(
					"searchkey="
							+ URLEncoder.encode(mResultText.getText().toString()
									.trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// special_type is sent only when the launching intent carries it.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("special_type") != null)
			paramBuf.append("&").append(
					"special_type="
							+ getIntent().getExtras().getString("special_type"));
		// Each parameter is appended as an &name=value pair. The string passed to accessInterface
		// therefore starts with an ampersand.
		paramBuf.append("&").append("subtype=" + subtype);
		paramBuf.append("&").append("categoryid=" + categoryid);
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		final int requestPage = page;
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {// 成功
								// hasNext and totalcount are stored first, so the next footer pull
								// sees this reply's hasNext.
								hasNext = jsonObject.getString("hasNext");
								totalcount = jsonObject.getString("totalcount");
								// Only the reply to a page 1 request replaces the list. Any later
								// page is appended, so every caller that starts a new query must
								// reset page to 1 before calling GetShop. The page is the one this
								// request asked for, not the field, which may have moved on since.
								if (requestPage == 1) {
									list.clear();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								// A row missing any of these fields throws; the catch below then
								// ends parsing, keeping rows already added and leaving the
								// sub-type grid as it was.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObject = jsonArray
											.getJSONObject(i);
									String shopid = resultObject
											.getString("shopid");
									String shopname = resultObject
											.getString("shopname");
									String logo = resultObject
											.getString("logo");
									String province = resultObject
											.getString("province");
									String city = resultObject
											.getString("city");
									String phone = resultObject.getString("phone");

									list.add(new ShopListBean(shopid, shopname,
											logo, province, city, phone));
								}
								if (adapter2 != null) {
									adapter2.notifyDataSetChanged();
								}

								// A new list3 replaces the old one rather than being cleared, and
								// a new ShopTypeAdapter is built around it.
								list3 = new ArrayList<SubTypeBean>();

								JSONArray array = jsonObject
										.getJSONArray("sub");
								for (int k = 0; k < array.length(); k++) {
									JSONObject resultObject = array
											.getJSONObject(k);
									String subtypeid = resultObject
											.getString("subtypeid");
									String subtypename = resultObject
											.getString("subtypename");
									String logo = resultObject.getString("logo");
									String memo = resultObject.getString("memo");

									list3.add(new SubTypeBean(subtypeid,
											subtypename, logo, memo));
								}

								adapter = new ShopTypeAdapter(
										getApplicationContext(), list3,
										myGridView);
								myGridView.setAdapter(adapter);
								int shopCount = list3.size();

								// The width is multiplied before dividing to keep integer
								// precision. For example, a 1080-pixel screen with 6 sub-types
								// gives a grid 1080*6/4 = 1620 pixels wide with 270-pixel columns.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels
										* shopCount / NUM,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								myGridView.setLayoutParams(params);
								myGridView.setColumnWidth(dm.widthPixels / NUM);
								myGridView
										.setStretchMode(GridView.NO_STRETCH);
								// The column count equals the number of sub-types, so all cells
								// sit in one row.
								myGridView.setNumColumns(list3.size());

								// A fresh adapter starts with no selection, so the last clicked
								// position is copied back into it.
								if (selectedPosition != -1) {
									adapter.setSelectedPosition(selectedPosition);
									adapter.notifyDataSetChanged();
								}

							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Wires the four sort tabs to onClick, which recolors these icons and texts.
	 */
	private void initView() {
		// 搜索框左边的界面（之前的内容）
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
	}

	public void onHeaderRefresh(final PullToRefreshView view) {
		// After one second, reloads from page 1; the header is marked complete as soon as GetShop
		// returns.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				page = 1;
				GetShop();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	public void onFooterRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				// The page advances only when the last reply had hasNext "1"; otherwise the footer
				// just completes. For example, once page 2 returns hasNext "0", further pulls send
				// nothing and page stays 2.
				if (hasNext.equals("1")) {
					page += 1;
					GetShop();
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Each tab highlights its own icon and text, grays the others, sets categoryid and reloads
	 * from page 1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout1:
			imag1.setImageResource(R.drawable.cell);
			imag2.setImageResource(R.drawable.newproductnot);
			imag3.setImageResource(R.drawable.pricenot);
			imag4.setImageResource(R.drawable.hotnot);
			text1.setTextColor(getResources().getColor(R.color.text13));
			text2.setTextColor(getResources().getColor(R.color.gray1));
			text3.setTextColor(getResources().getColor(R.color.gray1));
			text4.setTextColor(getResources().getColor(R.color.gray1));
			categoryid = 1;
			page = 1;
			GetShop();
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
			categoryid = 2;
			page = 1;
			GetShop();
			break;
		case R.id.search_layout3:
			imag1.setImageResource(R.drawable.cellnot);
			imag2.setImageResource(R.drawable.newproductnot);
			imag4.setImageResource(R.drawable.hotnot);
			text1.setTextColor(getResources().getColor(R.color.gray1));
			text2.setTextColor(getResources().getColor(R.color.gray1));
			text3.setTextColor(getResources().getColor(R.color.text13));
			text4.setTextColor(getResources().getColor(R.color.gray1));
			page = 1;
			// Starting from count 1, the first click picks pricedown and categoryid 4, the second
			// priceup and 3, then they alternate.
			if (count % 2 == 0) {
				imag3.setImageResource(R.drawable.priceup);
				categoryid = 3;
				GetShop();
			} else {
				imag3.setImageResource(R.drawable.pricedown);
				categoryid = 4;
				GetShop();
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
			categoryid = 5;
			page = 1;
			GetShop();
			break;

		}
	}

	/**
	 * Grid adapter for the sub-type cells; the cell at selectedPosition gets red1 text and every
	 * other cell black.
	 */
	public class ShopTypeAdapter extends BaseAdapter {
		private LayoutInflater listContainer; 
		private ArrayList<SubTypeBean> listItems;
		private GridView gridview;
		private Context context;
		/**
		 * The adapter's own selection, -1 for none; the activity copies its selectedPosition into
		 * it.
		 */
		int selectedPosition = -1;

		public ShopTypeAdapter(Context cnt, ArrayList<SubTypeBean> listItems,
				GridView gridview) {
			context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.gridview = gridview;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Recycles convertView and keeps its child views in a ListItemView tag, so
			// findViewById runs only when a cell is first inflated.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.shop_gridview_item1, null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.productname);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			SubTypeBean product = listItems.get(position);

			// An image is requested only for a non-null, non-empty logo; loader errors are printed
			// and the cell still gets its name.
			if (product.getLogo() != null && !product.getLogo().equals("")) {
				try {
					ImageLoader.getInstance().displayImage(product.getLogo(),
							listItemView.image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listItemView.productname.setText(product.getSubtypename());
			if (selectedPosition == position) {
				listItemView.productname.setTextColor(context.getResources()
						.getColor(R.color.red1));
			} else {
				listItemView.productname.setTextColor(context.getResources()
						.getColor(R.color.black));
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		class ListItemView {
			public ImageView image;
			public TextView productname;

		}
	}

	/***
	 * 语音识别
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onError(SpeechError error) {
			// Tips：
			// 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
			// 如果使用本地功能（语记）需要提示用户开启语记的录音权限。
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			// Each result is parsed from its JSON and appended, with the cursor moved to the end;
			// each append also triggers a new query through the text watcher.
			String text = JsonParser.parseIatResult(results.getResultString());
			mResultText.append(text);
			mResultText.setSelection(mResultText.length());

		}

		@Override
		public void onVolumeChanged(int volume) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	private ImageView yuyin;

	/**
	 * Reuses mToast, so a new tip replaces the text of the previous one.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
		}
	};
	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Dialog results are appended with every full stop removed, so the sentence-ending
			// punctuation the recognizer adds never reaches the search key.
			String text = JsonParser.parseIatResult(results.getResultString())
					.replaceAll("。", "");
			mResultText.append(text);
			mResultText.setSelection(mResultText.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// The language preference defaults to mandarin. "en_us" selects English; any other value
		// selects Chinese with that value as the accent.
		String lag = mSharedPreferences
				.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}

	@Override
	protected void onDestroy() {
		// Any running recognition session is cancelled before the recognizer is destroyed.
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(ShopSearchActivity.this);
		// The statistics page start and end are paired across onResume and onPause under the same
		// page name.
		FlowerCollector.onPageStart("IatDemo");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onPageEnd("IatDemo");
		FlowerCollector.onPause(ShopSearchActivity.this);
		super.onPause();
	}

	private void getScreenDen() {
		// Fills dm with the default display's metrics; GetShop's callback uses them to size the
		// sub-type grid.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

}
