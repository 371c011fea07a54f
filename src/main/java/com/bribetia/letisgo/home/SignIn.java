/*
 * Shows a daily sign-in screen. On create it wires the views and sends two independent HTTP
 * requests: one for score products, laid out as a single-row grid, and one for the user's sign-in
 * history, which fills a totals line, a history grid and a six-day strip. The sign button posts a
 * sign-in. On success it reloads the history, marks the button as signed and starts the share
 * flow. shareSign stores the returned log id in logid before umengShowDialog builds the share link
 * from it. The response callbacks replace the list, list2 and adapter fields, and the click
 * handlers read those fields later.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.MyGridView;
import com.common.util.Preferences;
import com.common.util.Utility;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.adapter.IntegralAdapter;
import com.bribetia.letisgo.integral.IntegralActivity;
import com.bribetia.letisgo.integral.IntegralDetail;
import com.bribetia.letisgo.model.IntegeralBean;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignIn extends Activity{
	private LinearLayout back;
	private ImageView show;
	private TextView totalsignscore;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	/**
	 * Screen metrics, filled by getScreenDen and read when the product grid is sized.
	 */
	DisplayMetrics dm;
	private Button button;
	IntegralAdapter adapter;
	ArrayList<IntegeralBean> list;
	ArrayList<SignBean> list2;
	String[] signs = new String[6];
	String[] dates = new String[6];
	private GridView gridview;
	MyGridView gridview2;
	/**
	 * Id returned by SaveShareLog. It is null until a shareSign request succeeds, and
	 * umengShowDialog appends it to the share URL.
	 */
	private String logid;
	/**
	 * How many product columns fit across one screen width; each column is widthPixels/NUM pixels
	 * wide.
	 */
	private int NUM = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_sign_in);
		back = (LinearLayout) findViewById(R.id.my_sign_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		show = (ImageView) findViewById(R.id.home_share);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is offered only to a user whose stored id is not the empty string.
				if (!Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
					shareSign();
					
				}
			}
		});
		gridview2 = (MyGridView) findViewById(R.id.sign_gridview2);
		gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		text1 = (TextView) findViewById(R.id.sign_text1);
		text2 = (TextView) findViewById(R.id.sign_text2);
		text3 = (TextView) findViewById(R.id.sign_text3);
		text4 = (TextView) findViewById(R.id.sign_text4);
		text5 = (TextView) findViewById(R.id.sign_text5);
		text6 = (TextView) findViewById(R.id.sign_text6);
		image1 = (ImageView) findViewById(R.id.sign_image1);
		image2 = (ImageView) findViewById(R.id.sign_image2);
		image3 = (ImageView) findViewById(R.id.sign_image3);
		image4 = (ImageView) findViewById(R.id.sign_image4);
		image5 = (ImageView) findViewById(R.id.sign_image5);
		image6 = (ImageView) findViewById(R.id.sign_image6);
		
		gridview = (GridView) findViewById(R.id.sign_gridView);
		// dm must be filled before the product response is laid out, so this call comes before
		// getScoreProduct sends its request.
		getScreenDen();
		totalsignscore = (TextView) findViewById(R.id.totalsignscore);
		
		button = (Button) findViewById(R.id.sign_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		// The two requests are not chained, so their responses may arrive in either order; each
		// one touches only its own views.
		getScoreProduct();
		getSignInList();
		findViewById(R.id.tv_duijiang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent duijiang = new Intent(SignIn.this,IntegralActivity.class);
				startActivity(duijiang);
			}
		});

	}
	private void getScreenDen() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	/**
	 * Requests page 1 of products with an empty search key. On status "0" it rebuilds list, binds
	 * an IntegralAdapter and turns the grid into one horizontal row.
	 */
	void getScoreProduct() 
	{
		String method = "GetScoreProduct";
		StringBuffer paramBuf = new StringBuffer();
		// The parameter string becomes "&searchkey=&page=1".
		paramBuf.append("&").append("searchkey=");
		paramBuf.append("&").append("page=1");
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					public void run(Object data) {
					try {
					JSONObject jsonObject = new JSONObject(data.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// A new list replaces the old one on every successful response. The item
						// click listener below reads this field by position.
						list = new ArrayList<IntegeralBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject job = jsonArray.getJSONObject(i);
							list.add(new IntegeralBean(
									job.getString("productid"),
									job.getString("productname"), 
									job.getString("logo"),
									job.getString("score"),
									job.getString("remaincount"),
									job.getString("salecount")));
						}
						adapter = new IntegralAdapter(getApplicationContext(), list, gridview);
						gridview.setAdapter(adapter);
						int count = list.size();
						// Total width is one column per item. With widthPixels 1080, count 5 and
						// NUM 3, the grid is 1080*5/3 = 1800 px wide with 360 px columns, so three
						// items span the screen width. With zero items the width and column count
						// are both 0.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								dm.widthPixels*count/NUM, LinearLayout.LayoutParams.WRAP_CONTENT);
								// 设置GridView布局参数,横向布局的关键
								gridview.setLayoutParams(params);
								gridview.setColumnWidth(dm.widthPixels/NUM);
								// 设置显示的模式,不拉伸列宽
								gridview.setStretchMode(GridView.NO_STRETCH);
								// Setting the column count to the item count keeps every product
								// in one row.
								gridview.setNumColumns(list.size());
								gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
									{
										// The detail screen receives only the product id, taken
										// from the list that was current when the click happened.
										Intent detail = new Intent(getApplicationContext(), IntegralDetail.class);
										Bundle bundle = new Bundle();
										bundle.putString("productid", list.get(position).getProductid());
										detail.putExtras(bundle);
										startActivity(detail); 
									}
								});
						} else {
							// A non-zero status is only logged; the grid keeps whatever it showed
							// before.
							Log.d("", "获取数据失败！status = " + status);
						}
					} catch (Exception e)
					{
						// Any JSON parse error or missing key ends here and shows a
						// network-failure toast.
						Logs.p(e);
						Toast.makeText(getApplicationContext(), "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
	}
	/**
	 * Posts the stored user id. On status "0" it toasts the server's result text, reloads the
	 * history, switches the button to its signed look and opens the share flow with no further
	 * tap.
	 */
	void signIn() {
		String method = "SignIn";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					public void run(Object data) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							String status = jsonObject.getString("status");
							// result is read before status is checked, so a response without a
							// "result" key goes to the catch block even when it is a failure.
							String result = jsonObject.getString("result");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), result,Toast.LENGTH_SHORT).show();
								// Reloading the history makes the strip and the grid show today's
								// new sign-in.
								getSignInList();
								button.setBackgroundResource(R.drawable.yqd);
								button.setText("今日已签");
								shareSign();
							} else {
								Log.d("", "获取数据失败！status = " + status);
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
	 * Loads the user's sign-in history. It sets the totals text from totalsignscore and
	 * totalsharesignscore, fills list2 and the history grid, and updates the six-day strip.
	 */
	void getSignInList() {
		String method = "GetSignInList";
		StringBuffer paramBuf = new StringBuffer();
		
		paramBuf.append("&").append("userid="+ Preferences.getInstance(getApplicationContext()).getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					public void run(Object data) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								totalsignscore.setText("签到获得积分共"+jsonObject.getString("totalsignscore")+"分,分享获得积分共"+jsonObject.getString("totalsharesignscore")+"分");
								// 录入网络数据
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								// Every entry needs issignin, date, isdoublescore and score; if
								// any key is absent the whole response fails in the catch block.
								list2 = new ArrayList<SignBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject job = jsonArray.getJSONObject(i);
									String issignin = job.getString("issignin");
									String date = job.getString("date");
									list2.add(new 
											SignBean(
													date,
													issignin,
													job.getString("isdoublescore"),
													job.getString("score")));
									
								}
								
								SignHistoryAdapter historyAdapter = new SignHistoryAdapter(getApplicationContext(),list2,gridview2);
								gridview2.setAdapter(historyAdapter);
								// The strip runs opposite to the list: entry 0 (today) drives
								// text6/image6, entry 1 image5, and so on to entry 5, which drives
								// text1/image1. With fewer than six entries the strip keeps its
								// previous state.
								if (list2.size()>=6) {
									// issignin "1" means signed. Today's signed state also sets
									// the button, so reopening the screen after signing shows it
									// as already signed. The else branch leaves the button as it
									// was.
									if (list2.get(0).getIssignin().equals("1")) {
										
										text6.setText("今日已签");
										button.setBackgroundResource(R.drawable.yqd);
										button.setText("今日已签");
										image6.setImageResource(R.drawable.hdx);
									}else {
										text6.setText("今日未签");
										image6.setImageResource(R.drawable.bdx);
										
									}
									if(list2.get(1).getIssignin().equals("1")){
										image5.setImageResource(R.drawable.hdx);
									}else{
										image5.setImageResource(R.drawable.bdx);
									}
									if(list2.get(2).getIssignin().equals("1")){
										image4.setImageResource(R.drawable.hdx);
									}else{
										image4.setImageResource(R.drawable.bdx);
									}
									if(list2.get(3).getIssignin().equals("1")){
										image3.setImageResource(R.drawable.hdx);
									}else{
										image3.setImageResource(R.drawable.bdx);
									}
									if(list2.get(4).getIssignin().equals("1")){
										image2.setImageResource(R.drawable.hdx);
									}else{
										image2.setImageResource(R.drawable.bdx);
									}
									if(list2.get(5).getIssignin().equals("1")){
										image1.setImageResource(R.drawable.hdx);
									}else{
										image1.setImageResource(R.drawable.bdx);
									}
									// Entries 5 down to 2 show dates formatted by Utility.getStr.
									// Entry 1 gets the fixed "昨日" label, and entry 0's label was
									// set above.
									text1.setText(Utility.getStr(list2.get(5).getDate()));
									text2.setText(Utility.getStr(list2.get(4).getDate()));
									text3.setText(Utility.getStr(list2.get(3).getDate()));
									text4.setText(Utility.getStr(list2.get(2).getDate()));
									text5.setText("昨日");
									
									
								}
								
								
								} else {
									Log.d("", "获取数据失败！status = " + status);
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
	public void onResume() {  
	    super.onResume();  
	    // The session is reported in onResume and closed in onPause, so each visible period is
	    // counted once.
	    MobclickAgent.onResume(this);  
	}  
	@Override  
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);  
	}

	/**
	 * 分享签到，type=0 表示签到
	 */
	void shareSign() {
		// Records a share log with type=0 for the stored user. The returned result becomes logid,
		// and only then is the share dialog opened, so the link carries that id.
		String method = "SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();

		paramBuf.append("&").append(
				"userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("type=0");
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object data) {
						try {
							JSONObject jsonObject = new JSONObject(data
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								logid = jsonObject.getString("result");
								umengShowDialog();
								
							} else {
								// On a failed status the dialog is not opened and logid keeps its
								// earlier value.
								Log.d("", "获取数据失败！status = " + status);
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
	 * 友盟公共分享平台对话框
	 */
	private void umengShowDialog() {
		// Builds the share link and opens the share panel. An empty user id becomes "0" in the
		// URL. For user 123 and logid 45 the link is HttpUtil.Post +
		// "/wap/download.aspx?userid=123&type=0&logid=45".
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		if (userid.equals("")) {
			userid = "0";
		}
		String contentUrl = HttpUtil.Post + "/wap/download.aspx?" + "userid="
				+ userid + "&type=0" + "&logid=" + logid;

		// The service is looked up under the fixed descriptor "com.umeng.share" with the SOCIAL
		// request type.
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		
		/** 设置分享内容 */
		mController.setShareContent("每天签到最高可以获得50分/天，积分可以来示例购物兑换精品，免快递费，赶快下载示例购物APP还有早啊！"+contentUrl);
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		

		UMImage imagec = new UMImage(this, R.drawable.ic_launcher);
		mController.setShareMedia(imagec);
		
		UMImage image = new UMImage(this, R.drawable.ic_launcher);
		mController.setShareMedia(image);
		L.d(contentUrl);
		// Both WeChat targets get the same link and the same title text, and each is set up with
		// the same app id string.
		mController.getConfig().supportWXPlatform(this, "YOUR_WECHAT_APP_ID",
				contentUrl).setWXTitle("每天签到最高可以获得50分/天，积分可以来示例购物兑换精品，免快递费哦~");
		
		mController.getConfig().supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID",
				contentUrl).setCircleTitle("每天签到最高可以获得50分/天，积分可以来示例购物兑换精品，免快递费哦~");

		// The false argument is passed to openShare together with this activity as the host.
		mController.openShare(this, false);
	}

	/**
	 * Binds a list of strings to cells inflated from home_sign_item. Only the score text of each
	 * cell is set from the item; the image and total views are looked up but not filled.
	 */
	class SignAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater listContainer = null;
		private ArrayList<String> listItems = null;
		private GridView gridview = null;

		/**
		 * 实例化Adapter
		 * 
		 * @param context
		 * @param listItems
		 * @param gridview
		 */
		public SignAdapter(Context context, ArrayList<String> listItems,
				GridView gridview) {
			this.context = context;
			this.listContainer = LayoutInflater.from(this.context);
			this.listItems = listItems;
			this.gridview = gridview;
		}

		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position rather than the list element, so callers of getItem get back an
		 * index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			
			// A cell is inflated once, and its child views are cached in the tag so a recycled
			// cell skips findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.home_sign_item,
						null);

				listItemView = new ListItemView();
				
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.imageview);
				listItemView.score = (TextView) convertView
						.findViewById(R.id.sign_count);
				listItemView.total = (TextView) convertView
						.findViewById(R.id.sign_has);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			/** 设置自定义的一些内容 */
			String item = listItems.get(position);
			listItemView.score.setText(item);
			
			
			return convertView;
		}

		class ListItemView {
			public ImageView image;
			public TextView score;
			public TextView total;
		}
	}
	/**
	 * Binds each SignBean to a sign_item cell. The cell shows a signed or unsigned image, a
	 * formatted date and the score.
	 */
	class SignHistoryAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater listContainer = null;
		private ArrayList<SignBean> listItems = null;
		private MyGridView gridview = null;

		/**
		 * 实例化Adapter
		 * 
		 * @param context
		 * @param listItems
		 * @param gridview
		 */
		public SignHistoryAdapter(Context context, ArrayList<SignBean> listItems,
				MyGridView gridview) {
			this.context = context;
			this.listContainer = LayoutInflater.from(this.context);
			this.listItems = listItems;
			this.gridview = gridview;
		}

		public int getCount() {
			// The count follows the list given at construction. getSignInList builds a new adapter
			// for each response instead of changing this list.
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
			
			// Same view-holder reuse as SignAdapter: inflate and cache on first use, then read the
			// cached holder from the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.sign_item,
						null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.sign_imageview);
				listItemView.data = (TextView) convertView
						.findViewById(R.id.sign_textview);
				listItemView.score = (TextView) convertView
						.findViewById(R.id.sign_score);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			
			/** 设置自定义的一些内容 */
			
			SignBean bean = listItems.get(position);
			// The image uses the same rule as the strip: issignin "1" gets hdx and every other
			// value gets bdx. Both branches set an image, so a recycled cell never keeps a stale
			// one.
			if (bean.getIssignin().equals("1")) {
				listItemView.image.setImageResource(R.drawable.hdx);
			} else {
				listItemView.image.setImageResource(R.drawable.bdx);
			}
			// The date text goes through Utility.getStr, the same formatter used for the strip
			// labels.
			listItemView.data.setText(Utility.getStr(bean
					.getDate()));
			// The "分" suffix is added only when the score string is non-empty; an empty one
			// clears what a recycled cell showed.
			if (!bean.getScore().equals("")) {
				listItemView.score.setText(bean.getScore() + "分");
			} else {
				listItemView.score.setText("");
			}
			
			
			return convertView;
		}

		class ListItemView {
			public ImageView image;
			public TextView data;
			public TextView score;
		}
	}
	
}
