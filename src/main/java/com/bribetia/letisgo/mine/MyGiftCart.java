/*
 * Lists the logged-in user's gift cards, with totals for face value, balance and amount spent.
 * onResume calls getGiftCard every time the screen returns, so the list reloads after coming back
 * from BuyCarts or GiftShow. The HTTP callback parses the reply into a fresh list of GiftCartBean,
 * fills the three totals and attaches a new MyGiftCartAdapter over that list. It also sets an item
 * click listener that reads the same list field to pass one card's fields to GiftShow.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.home.BuyCarts;
import com.bribetia.letisgo.model.GiftCartBean;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的充值卡
 *
 */
public class MyGiftCart extends Activity {

	private ListView listview;
	private ArrayList<GiftCartBean> list;
	private TextView faceValue;
	private TextView balance;
	private TextView spent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_giftcart);
		// The back row only closes this screen.
		findViewById(R.id.my_giftcart_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		faceValue=(TextView) findViewById(R.id.giftcart_totalfee);
		balance=(TextView) findViewById(R.id.giftcart_rebate);
		spent=(TextView) findViewById(R.id.giftcart_pay);
		listview = (ListView) findViewById(R.id.my_giftcart_listview);
		// Opens the card purchase screen. Because loading happens in onResume, the list refreshes
		// when the user returns.
		findViewById(R.id.buy_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), BuyCarts.class);
				startActivity(intent);
			}
		});
	}

	void getGiftCard(){
		String method = "GetGiftCard";

		StringBuffer paramBuf = new StringBuffer();
		// The parameter text has the form "&userid=<id>" and is passed with the method name to
		// HttpUtils.accessInterface.
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());

		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				// A non-JSON reply, a missing key or a non-numeric total throws here and falls to
				// the catch, which shows a network-failure toast.
				try {
					JSONObject jsonObject = new JSONObject(obj.toString()); // 获取整体作为一个JSONObject
					String status = jsonObject.getString("status");
					if("0".equals(status)){
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Each successful load replaces the list. The adapter and the click
						// listener built below both refer to this new instance.
						list=new ArrayList<GiftCartBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject result_obj = jsonArray.getJSONObject(i);
							list.add(new GiftCartBean(result_obj.getString("cardno"),result_obj.getString("cardpwd"), result_obj.getString("fee"), result_obj.getString("remainfee"), result_obj.getString("buytime"),result_obj.getString("isgive")));
						}
						String totalfee=jsonObject.getString("totalfee");
						String totalremainfee=jsonObject.getString("totalremainfee");
						// A zero total of ".00" is rewritten to "0.00", so the label reads
						// "面额:0.00" instead of "面额:.00".
						if(totalfee.equals(".00")){
							totalfee="0.00";
						}
						if(totalremainfee.equals(".00")){
							totalremainfee="0.00";
						}
						faceValue.setText("面额:"+totalfee);
						balance.setText("余额:"+totalremainfee);
						// Spent is face value minus balance in BigDecimal, so cents stay exact:
						// for example "100.00" minus "35.50" gives "64.50".
						spent.setText("消费:"+new BigDecimal(totalfee).subtract(new BigDecimal(totalremainfee)));
						MyGiftCartAdapter adapter=new MyGiftCartAdapter(getApplicationContext(), list, listview);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent =new Intent(getApplicationContext(),GiftShow.class);
								Bundle bundle=new Bundle();
								// Only card number, password, face value and remaining fee are
								// passed on; buy time and the given flag are not.
								bundle.putString("cardno", list.get(position).getCardno());
								bundle.putString("cardpwd", list.get(position).getCardpwd());
								bundle.putString("fee", list.get(position).getFee());
								bundle.putString("remainfee", list.get(position).getRemainfee());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});

					}else{
						// On a non-zero status the failure is only logged, and any list and totals
						// from an earlier load stay on screen.
						Log.d("", "获取数据失败！status = " + status);
					}

				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getGiftCard();
	}

	/**
	 * Adapts the card list to rows of giftcart_item. getItem and getItemId both return the
	 * position itself.
	 */
	class MyGiftCartAdapter extends BaseAdapter{

		private LayoutInflater listContainer;
		private Context context; // 运行上下文
		private ArrayList<GiftCartBean> listItems;// 充值卡列表
		private ListView listview;

		public MyGiftCartAdapter(Context cnt,ArrayList<GiftCartBean> listItems,ListView listv){
			context = cnt;
			this.listContainer=LayoutInflater.from(context);
			this.listItems=listItems;
			this.listview=listv;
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
			ListItemView listItemView=null;
			// A new row is inflated only when the list has no recycled view. Its TextViews are
			// looked up once and kept in the view's tag, so recycled rows skip findViewById.
			if(convertView==null){
				convertView = listContainer.inflate(R.layout.giftcart_item, null);
				listItemView = new ListItemView();
				listItemView.cardno = (TextView) convertView.findViewById(R.id.cardno);
				listItemView.cardpwd = (TextView) convertView.findViewById(R.id.cardpwd);
				listItemView.fee = (TextView) convertView.findViewById(R.id.fee);
				listItemView.remainfee = (TextView) convertView.findViewById(R.id.remainfee);
				listItemView.status = (TextView) convertView.findViewById(R.id.status);
				listItemView.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(listItemView);
			}else {
				listItemView = (ListItemView) convertView.getTag();
			}
			GiftCartBean bean = listItems.get(position);
			listItemView.cardno.setText("卡号 "+bean.getCardno());
			listItemView.cardpwd.setText("密码"+bean.getCardpwd());
			listItemView.fee.setText(bean.getFee());
			listItemView.remainfee.setText(bean.getRemainfee());
			// Only the value "1" shows the card as given away; any other value, including empty,
			// shows it as not given.
			if(bean.getIsgive().equals("1")){
				listItemView.status.setText("已赠送");
			}else{
				listItemView.status.setText("未赠送");
			}
			listItemView.time.setText(bean.getBuytime());
			return convertView;
		}

		/**
		 * Holds one row's TextViews so recycled rows can be filled without searching the layout
		 * again.
		 */
		class ListItemView{
			public TextView cardno;
			public TextView cardpwd;
			public TextView fee;
			public TextView remainfee;
			public TextView status;
			public TextView time;
		}
	}
}
