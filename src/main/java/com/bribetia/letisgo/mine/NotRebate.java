/*
 * Shows the stored user's rebate records whose isback value is 0, as a single list. onCreate wires
 * the back button, looks up the list view and then calls getMyBackFee. The network callback turns
 * the JSON "result" array into RebateBean objects and installs a new RebateAdapter over them each
 * time it succeeds.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.RebateBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotRebate extends Activity{
	private ArrayList<RebateBean> list;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_rebate);
		
		findViewById(R.id.not_rebate_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView)findViewById(R.id.not_rebate_listview);
		getMyBackFee();
	}
	
	/**
	 * Each pair is prefixed with "&". For user 42 this yields "&userid=42&isback=0&page=1". Only
	 * page 1 is ever requested, so there is no paging here.
	 */
	void getMyBackFee(){
		String method = "GetMyBackFee";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("isback=0");
		paramBuf.append("&").append("page=1");
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// A status of "0" means success. Any other status is only logged, and the list
					// view keeps whatever it already showed.
					if ("0".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						JSONObject resultObj;
						// A fresh list replaces the field, so a repeated call does not append to
						// earlier results.
						list = new ArrayList<RebateBean>();
						for(int i=0;i<jsonArray.length();i++){
							resultObj = jsonArray.getJSONObject(i);
							// All six keys must be present in every element. One missing key makes
							// getString throw, and the catch then drops the whole response and
							// shows the failure toast.
							list.add(new RebateBean(resultObj.getString("mynum"), resultObj.getString("rebatenum"), resultObj.getString("hasrebatecount"), resultObj.getString("totalrebatecount"), resultObj.getString("backfee"), resultObj.getString("rebatetime")));
						}
						RebateAdapter adapter = new RebateAdapter(getApplicationContext(), list, listview);
						listview.setAdapter(adapter);
					}
					else{
						Log.d("", "获取数据失败！status = "+status);
					}
				}
				catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 * Binds the rebate list to rows. The count follows the list size, and both getItem and
	 * getItemId return the position itself.
	 */
	class RebateAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;
		private ArrayList<RebateBean> listItems;
		private ListView listview;
		public RebateAdapter(Context cnt, ArrayList<RebateBean> listItems, ListView listview) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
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

		/**
		 * Inflates a row and builds its holder only when no recycled view is given. Otherwise it
		 * reads the holder back from the view's tag. Only four bean fields are shown; backfee and
		 * rebatetime are not displayed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.not_rebate_item, null);
				listItemView = new ListItemView();
				listItemView.mynum = (TextView)convertView.findViewById(R.id.mynum);
				listItemView.rebatenum = (TextView)convertView.findViewById(R.id.rebatenum);
				listItemView.hasrebatecount = (TextView)convertView.findViewById(R.id.hasrebatecount);
				listItemView.rebate_item_total = (TextView)convertView.findViewById(R.id.rebate_item_total);
				convertView.setTag(listItemView);
			}
			else {
				listItemView = (ListItemView)convertView.getTag();
			}
			
			RebateBean bean = listItems.get(position);
			listItemView.mynum.setText(bean.getMynum());
			listItemView.rebatenum.setText(bean.getRebatenum());
			listItemView.hasrebatecount.setText(bean.getHasrebatecount());
			listItemView.rebate_item_total.setText(bean.getTotalrebatecount());
			return convertView;
		}
		/**
		 * Caches the row's four text views so findViewById runs once per inflated row rather than
		 * on every bind.
		 */
		class ListItemView{
			public TextView mynum;
	        public TextView rebatenum;
	        public TextView hasrebatecount;
	        public TextView rebate_item_total;
	    }
	}
}
