/*
 * Shows the products of the category ids passed in the launching intent, fetched page by page from
 * the "GetProduct" interface. They are drawn as a list or a grid, and both adapters wrap the one
 * shared ArrayList. Sort tabs, a search box, voice input and a right-hand sliding filter panel
 * (Screening) change fields that getProduct folds into the query string. Each of these sets page
 * to 1 before fetching, so the reply replaces the list, while footer pulls raise page and append
 * as long as the last reply's hasNext is "1". Filter values come from the Preferences singleton in
 * onResume and are cleared by the panel's recover button and in onDestroy. Recognized speech is
 * appended to the search box, whose text watcher then starts a fetch.
 */
package com.bribetia.letisgo.type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.Button;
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
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.model.ProductListBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose content sits above a sliding menu; it acts as its own click listener for the
 * tabs, back and filter label, and as the pull-to-refresh listener for both refresh views.
 */
public class TypeList extends SlidingActivity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	private LinearLayout back;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private ListView listview;
	private GridView gridview;
	private Button button;
	private TextView toast_num;
	/**
	 * Single backing store for both adapters and both click handlers. The fetch callback clears it
	 * only for a page 1 reply and otherwise appends to it.
	 */
	private ArrayList<ProductListBean> list = new ArrayList<ProductListBean>();
	PullToRefreshView mPullToRefreshView;
	PullToRefreshView mPullToRefreshView2;
	private EditText edit;

	private ImageView imag1, imag2, imag3,imag4;
	/**
	 * Parity counter for the price tab. An odd value picks descending on the next tap and an even
	 * value picks ascending.
	 */
	int count = 1;
	/**
	 * Parity counter for the view-switch button. Even means list and odd means grid.
	 */
	int switchCount = 1;
	private TextView text1, text2, text3,text4;
	private TextView screening;

	/**
	 * Filter fields are sent as they are, so an empty string sends the key with an empty value.
	 */
	private String startprovinceid = "";
	private String minfee = "";
	private String maxfee = "";
	private String isdeliveryfeefree = "";
	private String brandid = "";
	String isselfproshow = "";
	/**
	 * Total item count from the last successful reply, kept as a string and used only in the
	 * position overlay text.
	 */
	private String totalcount = "";

	/**
	 * Sort tab index, 1 to 4, set by the four tab layouts.
	 */
	int ord = 1;
	int page = 1;
	/**
	 * Copied from the last successful reply; footer pulls fetch another page only when it equals
	 * "1".
	 */
	private String hasNext = "";
	/**
	 * Stays empty until the price tab is first pressed. After that it keeps the last direction,
	 * even when another tab is chosen.
	 */
	String ordtype = "";

	TypeListAdapter adapter1;
	TypeListGridViewAdapter adapter2;

	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private static String TAG = "App";
	private SharedPreferences mSharedPreferences;
	private Toast mToast;

	ImageView yuyin;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typelist);
		// Clears any province left in the shared preferences, so the onResume that follows reads
		// an empty province and this screen starts without a province filter.
		Preferences.getInstance(getApplicationContext()).setProvinceid("");

		back = (LinearLayout) findViewById(R.id.type_list_back);
		back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		toast_num = (TextView) findViewById(R.id.toast_num);
		initView();
		listview = (ListView) findViewById(R.id.typeList_listview);
		gridview = (GridView) findViewById(R.id.typelist_gridview);
		// The grid is shown first. switchCount starts at 1, so the first tap on the sort button
		// makes it even and switches to the list.
		listview.setVisibility(View.GONE);
		button = (Button) findViewById(R.id.sort_button);

		button.setBackgroundResource(R.drawable.sortrect_c);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// each tap switches between list and grid display
				switchCount++;
				if (switchCount % 2 == 0) {
					mPullToRefreshView2.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.sortrect_c);
					page=1;
					getProduct();
					

				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					mPullToRefreshView2.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.VISIBLE);
					button.setBackgroundResource(R.drawable.sortlist_c);
					listview.setVisibility(View.GONE);
					page=1;
					getProduct();
				}
			}
		});
		// getExtras() must not be null here, so the launching intent has to carry a bundle.
		// getProduct reads the same bundle again on each call.
		YouOGouApplication.TypeID = getIntent().getExtras().getString("typeid1");
		initSidingMenu();
		// onResume uses Screening's static views and buttons, and onCreate always runs before
		// onResume, so the panel is built before those uses.
		setBehindContentView(new Screening(this));

		// Both adapters are created before the first fetch, so the fetch callback finds them
		// non-null and only notifies them.
		adapter1 = new TypeListAdapter(getApplicationContext(), list, listview);
		listview.setAdapter(adapter1);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						ProductDetail.class);
				Bundle bundle = new Bundle();
				// getItem returns only the position, so the product id is taken by indexing the
				// shared list with the clicked position.
				bundle.putString("productid", list.get(arg2).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count overlay shows while a finger drags the list and is hidden 2 seconds
				// after any other scroll state. A hide scheduled earlier can still fire during a
				// later drag.
				if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 2000);
				} else {
					toast_num.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		adapter2 = new TypeListGridViewAdapter(getApplicationContext(), list,
				gridview);
		gridview.setAdapter(adapter2);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						ProductDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", list.get(arg2).getProductid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		gridview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							toast_num.setVisibility(View.GONE);
						}
					}, 3000);
				} else {
					toast_num.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The grid overlay is the first visible index plus 4. For example, first visible 0
				// with totalcount "37" shows "4/37". The list overlay is set instead in the list
				// adapter's getView.
				toast_num.setText((firstVisibleItem + 4) + "/" + totalcount);
			}
		});

		// The first fetch runs before onResume has loaded the filters, so it uses ord 1, page 1
		// and empty filter strings.
		getProduct();

		// The recognizer created here is cancelled and destroyed in onDestroy.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		yuyin = (ImageView) findViewById(R.id.yuyin);
		yuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the box fires the text watcher, so a page 1 fetch with an empty search
				// key runs before recognition starts.
				edit.setText(null);
				setParam();
				// The preference chooses between the recognizer dialog and headless listening, and
				// defaults to the dialog.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					iatDialog.setListener(recognizerDialogListener);
					iatDialog.show();
				} else {
					// The result code is kept in the ret field, and the start tip is shown only
					// when the code is SUCCESS.
					ret = mIat.startListening(recognizerListener);
					if (ret == ErrorCode.SUCCESS) {
						showTip(getString(R.string.text_begin));
					}
				}
			}
		});
	}

	/**
	 * The menu slides in from the right, and a swipe anywhere on the content can open it.
	 */
	private void initSidingMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setMode(SlidingMenu.RIGHT);
	}

	@SuppressLint("NewApi")
	private void initView() {
		edit=(EditText)findViewById(R.id.typelist_edittext);
		layout1 = (LinearLayout) findViewById(R.id.list_layout1);
		layout2 = (LinearLayout) findViewById(R.id.list_layout2);
		layout3 = (LinearLayout) findViewById(R.id.list_layout3);
		layout4 = (LinearLayout) findViewById(R.id.list_layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		imag1 = (ImageView) findViewById(R.id.list_image1);
		imag2 = (ImageView) findViewById(R.id.list_image2);
		imag3 = (ImageView) findViewById(R.id.list_image3);
		imag4 = (ImageView) findViewById(R.id.list_image4);
		text1 = (TextView) findViewById(R.id.list_text1);
		text2 = (TextView) findViewById(R.id.list_text2);
		text3 = (TextView) findViewById(R.id.list_text3);
		text4 = (TextView) findViewById(R.id.list_text4);
		screening = (TextView) findViewById(R.id.screening);
		screening.setOnClickListener(this);
		// Watches the search box; both typing and voice input reach it.
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Every change to the text, one character or one voice chunk, sets page to 1 and
				// sends its own request.
				page = 1;
				getProduct();
				
			}
		});
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onClick(View v) {
		// Set for every click, before the switch, so each tab and the filter label fetch from the
		// first page. The back button also sets it but then finishes.
		page = 1;
		switch (v.getId()) {
		case R.id.list_layout1: {
			// Each tab case highlights its own icon and text and greys the other three before
			// storing its ord value.
			imag1.setImageResource(R.drawable.cell);

			imag2.setImageResource(R.drawable.newproductnot);

			imag3.setImageResource(R.drawable.pricenot);
			imag4.setImageResource(R.drawable.hotnot);
			text1.setTextColor(getResources().getColor(R.color.text13));

			text2.setTextColor(getResources().getColor(R.color.gray1));
			text3.setTextColor(getResources().getColor(R.color.gray1));
			text4.setTextColor(getResources().getColor(R.color.gray1));
			// ordtype is left as it is, so a price direction chosen earlier is still sent with ord
			// 1.
			ord = 1;
			getProduct();
			break;
		}
		case R.id.type_list_back: {
			finish();
			break;
		}
		case R.id.screening: {
			// Opens or closes the panel and fetches with the current fields. Those change only on
			// resume or through the panel's ok and recover buttons.
			toggle();
			getProduct();
			break;
		}
		case R.id.list_layout2:
			imag1.setImageResource(R.drawable.cellnot);

			imag2.setImageResource(R.drawable.newproduct);

			imag3.setImageResource(R.drawable.pricenot);
			imag4.setImageResource(R.drawable.hotnot);
			text1.setTextColor(getResources().getColor(R.color.gray1));

			text2.setTextColor(getResources().getColor(R.color.text13));
			text3.setTextColor(getResources().getColor(R.color.gray1));
			text4.setTextColor(getResources().getColor(R.color.gray1));
			ord = 2;
			getProduct();
			break;
		case R.id.list_layout3: {
			imag1.setImageResource(R.drawable.cellnot);

			imag2.setImageResource(R.drawable.newproductnot);

			// each tap flips the price sort direction
			if (count % 2 == 0) {
				imag3.setImageResource(R.drawable.priceup);
				ordtype = "1";
				getProduct();
			} else {
				imag3.setImageResource(R.drawable.pricedown);
				ordtype = "2";
				getProduct();
			}
			// count rises only after the branch is chosen. Starting from 1, the first tap sends
			// ordtype "2" with the down icon, the second sends "1" with the up icon, and so on.
			count++;
			imag4.setImageResource(R.drawable.hotnot);
			text1.setTextColor(getResources().getColor(R.color.gray1));

			text2.setTextColor(getResources().getColor(R.color.gray1));
			text3.setTextColor(getResources().getColor(R.color.text13));
			text4.setTextColor(getResources().getColor(R.color.gray1));
			// The fetch after this line sends ord 3 together with the ordtype chosen above.
			ord = 3;
			getProduct();
			break;
		}

		
		case R.id.list_layout4: {
			imag1.setImageResource(R.drawable.cellnot);

			imag2.setImageResource(R.drawable.newproductnot);

			imag3.setImageResource(R.drawable.pricenot);
			imag4.setImageResource(R.drawable.hot);
			text1.setTextColor(getResources().getColor(R.color.gray1));

			text2.setTextColor(getResources().getColor(R.color.gray1));
			text3.setTextColor(getResources().getColor(R.color.gray1));
			text4.setTextColor(getResources().getColor(R.color.text13));
			ord = 4;
			getProduct();
			break;
		}
		default:
			break;
		}

	}

	@SuppressLint("UseValueOf")
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(TypeList.this);
		FlowerCollector.onPageStart("IatDemo");
		// Reloads fee, province and brand from the shared preferences each time the activity comes
		// to the front, so choices made while it was hidden take effect here. No fetch is started
		// here.
		minfee = Preferences.getInstance(getApplicationContext()).getMinFee();
		maxfee = Preferences.getInstance(getApplicationContext()).getMaxFee();
		startprovinceid = Preferences.getInstance(getApplicationContext())
				.getProvinceid();
		brandid = Preferences.getInstance(getApplicationContext()).getBrandId();
		Screening.address
				.setText(Preferences.getInstance(getApplicationContext())
						.getProvinceName());
		Screening.brand.setText(Preferences.getInstance(getApplicationContext()).getBrandName());
		Screening.price.setText(minfee + "-" + maxfee);
		// With an empty max fee the label would read "-" or "min-"; it is replaced by the all
		// label, and an empty province is handled the same way.
		if (Preferences.getInstance(getApplicationContext()).getMaxFee()
				.equals("")) {
			Screening.price.setText("全部");
		}
		if (Preferences.getInstance(getApplicationContext()).getProvinceid()
				.equals("")) {
			Screening.address.setText("全部");
		}
		// Only the self-run flag is refreshed from Screening here. The delivery-fee flag is read
		// only when ok is pressed.
		isselfproshow = Screening.isselfproshow;
		// The ok and recover listeners are set again on every resume. Ok sends the toggles' state
		// and the chosen brand.
		Screening.ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isselfproshow = Screening.isselfproshow;
				isdeliveryfeefree = Screening.isdeliveryfeefree;
				brandid = Preferences.getInstance(getApplicationContext()).getBrandId();
				page = 1;
				toggle();
				getProduct();

			}
		});
		// Recover clears the province, fee and brand preferences and the fields read from them.
		Screening.recover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Screening.price.setText("全部");
				Screening.address.setText("全部");
				Preferences.getInstance(getApplicationContext()).setProvinceid(
						"");
				Preferences.getInstance(getApplicationContext()).setMinFee("");
				Preferences.getInstance(getApplicationContext()).setMaxFee("");
				Preferences.getInstance(getApplicationContext()).setBrandName("全部");
				Preferences.getInstance(getApplicationContext()).setBrandId("");
				Screening.brand.setText("全部");
				// A chained assignment empties five filter fields at once, matching the
				// preferences cleared above.
				minfee = maxfee = startprovinceid = isdeliveryfeefree = brandid = "";
				page = 1;
				Screening.togglebutton.toggleOff();
				Screening.togglebutton2.toggleOff();
				// After recover the flag is sent as "0", whereas before any filter use it is sent
				// as an empty string.
				isselfproshow = "0";
				toggle();
				getProduct();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared filter preferences and Screening's static labels, so the next instance
		// of this screen starts unfiltered.
		Preferences.getInstance(getApplicationContext()).setMinFee("");
		Preferences.getInstance(getApplicationContext()).setMaxFee("");
		Preferences.getInstance(getApplicationContext()).setProvinceid("");
		Preferences.getInstance(getApplicationContext()).setProvinceName("全部");
		Preferences.getInstance(getApplicationContext()).setBrandName("全部");
		Preferences.getInstance(getApplicationContext()).setBrandId("");
		Screening.price.setText("全部");
		Screening.address.setText("全部");
		Screening.brand.setText("全部");
		// The recognizer is cancelled before it is destroyed, so any session still listening is
		// stopped first.
		mIat.cancel();
		mIat.destroy();
	}

	/**
	 * List-mode adapter. It keeps a reference to the activity's list and shows whatever that list
	 * holds when notified.
	 */
	class TypeListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private ArrayList<ProductListBean> listItems;
		private ListView listview;

		class ListItemView {
			public ImageView logo;
			public TextView old_price;
			public TextView sale_count;
			public TextView commonrate;
			public TextView productname;
			public TextView sale_fee;
			public TextView typelist_isselfpro;
		}

		public TypeListAdapter(Context cnt, ArrayList<ProductListBean> listItems,
				ListView listview) {
			this.context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		/**
		 * Returns the position boxed as an Integer, not the bean. Callers read beans straight from
		 * the list.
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
			
			ListItemView listItemView = null;
			// View holder pattern: a new row is inflated once and its child views stored in the
			// tag; a recycled row gets them back from the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.typelist_list_item, null);
				listItemView = new ListItemView();
				listItemView.old_price = (TextView) convertView
						.findViewById(R.id.typelist_old_price);
				listItemView.logo = (ImageView) convertView
						.findViewById(R.id.typelist_image);
				listItemView.sale_count = (TextView) convertView
						.findViewById(R.id.typelist_count);
				listItemView.commonrate = (TextView) convertView
						.findViewById(R.id.typelist_commentrate);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.typelist_productname);
				listItemView.sale_fee = (TextView) convertView
						.findViewById(R.id.typelist_sale_fee);
				listItemView.typelist_isselfpro = (TextView) convertView
						.findViewById(R.id.typelist_isselfpro);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();

			}
			// The overlay shows the position of the row last bound, counting from 1. For example,
			// binding index 9 with totalcount "37" shows "10/37".
			toast_num.setText((position+1) + "/" + totalcount);
			ProductListBean bean = listItems.get(position);
			L.d(bean.getProductid());
			listItemView.old_price.setText("￥" + bean.getMarket_fee());
			// setFlags puts strike-through on the market price and replaces the other flags the
			// paint held.
			listItemView.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			ImageLoader.getInstance().displayImage(bean.getLogo(), listItemView.logo);
			listItemView.sale_count.setText("销量:" + bean.getSalecount());
			listItemView.commonrate.setText("好评度: " + bean.getCommentrate() + "("
					+ bean.getCommentcount() + "人)");
			listItemView.sale_fee.setText("￥" + bean.getSale_fee());
			listItemView.productname.setText(bean.getProductname());
			// getIsselfpro() must not be null. Only "1" shows the badge; any other value hides it,
			// which also resets a recycled row that showed it.
			if(bean.getIsselfpro().equals("1")){
				listItemView.typelist_isselfpro.setText("自营");
				listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
			}else{
				listItemView.typelist_isselfpro.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Grid-mode adapter over the same list, built like the list adapter but with its own item
	 * layout and fields.
	 */
	class TypeListGridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private ArrayList<ProductListBean> listItems;
		private GridView gridview;

		class ListItemView {
			public TextView old_price;
			public TextView fee;
			public TextView count;
			public ImageView logo;
			public TextView productname;
			public TextView typelist_isselfpro;
		}

		public TypeListGridViewAdapter(Context cnt,
				ArrayList<ProductListBean> listItems, GridView gridview) {
			this.context = cnt;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.typelist_gridview_item, null);
				listItemView = new ListItemView();
				listItemView.old_price = (TextView) convertView
						.findViewById(R.id.typelist_old_price);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.typelist_productname);
				listItemView.logo = (ImageView) convertView
						.findViewById(R.id.typelist_logo);
				listItemView.fee = (TextView) convertView
						.findViewById(R.id.typelist_fee);
				listItemView.count = (TextView) convertView
						.findViewById(R.id.hot_sells);
				listItemView.typelist_isselfpro = (TextView) convertView
						.findViewById(R.id.typelist_isselfpro);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();

			}
			ProductListBean bean = listItems.get(position);
			listItemView.old_price.setText("￥" + bean.getMarket_fee());
			listItemView.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			listItemView.productname.setText(bean.getProductname());
			ImageLoader.getInstance().displayImage(bean.getLogo(),
					listItemView.logo);
			listItemView.fee.setText(bean.getSale_fee());
			listItemView.count.setText("销量:" + bean.getSalecount() + "件");
			// Same badge rule as the list adapter: only "1" shows it.
			if(bean.getIsselfpro().equals("1")){
				listItemView.typelist_isselfpro.setText("自营");
				listItemView.typelist_isselfpro.setVisibility(View.VISIBLE);
			}else{
				listItemView.typelist_isselfpro.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@SuppressLint("DefaultLocale")
	void getProduct() {
		String method = "GetProduct";
		StringBuffer paramBuf = new StringBuffer();
		// The query starts with "&" and every value except the search key is appended raw. A type
		// id missing from the bundle makes getString return null, and concatenation sends the text
		// "null".
		paramBuf.append("&").append(
				("typeid1=" + getIntent().getExtras().getString("typeid1")));
		paramBuf.append("&").append(
				("typeid2=" + getIntent().getExtras().getString("typeid2")));
		paramBuf.append("&").append(
				("typeid3=" + getIntent().getExtras().getString("typeid3")));
		paramBuf.append("&").append(("startprovinceid=" + startprovinceid));
		paramBuf.append("&").append(("minfee=" + minfee));
		paramBuf.append("&").append(("maxfee=" + maxfee));
		paramBuf.append("&").append(("ord=" + ord));
		paramBuf.append("&").append(("ordtype=" + ordtype));
		// Only the search text is URI-encoded; for example, a space becomes "%20".
		paramBuf.append("&").append(("searchkey=" + Uri.encode(edit.getText().toString())));
		paramBuf.append("&").append(("page=" + page));
		paramBuf.append("&").append(("isselfproshow=" + isselfproshow));
		paramBuf.append("&").append(("isdeliveryfeefree=" + isdeliveryfeefree));
		paramBuf.append("&").append(("brandid=" + brandid));

		String param = paramBuf.toString();
		// The page is captured now because page can change before the reply arrives. For example,
		// a footer pull sends 2 and that reply appends, even if a later action has reset page to
		// 1.
		final int requestPage = page;

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							Log.i("typeList", jsonObject.toString());
							String status = jsonObject.getString("status");
							// Only status "0" updates the list. Any other status is logged and
							// leaves the list and hasNext as they were.
							if ("0".equals(status)) {

								totalcount = jsonObject.getString("totalcount");
								// Only the reply to a page 1 request clears the list, so a caller
								// that wants a fresh result set must set page to 1 first. Both
								// adapters wrap this same list, so one change shows in both views.
								if (requestPage == 1) {
									list.clear();
								}	
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									// getString throws if a key is missing. Items already added
									// stay in the list, and the catch below shows a toast.
									list.add(new ProductListBean(object
											.getString("productid"), object
											.getString("productname"), object
											.getString("logo"), object
											.getString("market_fee"), object
											.getString("sale_fee"), object
											.getString("salecount"), object
											.getString("commentrate"), object
											.getString("commentcount"), object.getString("isselfpro")));
								}

								// hasNext is read after the items, so a reply that fails while
								// building items keeps the old value.
								hasNext = jsonObject.getString("hasNext");
								if (adapter1 != null)
									adapter1.notifyDataSetChanged();
								if (adapter2 != null)
									adapter2.notifyDataSetChanged();
								// What 0 does is decided in the handler. In the flow shown,
								// onCreate sets both adapters, so its rebuild branch does nothing.
								handler.sendEmptyMessage(0);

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
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the visible refresh view acts. After a 1 second delay it fetches the next page when
		// hasNext is "1", for example page 1 to 2 with the reply appended. The footer is completed
		// either way.
		if (mPullToRefreshView.getVisibility() == View.VISIBLE) {
			mPullToRefreshView.postDelayed(new Runnable() {
				public void run() {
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Both views get the delayed runnable. Each sets page to 1 before fetching, so the reply
		// clears and refills the list, and the header is completed, first with a text label and
		// then without.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				page = 1;
				getProduct();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		mPullToRefreshView2.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView2.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				page = 1;
				getProduct();
				mPullToRefreshView2.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Created during field initialization on the main thread, so its messages are handled on the
	 * main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Rebuilds both adapters and reattaches the same click and scroll listeners as
				// onCreate. This happens only when at least one adapter is null.
				if (adapter1 == null || adapter2 == null) {
					adapter1 = new TypeListAdapter(getApplicationContext(),
							list, listview);
					listview.setAdapter(adapter1);
					listview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(getApplicationContext(),
									ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(arg2)
									.getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					listview.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
								new Handler()
										.postDelayed(
												new Runnable() {
													public void run() {
														toast_num
																.setVisibility(View.GONE);
													}
												}, 2000);
							} else {
								toast_num.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}
					});
					adapter2 = new TypeListGridViewAdapter(
							getApplicationContext(), list, gridview);
					gridview.setAdapter(adapter2);
					gridview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(getApplicationContext(),
									ProductDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("productid", list.get(arg2)
									.getProductid());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					gridview.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
								new Handler()
										.postDelayed(
												new Runnable() {
													public void run() {
														toast_num
																.setVisibility(View.GONE);
													}
												}, 3000);
							} else {
								toast_num.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Same overlay rule as in onCreate: first visible index plus 4 over
							// totalcount.
							toast_num.setText((firstVisibleItem + 4) + "/"
									+ totalcount);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reuses the one Toast made in onCreate, so a quick second tip replaces the text rather than
	 * stacking.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	public void setParam() {
		// Clears the parameters set before, so each session starts from only the values set below.
		mIat.setParameter(SpeechConstant.PARAMS, null);


		// "en_us" selects English. Any other value, "mandarin" by default, selects Chinese with
		// that value as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// The front and end silence limits and the punctuation setting are read from preferences
		// as strings, with defaults "4000", "1000" and "1".
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// Sets the recognizer's audio file path under external storage.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}

	@Override
	protected void onPause() {
		// Ends the page timing started in onResume under the same page name, before the superclass
		// pause.
		FlowerCollector.onPageEnd("IatDemo");
		FlowerCollector.onPause(TypeList.this);
		super.onPause();
	}

	/**
	 * Last code returned by startListening. It is written only in the voice button's headless
	 * branch.
	 */
	int ret = 0;

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Dialog results are parsed, the ideographic full stop is stripped, and the text is
			// appended with the cursor moved to the end. Each append fires the text watcher and so
			// starts a page 1 fetch.
			String text = JsonParser.parseIatResult(results.getResultString());
			text = text.replaceAll("。", "");
			edit.append(text);
			edit.setSelection(edit.length());
		}

		public void onError(SpeechError error) {

		}

	};

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Headless results are appended without stripping the full stop, and they also fire
			// the text watcher.
			String text = JsonParser.parseIatResult(results.getResultString());
			edit.append(text);
			edit.setSelection(edit.length());
		}

		@Override
		public void onVolumeChanged(int volume) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * Passed to both the recognizer and the dialog; it only logs the init result code.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
		}
	};
}
