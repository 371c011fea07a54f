/*
 * Shows a pageable, filterable list of nearby stores and refetches it whenever the search or any
 * filter changes. It first gets a region, either from the store region the application already
 * holds or from an AMap location fix that the GetLocation call turns into province, city and
 * region. It then sends GetFaceToFaceAgent the search text, coordinates, region, type, distance
 * and sort order. The fields page, hasNext, typeid, schdistance, ordtype and regionid hold this
 * query state, and every filter, search, region pick or pull-to-refresh changes them and re-runs
 * the query. Speech dictation can fill the search box, and a share prompt appears on resume when a
 * stored flag is set.
 */
package com.bribetia.letisgo.store;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.comm.address.City;
import com.comm.address.Province;
import com.comm.address.Region;
import com.comm.address.SelectProvinceActivity;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Custom;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.StoreListBean;
import com.bribetia.letisgo.model.StoreTypeBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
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
import com.mobclick.android.MobclickAgent;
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

public class StoreActivity extends Activity implements OnHeaderRefreshListener,OnFooterRefreshListener,AMapLocationListener, Runnable{
	ListView listview,listview2,listview3,listview4;
	private LinearLayout layout1,layout2,layout3;
	PullToRefreshView  mPullToRefreshView;//刷新
	/**
	 * hasNext is copied from each successful list response and only the value "1" lets the footer
	 * load more. page starts at 1 and is the page number sent with the next list request.
	 */
	private String hasNext="";int page=1;
	List<StoreListBean> storeListBeans;
	List<StoreTypeBean> storeTypeBeans;
	StoreAdapter adapter;
	TextView fenlei_text1,fenlei_text2,fenlei_text3,address;
	LinearLayout enterprise_relativelayout,address_layout;
	private Context context = this;
	YouOGouApplication application;
	/**
	 * Each distance label except the last ends in a one-character unit that is cut off before
	 * sending. The last label means no distance limit.
	 */
	String [] distances={"1000米","3000米","5000米","全城"};
	/**
	 * Not read anywhere in this class. The category dropdown is filled from storeTypeBeans
	 * instead.
	 */
	String [] categories={"全部分类","美食","购物","休闲娱乐","运动健身","丽人","结婚","酒店"}; 
	/**
	 * The position in this array plus one becomes ordtype.
	 */
	String [] sortOrders={"智能排序","好评优先","离我最近","人均最低"};
	EditText searchresult;
	ImageView yuyin;
	private static String TAG = "App";
	
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	Toast mToast;
	private SharedPreferences mSharedPreferences;
	/**
	 * Holds the return code of the last startListening call, compared against ErrorCode.SUCCESS.
	 */
	int ret = 0; 
	// 定位
	private String mLongitude = "0";
	private String mLatitude = "0";
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Runs this activity's own run() as the 12-second location timeout.
	 */
	private Handler handlerTimeout = new Handler();
	/**
	 * Stays null until the first fix arrives. run() uses that to tell a timeout from a success.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	/**
	 * regionid is the value sent as cityid in every store query. Location lookup, the saved
	 * application region and the region picker all set it.
	 */
	private String provinceid="";private String cityid="";private String regionid="";
	private String provincename="";private String cityname="";private String regionname="";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		application = (YouOGouApplication) getApplication();
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		enterprise_relativelayout=(LinearLayout) findViewById(R.id.enterprise_relativelayout);
		
		storeListBeans=new ArrayList<StoreListBean>();
		storeTypeBeans=new ArrayList<StoreTypeBean>();
		
