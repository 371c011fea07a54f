/*
 * Shows a product's comments with a total count, good, mid and bad counts and rates, and three
 * bars sized by rate, filtered by a tab the user picks. onCreate binds the views through initView
 * and then calls getComment. getComment sends the product id from the intent extras, the current
 * type filter and page 1. Its callback rebuilds the list adapter, fills the counts and rate
 * labels, and sets each bar's width from its percentage. The type field is the state the calls
 * share: onClick sets it, highlights the chosen tab and calls getComment again, so each tap
 * replaces the list with a fresh first page.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.EntityUtils;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.CommentBean;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 * 
 */
public class CommentList extends Activity implements View.OnClickListener {

	private ListView listview;
	private ArrayList<CommentBean> list;
	TextView title;
	private LinearLayout layout1, layout2, layout3, layout4;

	private TextView text1, text2, text3, text4;
	private TextView count1, count2, count3, count4;
	private TextView rate, good, mid, bad;
	private TextView goodBar, midBar, badBar;
	
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment_list);
		// 返回
		findViewById(R.id.comment_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});

		title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.comment_listview);
		// Must come before getComment, because the response callback writes into the count, rate
		// and bar views bound here.
		initView();
		
		getComment();
	}
	
	/**
	 * Binds the four filter tabs, the count, rate and bar views, and makes this activity the click
	 * listener for the tabs.
	 */
	private void initView(){
		layout1 = (LinearLayout) findViewById(R.id.comment_layout1);
		layout2 = (LinearLayout) findViewById(R.id.comment_layout2);
		layout3 = (LinearLayout) findViewById(R.id.comment_layout3);
		layout4 = (LinearLayout) findViewById(R.id.comment_layout4);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		
		rate = (TextView) findViewById(R.id.comment_rate);
		text = (TextView) findViewById(R.id.comment_text);		

		text1 = (TextView) findViewById(R.id.comment_text1);
		text2 = (TextView) findViewById(R.id.comment_text2);
		text3 = (TextView) findViewById(R.id.comment_text3);
		text4 = (TextView) findViewById(R.id.comment_text4);		

		count1 = (TextView) findViewById(R.id.comment_count1);
		count2 = (TextView) findViewById(R.id.comment_count2);
		count3 = (TextView) findViewById(R.id.comment_count3);
		count4 = (TextView) findViewById(R.id.comment_count4);		

		good = (TextView) findViewById(R.id.comment_goorate);
		mid = (TextView) findViewById(R.id.comment_midrate);
		bad = (TextView) findViewById(R.id.comment_badrate);		

		goodBar = (TextView) findViewById(R.id.comment_1);
		midBar = (TextView) findViewById(R.id.comment_2);
		badBar = (TextView) findViewById(R.id.comment_3);
	}

	/**
	 * Sent as the type parameter on every request; it starts empty and only onClick changes it.
	 */
	String type = "";

	void getComment() {
		String method = "GetComment";
		StringBuffer paramBuf = new StringBuffer();
		// The caller must start this activity with extras, or getExtras() returns null and this
		// throws outside any catch; a missing "productid" key is sent as the text "null".
		paramBuf.append("&").append("productid="+getIntent().getExtras().getString("productid"));
		paramBuf.append("&").append("type="+type);
		// Parameters come out as, e.g., "&productid=42&type=1&page=1"; only the first page is ever
		// requested.
		paramBuf.append("&").append("page=1");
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
								// A new list per response, so switching tabs never mixes comments
								// from two filters.
								list = new ArrayList<CommentBean>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj1 = jsonArray
											.getJSONObject(i);
									list.add(new CommentBean(obj1
											.getString("commentuser"), obj1
											.getString("commentcontent"), obj1
											.getString("commentlevel"), obj1
											.getString("commenttime")));
								}
								CommentAdapter adapter = new CommentAdapter(
										getApplicationContext(), list,
										listview);
								listview.setAdapter(adapter);
												
								// A missing count or rate key throws into the catch after the list
								// is already shown, leaving the summary views partly updated.
								count1.setText("("+jsonObject.getString("totalcount")+")");
								count2.setText("("+jsonObject.getString("goodcount")+")");
								count3.setText("("+jsonObject.getString("midcount")+")");
								count4.setText("("+jsonObject.getString("badcount")+")");
								
								good.setText(jsonObject.getString("goodrate"));
								mid.setText(jsonObject.getString("midrate"));
								bad.setText(jsonObject.getString("badrate"));		
								
								// The headline rate label shows the same goodrate value as the
								// good label.
								rate.setText(jsonObject.getString("goodrate"));
								
								// 按百分比设置条形宽度
								String str = jsonObject.getString("goodrate");
								// The text before "%" is parsed and scaled so that 100% equals
								// EntityUtils.dip2px(context, 100); e.g. if that returns 200,
								// "85.5%" gives (int)(85.5 * 200 / 100) = 171. A rate with no "%"
								// makes substring(0, -1) throw, which the catch logs.
								int goodWidth = (int) (Float.valueOf(str.substring(0, str.indexOf("%"))) * EntityUtils.dip2px(getApplicationContext(), 100) / 100f);
								ViewGroup.LayoutParams lp = goodBar.getLayoutParams();
								lp.width = goodWidth;
								goodBar.setLayoutParams(lp);
								
								String str1 = jsonObject.getString("midrate");
								// Same scaling as the good bar, applied to midrate.
								int midWidth = (int) (Float.valueOf(str1.substring(0, str1.indexOf("%"))) * EntityUtils.dip2px(getApplicationContext(), 100) / 100f);
								ViewGroup.LayoutParams lp1 = midBar.getLayoutParams();
								lp1.width = midWidth;
								midBar.setLayoutParams(lp1);
								
								String str2 = jsonObject.getString("badrate");
								// Same scaling again, applied to badrate.
								int badWidth = (int) (Float.valueOf(str2.substring(0, str2.indexOf("%"))) * EntityUtils.dip2px(getApplicationContext(), 100) / 100f);
								ViewGroup.LayoutParams lp2 = badBar.getLayoutParams();
								lp2.width = badWidth;
								badBar.setLayoutParams(lp2);
							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							// Failures are only logged; no message is shown and the views keep
							// their earlier values.
							Logs.p(e);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its own type, turns its label red and the other three black, then reloads;
		// the first tab sends an empty type and tabs two to four send "1", "2" and "3".
		switch (v.getId()) {
		case R.id.comment_layout1:
			type = "";
			text1.setTextColor(this.getResources().getColor(R.color.red));
			text2.setTextColor(this.getResources().getColor(R.color.black));
			text3.setTextColor(this.getResources().getColor(R.color.black));
			text4.setTextColor(this.getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout2:
			type = "1";
			text2.setTextColor(this.getResources().getColor(R.color.red));
			text1.setTextColor(this.getResources().getColor(R.color.black));
			text3.setTextColor(this.getResources().getColor(R.color.black));
			text4.setTextColor(this.getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout3:
			type = "2";
			text3.setTextColor(this.getResources().getColor(R.color.red));
			text2.setTextColor(this.getResources().getColor(R.color.black));
			text1.setTextColor(this.getResources().getColor(R.color.black));
			text4.setTextColor(this.getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout4:
			type = "3";
			text4.setTextColor(this.getResources().getColor(R.color.red));
			text2.setTextColor(this.getResources().getColor(R.color.black));
			text3.setTextColor(this.getResources().getColor(R.color.black));
			text1.setTextColor(this.getResources().getColor(R.color.black));
			getComment();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	/**
	 * Reports resume to MobclickAgent; it pairs with the onPause call below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * listview Adapter
	 * 
	 */
	class CommentAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private ArrayList<CommentBean> listItems;
		private ListView listview;
		private Context context;

		public CommentAdapter(Context cnt, ArrayList<CommentBean> listItems,
				ListView listview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}

		public int getCount() {
			// Gives 0 rows for a null list instead of throwing.
			return listItems == null ? 0 : listItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;

			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.comment_item, null);
				listItemView = new ListItemView();
				listItemView.time = (TextView) convertView
						.findViewById(R.id.comment_time);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.comment_name);
				listItemView.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				listItemView.rating = (RatingBar) convertView
						.findViewById(R.id.comment_ratingbar);
				// Disabled so the stars only show the comment's level and cannot be changed by
				// touch.
				listItemView.rating.setEnabled(false);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			CommentBean info = listItems.get(position);
			listItemView.name.setText(info.getCommentuser());
			// Time and content get fixed Chinese label prefixes; the user name is shown as is.
			listItemView.time.setText("评论时间:"+info.getCommenttime());
			listItemView.content.setText("心得:"+info.getCommentcontent());
			
			// The level string must be a whole number, e.g. "4" shows four stars; any other text
			// throws NumberFormatException while the row is drawn.
			listItemView.rating.setRating(Integer.valueOf(info.getCommentlevel()));

			return convertView;
		}

		class ListItemView {
			public RatingBar rating;
			public TextView time;
			public TextView name;
			public TextView content;
		}
	}

}
