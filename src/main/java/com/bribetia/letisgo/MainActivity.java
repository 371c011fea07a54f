/*
 * Hosts the app's five-tab bottom bar and fetches the shopping cart count shown on its badge.
 * onCreate runs prepareIntent, setupIntent and prepareView in that order: the intents must exist
 * before the tab specs are built, and the bar views must be looked up before the optional "flag"
 * extra picks a starting tab and highlights it. Later switching goes through onClick, which resets
 * every tab to its plain look and then highlights the tapped one. The tab host and badge views are
 * static, so the network callback and other classes can reach them.
 */
package com.bribetia.letisgo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.home.HomeActivity;
import com.bribetia.letisgo.mine.MineActivity;
import com.bribetia.letisgo.shoppingcart.ShoppingCartActivity;
import com.bribetia.letisgo.store.StoreActivity;
import com.bribetia.letisgo.type.TypeActivity;
import com.mobclick.android.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 整个应用的主界面
 */
public class MainActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Assigned only in setupIntent; until onCreate has reached that call it is null, and the
	 * static setCurrentTabByTag below relies on it.
	 */
	public static TabHost mTabHost;
	public static String TAB_TAG_HOME = "home";
	public static String TAB_TAG_TYPE = "type";
	public static String TAB_TAG_SHOPPINGCART = "shoppingcart";
	public static String TAB_TAG_INTEGRAL = "integral";
	public static String TAB_TAG_MINE = "mine";

	private LinearLayout tab1, tab2, tab4, tab5;
	public static FrameLayout tab3;
	private ImageView image1, image2, image3, image4, image5;
	/**
	 * The badge count text and its container are looked up in onCreate and updated from the
	 * getCartProduct callback.
	 */
	public static TextView num;
	public static FrameLayout tabbar_num;

	Intent intent1, intent2, intent3, intent4, intent5;
	/**
	 * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
	 * the hint.
	 */
	private long mExitTime; // 点击back 两次退出
	int mCurTabId = R.id.tab_1; // 上次获得焦点的按钮id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// These must be found before getCartProduct runs, because its callback writes straight
		// into them.
		num = (TextView) findViewById(R.id.num);
		tabbar_num = (FrameLayout) findViewById(R.id.tabbar_num);

		// A null user id means no one is logged in, so no cart request is made and the badge stays
		// hidden.
		if (Preferences.getInstance(getApplicationContext()).getUserid() != null) {

			getCartProduct();

		} else {
			tabbar_num.setVisibility(View.GONE);
		}

		// prepareIntent fills intent1 to intent5 for setupIntent, and prepareView fills the tab
		// and image fields that the flag branches below change.
		prepareIntent();
		setupIntent();
		prepareView();
		// 通过flag值进入指定的tab页
		if (getIntent().getExtras() != null) {
			// Bundle.getInt gives 0 when "flag" is absent, which becomes "0" and matches no
			// branch. The home tab then stays current because it was added first, and the bar
			// keeps its layout look. For example, flag 3 becomes "3" and opens the shopping cart
			// tab.
			String flag0 = getIntent().getExtras().getInt("flag") + "";
			if (flag0.equals("4")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_INTEGRAL);
				image4.setImageResource(R.drawable.icon_tabbar_sj_selected);
				tab4.setBackgroundResource(R.drawable.tabbar_selected);
				tab1.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab2.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab3.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab5.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				image1.setImageResource(R.drawable.home);
				image2.setImageResource(R.drawable.fenlei);
				image3.setImageResource(R.drawable.shoppingcart);
				image5.setImageResource(R.drawable.mine);
			} else if (flag0.equals("1")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				image1.setImageResource(R.drawable.homeselect);
				tab1.setBackgroundResource(R.drawable.tabbar_selected);
				tab2.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab3.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab4.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab5.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				image2.setImageResource(R.drawable.fenlei);
				image3.setImageResource(R.drawable.shoppingcart);
				image4.setImageResource(R.drawable.icon_tabbar_sj);
				image5.setImageResource(R.drawable.mine);
			} else if (flag0.equals("2")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_TYPE);
				image2.setImageResource(R.drawable.fenleiselect);
				tab2.setBackgroundResource(R.drawable.tabbar_selected);
				tab1.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab3.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab4.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab5.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				image1.setImageResource(R.drawable.home);
				image3.setImageResource(R.drawable.shoppingcart);
				image4.setImageResource(R.drawable.icon_tabbar_sj);
				image5.setImageResource(R.drawable.mine);
			} else if (flag0.equals("3")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_SHOPPINGCART);
				image3.setImageResource(R.drawable.shoppingcartselect);
				tab3.setBackgroundResource(R.drawable.tabbar_selected);
				tab1.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab2.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab4.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab5.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				image1.setImageResource(R.drawable.home);
				image2.setImageResource(R.drawable.fenlei);
				image4.setImageResource(R.drawable.icon_tabbar_sj);
				image5.setImageResource(R.drawable.mine);
			} else if (flag0.equals("5")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_MINE);
				image5.setImageResource(R.drawable.mineselect);
				tab5.setBackgroundResource(R.drawable.tabbar_selected);
				tab1.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab2.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab4.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				tab3.setBackgroundColor(getResources().getColor(
						R.color.bottom));
				image1.setImageResource(R.drawable.home);
				image2.setImageResource(R.drawable.fenlei);
				image4.setImageResource(R.drawable.icon_tabbar_sj);
				image3.setImageResource(R.drawable.shoppingcart);
			}
		}

	}

	private void prepareIntent() {
		// CLEAR_TOP is set on each tab's intent, so reopening a tab's activity clears anything
		// stacked above it instead of adding a new copy.
		intent1 = new Intent(this, HomeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent2 = new Intent(this, TypeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent3 = new Intent(this, ShoppingCartActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent4 = new Intent(this, StoreActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent5 = new Intent(this, MineActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private void setupIntent() {
		// mTabHost must be assigned here before any buildTabSpec call, since buildTabSpec reads
		// it. The insertion order sets each tab's index, with home at index 0.
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.home,
				R.drawable.home, intent1));

		mTabHost.addTab(buildTabSpec(TAB_TAG_TYPE, R.string.type,
				R.drawable.fenlei, intent2));

		mTabHost.addTab(buildTabSpec(TAB_TAG_SHOPPINGCART,
				R.string.shoppingcart, R.drawable.shoppingcart, intent3));

		mTabHost.addTab(buildTabSpec(TAB_TAG_INTEGRAL, R.string.integral,
				R.drawable.icon_tabbar_sj, intent4));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MINE, R.string.mine,
				R.drawable.mine, intent5));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Each tab's content is its activity intent, and the indicator uses the label string and
		// icon drawable.
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public static void setCurrentTabByTag(String tab) {
		// Only the content is switched; the bottom bar's images and backgrounds are left as they
		// were.
		mTabHost.setCurrentTabByTag(tab);
	}

	private void prepareView() {
		tab1 = (LinearLayout) findViewById(R.id.tab_1);
		tab2 = (LinearLayout) findViewById(R.id.tab_2);
		tab3 = (FrameLayout) findViewById(R.id.tab_3);
		tab4 = (LinearLayout) findViewById(R.id.tab_4);
		tab5 = (LinearLayout) findViewById(R.id.tab_5);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);

		image1 = (ImageView) findViewById(R.id.tab_1_img);
		image2 = (ImageView) findViewById(R.id.tab_2_img);
		image3 = (ImageView) findViewById(R.id.tab_3_img);
		image4 = (ImageView) findViewById(R.id.tab_4_img);
		image5 = (ImageView) findViewById(R.id.tab_5_img);
	}

	@Override
	public void onClick(View v) {
		// tag改成shoppingcart
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("flag") == 3) {
			// When launched with flag 3, the previous tab is taken to be the cart tab, whatever
			// mCurTabId held before.
			mCurTabId = R.id.tab_3;
		}
		// All five tabs are reset first so that, after the switch below, only the tapped tab looks
		// selected.
		tab1.setBackgroundColor(getResources().getColor(
				R.color.bottom));
		tab2.setBackgroundColor(getResources().getColor(
				R.color.bottom));
		tab3.setBackgroundColor(getResources().getColor(
				R.color.bottom));
		tab4.setBackgroundColor(getResources().getColor(
				R.color.bottom));
		tab5.setBackgroundColor(getResources().getColor(
				R.color.bottom));
		image1.setImageResource(R.drawable.home);
		image2.setImageResource(R.drawable.fenlei);
		image3.setImageResource(R.drawable.shoppingcart);
		image4.setImageResource(R.drawable.icon_tabbar_sj);
		image5.setImageResource(R.drawable.mine);
		final int id = v.getId();

		if (mCurTabId < id) {
			// 向右
		} else {
			// 向左
		}
		switch (id) {
		case R.id.tab_1:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			image1.setImageResource(R.drawable.homeselect);
			tab1.setBackgroundResource(R.drawable.tabbar_selected);

			break;
		case R.id.tab_2:
			image2.setImageResource(R.drawable.fenleiselect);
			tab2.setBackgroundResource(R.drawable.tabbar_selected);

			mTabHost.setCurrentTabByTag(TAB_TAG_TYPE);

			break;
		case R.id.tab_3:
			mTabHost.setCurrentTabByTag(TAB_TAG_SHOPPINGCART);
			image3.setImageResource(R.drawable.shoppingcartselect);
			tab3.setBackgroundResource(R.drawable.tabbar_selected);

			break;
		case R.id.tab_4:

			mTabHost.setCurrentTabByTag(TAB_TAG_INTEGRAL);
			image4.setImageResource(R.drawable.icon_tabbar_sj_selected);
			tab4.setBackgroundResource(R.drawable.tabbar_selected);

			break;
		case R.id.tab_5:

			mTabHost.setCurrentTabByTag(TAB_TAG_MINE);
			image5.setImageResource(R.drawable.mineselect);
			tab5.setBackgroundResource(R.drawable.tabbar_selected);

			break;
		}

		// The tapped id becomes the previous tab for the next click's comparison.
		mCurTabId = id;

	}

	/**
	 * 再按一次退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Only the first ACTION_DOWN of a press counts; key repeats and ACTION_UP do not
			// trigger the exit check.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				openQiutDialog();
			}
			// Every back event, down or up, is consumed here, so the default back handling never
			// finishes the activity; only openQiutDialog does.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	private void openQiutDialog() {
		// Example: a press at time t shows the toast and stores t; a second press at t+1500 gives
		// 1500, which is not over 2000, so the activity finishes. A second press at t+2500 shows
		// the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();

		} else {
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session opened here is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 购物车商品数量
	void getCartProduct() {
		String method = "GetCartProduct";
		StringBuffer paramBuf = new StringBuffer();
		// The parameter string is "&userid=" followed by the stored id, for example "&userid=42"
		// for a stored id of 42.
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(
								getApplicationContext()).getUserid());
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							// The response must be a JSON object with a "result" array; a missing
							// key or malformed body throws and falls into the catch.
							JSONObject jo = new JSONObject(obj.toString());
							JSONArray jsonArray = jo.getJSONArray("result");
							// The badge shows the number of entries in "result", not a sum of item
							// quantities. An empty array hides the badge; any other length shows
							// it.
							num.setText("" + jsonArray.length());
							if (jsonArray.length() == 0) {
								tabbar_num.setVisibility(View.GONE);
							} else {
								tabbar_num.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							// On a parse failure the error is only logged, and the badge keeps its
							// previous text and visibility.
							Logs.p(e);
						}
					}
				});
	}

}