		listview=(ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), StoreDetailActivity.class);
				// Row positions index storeListBeans directly, because StoreAdapter is built on
				// this same list object.
				intent.putExtra("agentid", storeListBeans.get(position).getAgentid());
				intent.putExtra("customers", storeListBeans.get(position).getCustomers());
				// Passes the currently selected category so the detail screen knows the active
				// type filter.
				intent.putExtra("type", typeid);
				startActivity(intent);
			}
		});

		listview2=(ListView) findViewById(R.id.populistview);//距离
		ArrayAdapter adapter2 = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.arrayadapter_item, R.id.type_item,distances);
		listview2.setAdapter(adapter2);
		fenlei_text1=(TextView) findViewById(R.id.fenlei_text1);
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				listview2.setVisibility(View.GONE);
				page=1;
				// The last entry sends an empty schdistance. The others drop their last character,
				// so "3000米" becomes "3000".
				if(position==distances.length -1){
					schdistance="";
				}else{
				schdistance=distances[position].substring(0, distances[position].length()-1);
				}
				fenlei_text1.setText(distances[position]);
				GetFaceToFaceAgent();
			}
		});
		
		listview3=(ListView) findViewById(R.id.populistview2);//分类
		fenlei_text2=(TextView) findViewById(R.id.fenlei_text2);
		listview3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				listview3.setVisibility(View.GONE);
				// Positions in listview3 index storeTypeBeans directly, because StoreTypeAdapter
				// displays that same list in that order.
				typeid=storeTypeBeans.get(position).getTypeid();
				fenlei_text2.setText(storeTypeBeans.get(position).getTypeName());
				page=1;
				GetFaceToFaceAgent();
			}
		});
		

		
		listview4=(ListView) findViewById(R.id.populistview3);//排序
		fenlei_text3=(TextView) findViewById(R.id.fenlei_text3);
		listview4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				listview4.setVisibility(View.GONE);
				page=1;
				// ordtype is one-based. For example, the third sort option (position 2) sends "3",
				// which is also the default in the field.
				ordtype=(position+1)+"";
				GetFaceToFaceAgent();
				fenlei_text3.setText(sortOrders[position]);
			}
		});
		
		

		layout1=(LinearLayout) findViewById(R.id.fenlei_layout1);
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening one dropdown hides the other two, and tapping the same header again
				// closes it, so at most one dropdown is visible.
				listview4.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				if (listview2.getVisibility() == View.VISIBLE) {
					listview2.setVisibility(View.GONE);
				} else {
					listview2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		layout3=(LinearLayout) findViewById(R.id.fenlei_layout3);
		layout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sort adapter is rebuilt on every tap. listview4 has no adapter until this
				// header is tapped once.
				ArrayAdapter adapter2 = new ArrayAdapter<String>(getApplicationContext(),
						R.layout.arrayadapter_item, R.id.type_item,sortOrders);
				listview4.setAdapter(adapter2);

				
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				if (listview4.getVisibility() == View.VISIBLE) {
					listview4.setVisibility(View.GONE);
				} else {
					listview4.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		layout2=(LinearLayout) findViewById(R.id.fenlei_layout2);
		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				listview2.setVisibility(View.GONE);
				listview4.setVisibility(View.GONE);
				if (listview3.getVisibility() == View.VISIBLE) {
					listview3.setVisibility(View.GONE);
				} else {
					listview3.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		//定位
		address=(TextView) findViewById(R.id.textView_header_title);
		// After 500 ms, reuses a store region already held by the application and queries right
		// away. Otherwise it starts a location fix, and the first query then comes from
		// getLoction.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(application.getStoreregion()!=null){
				   address.setText(application.getStoreregion().getRegionname());
				   regionid=application.getStoreregion().getRegionid();
				   GetFaceToFaceAgent();
				}else{
				   initLoction();
				}
			}
		}, 500);
		
		address_layout=(LinearLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				 Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SelectProvinceActivity.class);
					// Request code 1 is the one onActivityResult checks for.
					startActivityForResult(intent, 1);
			}
		});
		
		searchresult = (EditText) findViewById(R.id.search_edit111);
		findViewById(R.id.to_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this button rejects an empty keyword. Filter changes and refreshes send
				// whatever text is in the box, including none.
				if(searchresult.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入关键字",Toast.LENGTH_SHORT).show();
				}else{
				page=1;
				GetFaceToFaceAgent();
				}
			}
		});
		
		
		   // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			mIat = SpeechRecognizer.createRecognizer(StoreActivity.this, mInitListener);
			 	// Two recognizers share one init listener: the dialog one is used when the dialog
			 	// preference is on, and mIat otherwise.
			 	iatDialog = new RecognizerDialog(StoreActivity.this, mInitListener);
				mSharedPreferences = getSharedPreferences("com.iflytek.setting",Activity.MODE_PRIVATE);
				mToast = Toast.makeText(StoreActivity.this,"", Toast.LENGTH_SHORT);
				
		yuyin=(ImageView) findViewById(R.id.yuyin);
		yuyin.setOnClickListener(new View.OnClickListener() {//开始录音
			
			@Override
			public void onClick(View view) {
				// Clears the box first, because both result listeners append to it, so one
				// dictation session builds up a single keyword.
				searchresult.setText(null);// 清空显示内容
						// 设置参数
						setParam();
						// The dialog is shown unless the preference has been saved as false.
						boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
						if (isShowDialog) {
							// 显示听写对话框	
							iatDialog.setListener(recognizerDialogListener);
							iatDialog.show();
						} else {
							// 不显示听写对话框
							ret = mIat.startListening(recognizerListener);
							// The tip appears only when listening starts. Errors after that arrive
							// through recognizerListener.onError.
							if (ret == ErrorCode.SUCCESS) {
								showTip(getString(R.string.text_begin));
							}
						}
			}
		});
		
		
			// Fetches the category list once. The store list itself waits for the delayed region
			// check above.
			GetAgentType();
		
	}
	 //友盟分享
		private PopupWindow mpopupWindow;
		String logid;
		/**
		 * Builds the share prompt as a full-screen popup with two buttons. The one labelled "share
		 * now" logs a share and opens the share panel, and the other only closes the popup.
		 */
		private void showPopMenu() {
			View view = View.inflate(getApplicationContext(), R.layout.order_dialog, null);
			((TextView)view.findViewById(R.id.my_dialog_title2)).setText("是否分享");
			((TextView)view.findViewById(R.id.my_dialog_message2)).setText("马上分享，最高可以赚取200分");
			
			
			TextView ll_cancel = (TextView)view.findViewById(R.id.cancel_btn);
			ll_cancel.setText("马上分享");
			ll_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Clearing the stored flag stops onResume from asking again.
							Preferences.getInstance(getApplicationContext()).setIs(null);
							shareProduct();
							mpopupWindow.dismiss();
						}
			});
			
			TextView ok_button=(TextView)view.findViewById(R.id.ok_btn);
			ok_button.setText("残忍拒绝");
			ok_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Preferences.getInstance(getApplicationContext()).setIs(null);
					mpopupWindow.dismiss();
				}
			});
			
			// The popup window is created once and reused, but its content view is inflated again
			// and replaced on every call.
			if(mpopupWindow==null){
					mpopupWindow = new PopupWindow(this);
					mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					mpopupWindow.setBackgroundDrawable(new BitmapDrawable());// 这样设置才能点击屏幕外dismiss窗口
					mpopupWindow.setFocusable(true);
					mpopupWindow.setOutsideTouchable(true);//点击外面消失
			}
	
			mpopupWindow.setContentView(view);
			mpopupWindow.showAtLocation(enterprise_relativelayout, Gravity.CENTER, 0, 0);
			mpopupWindow.update();
			
	}
		
		// 分享商品,产品编号为：0
		void shareProduct() {
			// Logs a share of product 0 for the current user. The server's result is stored in
			// logid, and only after a status of "0" does it open the share panel, so the link
			// always carries that id.
			String method = "SaveShareLog";
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
			paramBuf.append("&").append("productid=0");
			paramBuf.append("&").append("type=0");
			String param = paramBuf.toString();

			HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

				@Override
				public void run(Object obj) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						String status = jsonObject.getString("status");
						// Like the other calls in this class, a status of "0" is treated as
						// success and anything else is only logged.
						if ("0".equals(status)) {
							logid=jsonObject.getString("result");
							umengShowDialog();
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
		
		private  void umengShowDialog(){
			String userid=Preferences.getInstance(getApplicationContext()).getUserid();
			// A logged-out user (empty userid) is sent as userid 0 in the share link.
			if(userid.equals("")){userid="0";}
	
			// The link combines the user, type 0 and the logid saved by shareProduct.
			String contentUrl = HttpUtil.Post + "/wap/download.aspx?userid="+userid+"&type=0"+"&logid="+logid;
			
			final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			// 设置分享内容
			mController.setShareContent("示例商城B2C、C2C、O2O模式致力于为消费者提供愉悦的在线购物线下服务体验，独创“百元零购”以富有竞争力的价格，提卓越品质的商品和服务" + contentUrl);
			// 设置分享图片
			mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
			mController.setShareMedia(new UMImage(this,R.drawable.ic_launcher));
			mController.setShareMedia(new UMImage(this,R.drawable.ic_launcher));
	
				// 设置微信好友分享内容
				
				L.d(contentUrl);
				mController.getConfig() .supportWXPlatform(this,"YOUR_WECHAT_APP_ID", contentUrl).setWXTitle("示例商城O2O模式，让您在实体店消费有机会得到免费！让商户客流量爆炸式增长4000000000");
				// 设置微信朋友圈分享内容
				mController.getConfig().supportWXCirclePlatform(this,"YOUR_WECHAT_APP_ID", contentUrl).setCircleTitle("示例商城O2O模式，让您在实体店消费有机会得到免费！让商户客流量爆炸式增长4000000000");
				// 弹出分享面板
				mController.openShare(this, false);
		}
		
		/**
		 * Loads the store categories for the category dropdown. It is called once from onCreate,
		 * so the list is built once.
		 */
		void GetAgentType() {
			String method = "GetAgentType";
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append("page=1");
			String param = paramBuf.toString();

			HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

				@Override
				public void run(Object obj) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						String status = jsonObject.getString("status");
						if ("0".equals(status)) {
							 JSONArray array = jsonObject.getJSONArray("result");
							// An "all" entry with an empty typeid goes first. Choosing position 0
							// therefore sends an empty typeid and clears the type filter.
							StoreTypeBean storeTypeBean=new StoreTypeBean("", "全部", "");
							storeTypeBeans.add(storeTypeBean);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) array.opt(i);
									String TypeID = jsonObject2.getString("TypeID");
									String TypeName = jsonObject2.getString("TypeName");
									String Ord = jsonObject2.getString("Ord");

									storeTypeBean = new StoreTypeBean(TypeID, TypeName, Ord);
									storeTypeBeans.add(storeTypeBean);
								}
								// The adapter is built on storeTypeBeans itself, so dropdown
								// positions match list indexes.
								StoreTypeAdapter adapter=new StoreTypeAdapter(getApplicationContext(), storeTypeBeans, listview3);
								listview3.setAdapter(adapter);
							
						} else {
							Log.d("", "获取数据失败！status = " + status);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	String totalcount="";
	String schdistance="";
	String typeid="";
	String ordtype="3";
	/**
	 * Sends one page of the store search from the current query fields. On success it replaces the
	 * list when page is 1 and appends to it for later pages.
	 */
	void GetFaceToFaceAgent() {
		String method = "GetFaceToFaceAgent";
		StringBuffer paramBuf = new StringBuffer();
		try {
			// The keyword is trimmed and URL-encoded as UTF-8. Every Java runtime supports UTF-8,
			// so the catch branch is not expected to run.
			paramBuf.append("&").append("searchkey="+URLEncoder.encode(searchresult.getText().toString().trim(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The coordinates come from the application, which onLocationChanged updates, not from the
		// mLongitude and mLatitude fields.
		paramBuf.append("&").append("longitude="+application.getLongitude());
		paramBuf.append("&").append("latitude="+application.getLatitude());
		// The server parameter named cityid carries regionid. When the picker returns region "0",
		// onActivityResult puts the city id in regionid instead.
		paramBuf.append("&").append("cityid="+regionid);
		paramBuf.append("&").append("typeid="+typeid);
		paramBuf.append("&").append("schdistance="+schdistance);//搜索范围
		paramBuf.append("&").append("ordtype="+ordtype);//排序
		paramBuf.append("&").append("page="+page);
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						 // hasNext and totalcount are updated only on a successful status. A
						 // failed page keeps the previous hasNext.
						 hasNext=jsonObject.getString("hasNext");
						 totalcount=jsonObject.getString("totalcount");
						// The list is cleared only for page 1, and only after success, so a failed
						// refresh leaves the old rows on screen.
						if(page==1){storeListBeans.clear();}
						 JSONArray array = jsonObject.getJSONArray("result");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject2 = (JSONObject) array.opt(i);
									String agentid = jsonObject2.getString("agentid");
									String agentname = jsonObject2.getString("gentname");
									String logo = jsonObject2.getString("logo");
									String address = jsonObject2.getString("address");
									String phone = jsonObject2.getString("phone");
									String tel = jsonObject2.getString("tel");
									String customers = jsonObject2.getString("customers");
									String perfee = jsonObject2.getString("perfee");
									String longitude = jsonObject2.getString("longitude");
									String latitude = jsonObject2.getString("latitude");
									String distance = jsonObject2.getString("distance");
									String isrecommend = jsonObject2.getString("isrecommend");
									
									StoreListBean storeListBean = new StoreListBean(agentid, agentname, logo, address, phone, tel, customers, perfee, longitude, latitude, distance, isrecommend);
									storeListBeans.add(storeListBean);
								}
								
						// The adapter holds the same list object, so later pages only need a
						// change notification. The first success creates and attaches the adapter.
						if (adapter!= null) {//刷新时用到的
							adapter.notifyDataSetChanged();
						} else {
					    	adapter = new StoreAdapter(getApplicationContext(), storeListBeans,listview);
							listview.setAdapter(adapter);
						}
						
					} else {
						Log.d("", "获取数据失败！status = " + status);
						// Undoes the page++ from onFooterRefresh when that page fails, so the next
						// footer pull asks for the same page again. Page 1 never drops below 1.
						if (page > 1) page--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (page > 1) page--;
				}
			}
		});
	}
	
	
	//高德定位
	void initLoction() {
				// Starts AMap updates with GPS allowed, then schedules run() as a 12-second
				// timeout. Whichever comes first, a fix or the timeout, stops the updates.
				aMapLocManager = LocationManagerProxy.getInstance(getApplicationContext());
				/*
				 * 设置true表示混合定位中包含gps定位，false表示纯网络定位
				 * ，第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
				 */
				aMapLocManager.setGpsEnable(true);
				// Uses provider "lbs", updates at least 2000 ms and 10 metres apart, and sends
				// them to this activity's onLocationChanged.
				aMapLocManager.requestLocationUpdates(
						"lbs", 2000, 10, this);
				handlerTimeout.postDelayed(this, 12000);
	}
	
	/**
	 * Unregisters and destroys the location manager. The null check lets both the fix path and the
	 * timeout call it without trouble.
	 */
	private void stopLocation() {
    	if (aMapLocManager != null) {
    		aMapLocManager.removeUpdates(this);
    		aMapLocManager.destroy();
    	}
    	// Setting the field to null makes any later call here do nothing.
    	aMapLocManager = null;
	}

	
	 /**  
     * 根据为经度和纬度得到位置
     * */  
        private void getLoction() {
            // Turns the stored longitude and latitude into province, city and region through
            // GetLocation, and only reads the first result entry.
            String method = "GetLocation";
            StringBuffer paramBuf = new StringBuffer();
            paramBuf.append("&").append("longitude="+mLongitude);
            paramBuf.append("&").append("latitude="+mLatitude);
            
            String param = paramBuf.toString();
       
            HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
                
                @Override
                public void run(Object obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        String status = jsonObject.getString("status");
                        if ("0".equals(status)) {                           
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // An empty result array throws here and is reported by the same toast
                            // as a network failure.
                            JSONObject result_obj = jsonArray.getJSONObject(0);
                			provinceid=result_obj.getString("provinceid");
                			cityid=result_obj.getString("cityid");
                			regionid=result_obj.getString("regionid");
                			address.setText(result_obj.getString("regionname"));
                			
                			 // The province, city and region are saved on the application so the
                			 // next creation of this screen reuses them and skips locating.
                			 Province prov = new Province();
                			 prov.setProvinceid(result_obj.getString("provinceid"));
                			 prov.setProvincename(result_obj.getString("provincename"));
                			 application.setStoreprovince(prov);
                			
                			 City city = new City();
                			 city.setCityid(result_obj.getString("cityid"));
                			 city.setCityname(result_obj.getString("cityname"));
                			application.setStorecity(city);
                			
                			 Region re = new Region();
                			 re.setRegionid(result_obj.getString("regionid"));
                			 re.setRegionname(result_obj.getString("regionname"));
                			 application.setStoreregion(re);
                			 
                			 // This is the first store query when no saved region existed at
                			 // startup.
                			 GetFaceToFaceAgent();
                            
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

	
	/**
	 * Binds StoreListBean rows to store_item views with a holder kept in each row's tag. The phone
	 * area of each row opens the store code screen, or the login screen when no user is logged in.
	 */
	public class StoreAdapter extends BaseAdapter{// listview适配器
		private LayoutInflater listContainer;
		ListItemView  listItemView=null;// 自定义控件集合
		private Context context;
		private List<StoreListBean> listItems;
		private ListView listview;
		
		public StoreAdapter(Context cnt,List<StoreListBean> listItems,ListView listview){
			context = cnt;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.listItems=listItems;
			this.listview=listview;
		}
		
		public int getCount() {
			return listItems.size();// 返回数据项数
		}

		
		/**
		 * Returns the position, not the bean. Callers read storeListBeans by position instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// listItemView is a field, and addListener reads it, so addListener has to run inside
			// getView right after the holder for this row is set.
			listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.store_item, null);
				listItemView = new ListItemView();
				
				
				listItemView.store_name = (TextView) convertView.findViewById(R.id.store_name);
				listItemView.store_phone=(TextView) convertView.findViewById(R.id.store_phone);
				listItemView.store_traffic=(TextView) convertView.findViewById(R.id.store_traffic);
				listItemView.image = (ImageView) convertView.findViewById(R.id.phone);
				listItemView.store_address = (TextView) convertView.findViewById(R.id.store_address);
				listItemView.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
				listItemView.rel_phone = (RelativeLayout) convertView.findViewById(R.id.rel_phone);
				
				listItemView.logo = (ImageView) convertView.findViewById(R.id.logo);
				
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			StoreListBean bean=listItems.get(position);
			listItemView.store_name.setText(bean.getAgentname());
			listItemView.store_phone.setText(bean.getPhone());
			listItemView.store_traffic.setText("客流量："+bean.getCustomers());
			listItemView.store_address.setText(bean.getAddress());
			listItemView.tv_distance.setText(bean.getDistance());
			
			try {
				// Failures while starting the logo load are caught, so one bad logo cannot stop
				// the row from binding.
				ImageLoader.getInstance().displayImage(bean.getLogo(),listItemView.logo);
			} catch (Exception e) {
				  e.printStackTrace();
		    }
			
			addListener(position);
			return convertView;
		}
		
		private void addListener(int position) {
			// A recycled row gets a new listener each time, so a tap always uses the position this
			// row was last bound to.
			listItemView.rel_phone.setOnClickListener(new MyOnClickListener(position));
		}
		
		  // 存放控件
	    class ListItemView{    
	        public TextView store_name,store_address,store_phone,store_traffic,tv_distance;
	        public ImageView image,gou,logo;
	        RelativeLayout rel_phone;
	     }
		
	    class MyOnClickListener implements View.OnClickListener {
			private int position; 
			public MyOnClickListener(int position) {
				this.position=position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rel_phone:
					// An empty userid counts as logged out and opens LoginActivity instead of the
					// store code screen.
					if(Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
					Intent intent = new Intent(StoreActivity.this, LoginActivity.class);
					startActivity(intent);
					}else{
					Intent intent2 = new Intent(getApplicationContext(),
							StoreCodeActivity.class);
					intent2.putExtra("agentid", listItems.get(position).getAgentid());
					intent2.putExtra("title", listItems.get(position).getAgentname());
					startActivity(intent2);
					}
					break;

				default:
					break;
				}
			}
		}
	    
	}
	
	
	/**
	 * Shows each StoreTypeBean's name in the alltype layout, with a holder kept in the row tag.
	 * Positions map one-to-one to the list it was given.
	 */
	class StoreTypeAdapter extends BaseAdapter{

		private LayoutInflater listContainer;
		private Context context;
		private ListView listview;
		List<StoreTypeBean> list;
		int location=0;
		public StoreTypeAdapter(Context cnt,List<StoreTypeBean> list,ListView listview){
			context = cnt;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.list=list;
			this.listview=listview;
			
		}
		
		public int getCount() {
			return list.size();// 返回数据项数
		}

		
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}
		
		

		
		/**
		 * Unlike StoreAdapter, the holder here is a local variable, so each call binds only its
		 * own row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView  listItemView=null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.alltype, null);
				listItemView = new ListItemView();
				
				listItemView.textview = (TextView) convertView.findViewById(R.id.type_item);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			StoreTypeBean bean=list.get(position);
			listItemView.textview.setText(bean.getTypeName());
			
			return convertView;
		}
		
		class ListItemView{               
	        public ImageView image;
	          public TextView  textview;
	     }
	}

	/**
	 * After a 1000 ms delay, reloads page 1. The header is marked complete right after
	 * GetFaceToFaceAgent returns.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page=1;
				GetFaceToFaceAgent();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// Moves to the next page only when the last successful response sent hasNext "1".
				// Before any response hasNext is empty, so nothing loads, but the footer is always
				// marked complete.
				if(hasNext.equals("1")){
				   page++;
				   GetFaceToFaceAgent();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Resumes analytics and shows the share dialog once when the stored flag is non-empty. The
	 * flag is cleared before the dialog is shown.
	 */
	public void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart("IatDemo");
		MobclickAgent.onResume(this);
		if(Preferences.getInstance(getApplicationContext()).getIs()!=null && !Preferences.getInstance(getApplicationContext()).getIs().equals("")){
			System.out.println("------"+Preferences.getInstance(getApplicationContext()).getIs());
			Preferences.getInstance(getApplicationContext()).setIs(null);
		// 创建自定义对话框
			Custom.Builder builder = new Custom.Builder(this);
			builder.setTitle("是否分享");
			builder.setMessage("马上分享，最高可以赚取200分");
			// The positive button is the refusal and the negative button shares. Both clear the
			// flag again.
			builder.setPositiveButton("残忍拒绝",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Preferences.getInstance(getApplicationContext()).setIs(null);
							dialog.dismiss();
						}
			});
			
			builder.setNegativeButton("马上分享",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Preferences.getInstance(getApplicationContext()).setIs(null);
							shareProduct();
							dialog.dismiss();
						}
			});

			builder.create().show();
		}	
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		FlowerCollector.onPageEnd("IatDemo");
		FlowerCollector.onPause(this);
	}
	/**
	 * Reuses the single Toast from onCreate, so a new tip replaces the text of the one on screen.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		
		// Any stored value other than "en_us" is treated as a Chinese accent. The default
		// "mandarin" gives zh_cn with accent "mandarin".
		String lag = mSharedPreferences.getString("iat_language_preference","mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		}else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent",lag);
		}
		
		// 设置语音前端点
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// 设置标点符号
		 mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
		
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}
	
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Only logs the init code, so a failed init shows up first when listening or the
			// dialog does not work.
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
		}
	};
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			// Errors from the dialog-free recognizer are shown as a tip. The dialog listener's
			// onError does nothing.
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every partial result is appended, with isLast ignored, so the text builds up across
			// callbacks.
			String text = JsonParser.parseIatResult(results.getResultString());
			searchresult.append(text);
			//直接将光标移动到最后一行
			searchresult.setSelection(searchresult.length());
		}

		@Override
		public void onVolumeChanged(int volume) {

		}

	};
	
	
	
	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {// 回调结果
			String text = JsonParser.parseIatResult(results.getResultString());
			// Strips full stops from dialog results so punctuation does not end up in the search
			// keyword. The dialog-free path keeps them.
			text=text.replaceAll("。","");
			searchresult.append(text);
			//直接将光标移动到最后一行
			searchresult.setSelection(searchresult.length());
		}



		
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

		}

	};
	
	/**
	 * 退出时释放资源
	 */
	@Override
	protected void onDestroy() {
		// Cancels and destroys the recognizer, and clears the share flag so it does not carry over
		// to the next time this screen is opened.
		super.onDestroy();
		mIat.cancel();
		mIat.destroy();
		
		if(mpopupWindow!=null){
			mpopupWindow=null;
		}
		
		Preferences.getInstance(getApplicationContext()).setIs(null);
	}

	/**
	 * These platform listener methods are required by the location interface and do nothing. Fixes
	 * are handled by the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}



	/**
	 * On the first non-null fix, saves the coordinates as strings and on the application, starts
	 * the reverse lookup and stops updates, so later fixes are not delivered.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// 定位成功
			
			aMapLocation = location;
			mLatitude=String.valueOf(location.getLatitude());
			mLongitude=String.valueOf(location.getLongitude());
			L.d("mLatitude = " + mLatitude);
			L.d("mLongitude = " + mLongitude);
			
			// aMapLocation was just set from a non-null location, so this branch always runs. Its
			// being non-null is also what makes the pending timeout do nothing.
			if(aMapLocation!=null ) {
				application.setLatitude(mLatitude);
				application.setLongitude(mLongitude);
				
				getLoction();
	
				stopLocation();// 销毁掉定位
			}
			
		}
	}
	
	

	/**
	 * The timeout callback. It still fires after a successful fix, but then aMapLocation is set
	 * and nothing happens.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			
			 Toast.makeText(getApplicationContext(), "12秒内还没有定位成功，停止定位", Toast.LENGTH_SHORT).show();
			 stopLocation();// 销毁掉定位
			
		}
	}
	
	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode2="+requestCode+"resultCode2="+resultCode);
					// Request code 1 comes from the address row and result code 2 is what the
					// picker returns on a selection. Any other result leaves the query unchanged.
					if (requestCode == 1 && resultCode == 2) { //当requestCode、resultCode同时成立，就执行下面
						provinceid=data.getExtras().getString("getprovinceid"); //getString()返回指定key的值
						provincename=data.getExtras().getString("getprovincename"); //getString()返回指定key的值
						cityid=data.getExtras().getString("getcityid");
						cityname=data.getExtras().getString("getcityname");
					    regionid=data.getExtras().getString("getregionid");
					    regionname=data.getExtras().getString("getregionname");
					    
					    Province prov = new Province();
						prov.setProvinceid(provinceid);
						prov.setProvincename(provincename);
						application.setStoreprovince(prov);
						
						City city = new City();
						city.setCityid(cityid);
						city.setCityname(cityname);
						application.setStorecity(city);
						
						Region re = new Region();
						re.setRegionid(regionid);
						re.setRegionname(regionname);
						application.setStoreregion(re);
					    

						 address.setText(regionname);
					    
					    // A region id of "0" falls back to the city. The city's id and name
					    // replace the saved region and regionid, so the query is sent by city, and
					    // the header shows the city name.
					    if(regionid.equals("0")){
					    	Region re2 = new Region();
							re2.setRegionid(cityid);
							re2.setRegionname(cityname);
							regionid=cityid;
							application.setStoreregion(re2);
							
					    	address.setText(cityname);
					    }
					    page=1;
					    GetFaceToFaceAgent();

					}
			}
	
}
