/*
 * Lists the brands of one type from the GetBrandList service, page by page, with pull-down to
 * reload and pull-up to load more, and saves the tapped brand to Preferences. getBrandList builds
 * the query from the type and the current page. Its callback appends each BrandID/BrandName row to
 * brandbeanList and to the adapter's name list in the same order. A tap stores that brand's id and
 * name, sets RESULT_OK and finishes, which also closes BrandTypeOneActivity when that screen
 * started this one.
 */
package com.bribetia.letisgo.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.model.BrandTwoBean;
import com.bribetia.letisgo.ui.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌分类二
 * 
 *
 */
public class BrandTypeTwoActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Parallel to list: index i of each describes the same row, which the click handler relies on.
	 */
	private List<BrandTwoBean> brandbeanList = new ArrayList<BrandTwoBean>();
	private List<String> list = new ArrayList<String>();
	private ListView listview; 
	private ArrayAdapter adapter;
	private LinearLayout back;
	PullToRefreshView mPullToRefreshView;
	YouOGouApplication application;

	int page = 1;
	/**
	 * Empty until a reply arrives; a pull-up only advances the page when this equals "1".
	 */
	private String hasNext = ""; // 是否有下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_type);

		back = (LinearLayout) findViewById(R.id.city_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		application = (YouOGouApplication) getApplication();

		listview = (ListView) findViewById(R.id.brand_listview);
		adapter = new ArrayAdapter(getApplicationContext(), R.layout.arrayadapter_item, R.id.type_item, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The choice is passed through Preferences rather than through the result Intent,
				// which carries no extras.
				Preferences.getInstance(getApplicationContext()).setBrandId(brandbeanList.get(position).getBrandID());
				Preferences.getInstance(getApplicationContext()).setBrandName(brandbeanList.get(position).getBrandName());
			
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		getBrandList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取品牌列表
	void getBrandList() {
		String method = "GetBrandList";
		StringBuffer paramBuf = new StringBuffer();
		// The type is the "TypeID" extra that BrandTypeOneActivity sends, else YouOGouApplication.getTypeID().
		paramBuf.append("&").append("TypeID=" + (getIntent().hasExtra("TypeID")
				? getIntent().getStringExtra("TypeID") : YouOGouApplication.getTypeID()));
		// For example, with TypeID "5" on page 2 the param is "&TypeID=5&page=2".
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();

		// A first page replaces the current rows; later pages are appended by the callback.
		if (page == 1) {
			brandbeanList.clear();
			list.clear();
		}
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Only status "0" adds rows and updates hasNext; other statuses are logged and
					// leave the list unchanged, while parse errors or missing keys such as Logo or
					// IsOpen fall to the catch and show a toast.
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject result_Obj = jsonArray.getJSONObject(i);
							brandbeanList.add(new BrandTwoBean(result_Obj.getString("BrandID"),
									result_Obj.getString("BrandName"), result_Obj.getString("Ord"), result_Obj.getString("Logo"), result_Obj.getString("IsOpen")));
							list.add(result_Obj.getString("BrandName"));
						}
						// The adapter wraps list itself, so notifying it is enough to show the
						// appended names.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						hasNext = jsonObject.getString("hasNext");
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
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When the last reply had no further page, the spinner is closed without sending a
				// request.
				if (hasNext.equals("1")) {
					page++;

					getBrandList();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000); // 1秒后视图恢复正常
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + "01-23 12:01");

				// Resetting to 1 makes getBrandList clear both lists before it asks for the first
				// page again.
				page = 1;

				getBrandList();

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000); // 1秒后视图恢复正常
	}
}
