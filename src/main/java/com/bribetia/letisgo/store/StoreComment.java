/*
 * Shows the customer comments for one agent: a request to "GetComment_Facetoface" with the agentid
 * extra, the current type filter and page 1 fills a list, four count labels, three rate labels and
 * three bar widths. Tapping one of four layouts sets type to "", "1", "2" or "3", colours that
 * layout's label red and the other three black, then asks again. The callback builds a new
 * CommentBean list and a new adapter on every successful reply. The nested adapter binds each bean
 * to a comment_item row through a view holder kept in the row's tag. onResume and onPause forward
 * to MobclickAgent.
 */
package com.bribetia.letisgo.store;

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
 *店铺评论
 */
public class StoreComment extends Activity implements View.OnClickListener{
	private ListView listview;
	/**
	 * Replaced by a fresh list on each successful reply, so switching filters never mixes results
	 * from earlier requests.
	 */
	private ArrayList<CommentBean> list;
	private TextView rate;
	private TextView text;
	private TextView count1,count2,count3,count4;
	private TextView good,mid,bad;
	private TextView goodBar,midBar,badBar;
	private TextView text1,text2,text3,text4;
	/**
	 * Starts empty, the same value the first layout sets, so the first load matches the first
	 * filter; onClick changes it before each getComment call.
	 */
	String type="";
	private LinearLayout layout1,layout2,layout3,layout4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_comment);
		findViewById(R.id.comment_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title=(TextView) findViewById(R.id.title);
		listview=(ListView) findViewById(R.id.comment_listview);
		// initView has to run before getComment, because the reply callback writes to the count,
		// rate and bar views that initView looks up.
		initView();
		getComment();
	}
	TextView title;
	private void initView(){
		layout1=(LinearLayout) findViewById(R.id.comment_layout1);
		layout2=(LinearLayout) findViewById(R.id.comment_layout2);
		layout3=(LinearLayout) findViewById(R.id.comment_layout3);
		layout4=(LinearLayout) findViewById(R.id.comment_layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		rate=(TextView) findViewById(R.id.comment_rate);
		text=(TextView) findViewById(R.id.comment_text);
		text1=(TextView) findViewById(R.id.comment_text1);
		text2=(TextView) findViewById(R.id.comment_text2);
		text3=(TextView) findViewById(R.id.comment_text3);
		text4=(TextView) findViewById(R.id.comment_text4);
		count1=(TextView) findViewById(R.id.comment_count1);
		count2=(TextView) findViewById(R.id.comment_count2);
		count3=(TextView) findViewById(R.id.comment_count3);
		count4=(TextView) findViewById(R.id.comment_count4);
		good=(TextView) findViewById(R.id.comment_goorate);
		mid=(TextView) findViewById(R.id.comment_midrate);
		bad=(TextView) findViewById(R.id.comment_badrate);
		goodBar=(TextView) findViewById(R.id.comment_1);
		midBar=(TextView) findViewById(R.id.comment_2);
		badBar=(TextView) findViewById(R.id.comment_3);
	}
	void getComment(){
		String method="GetComment_Facetoface";
		StringBuffer paramBuf = new StringBuffer();
		// Needs launch extras; if the key is absent, string concatenation sends the text
		// "agentid=null".
		paramBuf.append("&").append("agentid=" + getIntent().getExtras().getString("agentid"));
		paramBuf.append("&").append("type=" + type);
		// Always page 1, so only the first page of results is ever shown.
		paramBuf.append("&").append("page=" + "1");
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				// Any parse error or missing key jumps to the catch below and is only logged, so
				// views keep whatever the previous reply put in them.
				try {
					JSONObject result = new JSONObject(obj.toString());
					String status = result.getString("status");
					// Only status "0" counts as success; any other value is logged with an empty
					// tag and the screen is left unchanged.
					if ("0".equals(status)) {
						list=new ArrayList<CommentBean>();
						JSONArray rs=result.getJSONArray("result");
						for (int i = 0; i < rs.length(); i++) {
							JSONObject json=rs.getJSONObject(i);
							list.add(new CommentBean(json.getString("commentuser"), json.getString("commentcontent"), json.getString("commentlevel"),
									json.getString("commenttime")));
						}
						// A new adapter per reply replaces the old one rather than updating it in
						// place.
						CommentAdapter adapter=new CommentAdapter(getApplicationContext(), list, listview);
						listview.setAdapter(adapter);
						// Counts are wrapped in parentheses, e.g. a totalcount of 12 shows as
						// "(12)".
						count1.setText("("+result.getString("totalcount")+")");
						count2.setText("("+result.getString("goodcount")+")");
						count3.setText("("+result.getString("midcount")+")");
						count4.setText("("+result.getString("badcount")+")");
						good.setText(result.getString("goodrate"));
						mid.setText(result.getString("midrate"));
						bad.setText(result.getString("badrate"));
						rate.setText(result.getString("goodrate"));
						// bar widths are the percentage of 100dp
						String rateText=result.getString("goodrate");
						// Example: "75%" gives "75"; if dip2px returns 200 px for 100dp, the width
						// is 75*200/100 = 150 px, truncated by the cast. A rate without "%" makes
						// substring throw, so this bar and those after it keep their old widths.
						int barWidth=(int) (Float.valueOf(rateText.substring(0, rateText.indexOf("%")))*EntityUtils.dip2px(getApplicationContext(), 100)/100);
						ViewGroup.LayoutParams params = goodBar.getLayoutParams();
						params.width =barWidth;
						goodBar.setLayoutParams(params);
						rateText=result.getString("midrate");
						barWidth=(int) (Float.valueOf(rateText.substring(0, rateText.indexOf("%")))*EntityUtils.dip2px(getApplicationContext(), 100)/100);
						params = midBar.getLayoutParams();
						params.width =barWidth;
						midBar.setLayoutParams(params);
						rateText=result.getString("badrate");
						barWidth=(int) (Float.valueOf(rateText.substring(0, rateText.indexOf("%")))*EntityUtils.dip2px(getApplicationContext(), 100)/100);
						params = badBar.getLayoutParams();
						params.width =barWidth;
						badBar.setLayoutParams(params);
					} else {
						String msg = "获取数据失败！status = " + status;
						Log.d("", msg);
					}
				} catch (Exception e) {
					Logs.p(e);
				}
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		// Each case repeats one pattern: set type, turn the chosen label red and the others black,
		// then refetch with the new type.
		switch (arg0.getId()) {
		case R.id.comment_layout1:
			type="";
			text1.setTextColor(getResources().getColor(R.color.red));
			text2.setTextColor(getResources().getColor(R.color.black));
			text3.setTextColor(getResources().getColor(R.color.black));
			text4.setTextColor(getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout2:
			type="1";
			text2.setTextColor(getResources().getColor(R.color.red));
			text1.setTextColor(getResources().getColor(R.color.black));
			text3.setTextColor(getResources().getColor(R.color.black));
			text4.setTextColor(getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout3:
			type="2";
			text3.setTextColor(getResources().getColor(R.color.red));
			text2.setTextColor(getResources().getColor(R.color.black));
			text1.setTextColor(getResources().getColor(R.color.black));
			text4.setTextColor(getResources().getColor(R.color.black));
			getComment();
			break;
		case R.id.comment_layout4:
			type="3";
			text4.setTextColor(getResources().getColor(R.color.red));
			text2.setTextColor(getResources().getColor(R.color.black));
			text3.setTextColor(getResources().getColor(R.color.black));
			text1.setTextColor(getResources().getColor(R.color.black));
			getComment();
			break;
		default:
			break;
		}
	}
	
	class CommentAdapter extends BaseAdapter{
		private ListView listview;
		private ArrayList<CommentBean> listItems;
		private LayoutInflater listContainer;          //视图容器
		private Context context;
		class ListItemView{               //自定义控件集合  
			public TextView time;
	        public TextView name;
	        public TextView content;
	        public RatingBar rating;
		 }
		public CommentAdapter(Context cnt,ArrayList<CommentBean> listItems,ListView listview){
			this.context = cnt;
			listContainer =  LayoutInflater.from(context);
			this.listItems=listItems;
			this.listview=listview;
		}
		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the CommentBean, so callers of getItem get an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ListItemView  listItemView = null;
			// Rows are inflated and their views looked up only once; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.comment_item, null);
				// 自定义视图
				listItemView = new ListItemView();
				listItemView.time=(TextView) convertView.findViewById(R.id.comment_time);
				listItemView.name=(TextView) convertView.findViewById(R.id.comment_name);
				listItemView.content=(TextView) convertView.findViewById(R.id.comment_content);
				listItemView.rating=(RatingBar) convertView.findViewById(R.id.comment_ratingbar);
				// Disabled so the stars only display the level and can't be changed by touch.
				listItemView.rating.setEnabled(false);
				convertView.setTag(listItemView);
			}else{
				listItemView = (ListItemView)convertView.getTag();
			}
			CommentBean item=listItems.get(position);
			listItemView.name.setText(item.getCommentuser());
			listItemView.time.setText("评论时间:"+item.getCommenttime());
			listItemView.content.setText("心得:"+item.getCommentcontent());
			// commentlevel must be an integer string; anything else throws NumberFormatException
			// out of getView, which nothing here catches.
			listItemView.rating.setRating(Integer.valueOf(item.getCommentlevel()));
			return convertView;
		}
	}
	@Override
	public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers only the time this screen
        // is in front.
        MobclickAgent.onResume(this);
    }
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
