/*
 * Lists the user's saved addresses from the "GetAddress" interface in a SlidingDeleteListView. The
 * list is fetched again on every resume, after result codes 1, 2 or 3, and after a successful
 * delete. The add button opens NewAddress for a result. If the screen was started with extras,
 * tapping a row marks it in AddressAdapter.isSelected, returns its id, contact, phone and joined
 * address with result code 4, and sends "SelectAddress". A row's slide button calls delete, which
 * posts "DelAddress".
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.SlidingDeleteListView;
import com.bribetia.letisgo.adapter.AddressAdapter;
import com.bribetia.letisgo.model.AddressBean;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class listens to the list's slide buttons; only onButtonClick acts, while the show and hide
 * callbacks do nothing.
 */
public class AddressManager extends Activity implements SlidingDeleteListView.OnItemButtonShowingListener{

	private SlidingDeleteListView listview;
	private ArrayList<AddressBean> list;
	AddressAdapter adapter;
	/**
	 * Holds the id of the tapped row for selectAddress, which reads this field instead of taking a
	 * parameter.
	 */
	private String addressid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_address_manager);
		
		findViewById(R.id.address_manager_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add_address).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),NewAddress.class);
				// onActivityResult does not check request code 100; it looks only at the result
				// code.
				startActivityForResult(intent, 100);
			}
		});
		listview=(SlidingDeleteListView)findViewById(R.id.address_listview);
        listview.setOnItemButtonShowingListener(this);
        
        // onResume also calls getAddress, so the first showing of the screen requests the list
        // twice.
        getAddress();
	}
	/**
	 * dp转换为px
	 * @param value
	 * @return
	 */
	private int dp2px(int value){
		// applyDimension scales by display density: at density 2.0, dp2px(10) gives 20, and the
		// cast drops any fraction.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
	
	/**
	 * 请求结果回报 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1, 2 and 3 all trigger the same reload; any other code, including a cancel (0),
		// leaves the list as it is.
		if (1 == resultCode) {
			getAddress();
		}
		else if (2 == resultCode) {
			
			getAddress();
		}
		else if (3 == resultCode) {
			
			getAddress();
		}
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		
		getAddress();
	}
	
	/**
	 * 获取地址列表
	 */

	void getAddress(){
		String method = "GetAddress";
		StringBuffer paramBuf = new StringBuffer();
		// The stored user id is not checked here; an empty one is sent as an empty userid value.
		paramBuf.append("&").append("userid="	
				+ Preferences.getInstance(getApplicationContext()).getUserid()); 
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							// A new list and a new adapter are only built when the status is "0",
							// so the rows shown stay those of list.
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								list = new ArrayList<AddressBean>();
								JSONArray jsonArray=jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject result_obj = jsonArray.getJSONObject(i);
									// Every field is read with getString, so a row missing any of
									// these keys throws JSONException, and the catch below shows
									// the network toast instead of the list.
									list.add(new AddressBean(result_obj.getString("addressid"),result_obj.getString("linkman"),result_obj.getString("phone"),
											result_obj.getString("provinceid"),result_obj.getString("provincename"),
											result_obj.getString("cityid"),result_obj.getString("cityname"),result_obj.getString("regionid"),result_obj.getString("regionname")
											, result_obj.getString("address"),result_obj.getString("isselect")));
								}
								// Each successful fetch puts in a new adapter and a new item
								// listener, both bound to this call's list.
								adapter = new AddressAdapter(getApplicationContext(), list, listview);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// A row is only selected when the screen was launched with
										// extras; opened without extras, a tap does nothing.
										if(getIntent().getExtras()!=null){
											// isSelected is static on AddressAdapter, so it is
											// cleared first to leave exactly one selected
											// position.
											AddressAdapter.isSelected.clear();
												AddressAdapter.isSelected.add(position);
												adapter.notifyDataSetChanged();	
												Intent intent = new Intent();
												intent.putExtra("addressid", list.get(position).getAddressid());
												intent.putExtra("linkman", list.get(position).getLinkman());
												intent.putExtra("phone", list.get(position).getPhone());
												// The province, city, region and street names are
												// joined with no separator between them.
												intent.putExtra("address", list.get(position).getProvincename() + list.get(position).getCityname()
														+ list.get(position).getRegionname()  + list.get(position).getAddress());
												setResult(4, intent);
												finish();
												// finish() does not end this method, so the id is
												// still stored and SelectAddress is still sent after
												// the result is set.
												addressid=list.get(position).getAddressid();
												selectAddress();
										}
									}
								});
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 修改默认地址
	 */
	
	void selectAddress(){
		String method = "SelectAddress";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="	
				+ Preferences.getInstance(getApplicationContext()).getUserid()); 
		paramBuf.append("&").append("addressid="	
				+ addressid);
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// A status of "0" needs no handling; only other statuses are logged.
							if ("0".equals(status)) {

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
	 * 删除地址
	 */
	
	void delete(final int i,final String addressid){
		String method = "DelAddress";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="	
				+ Preferences.getInstance(getApplicationContext()).getUserid()); 
		paramBuf.append("&").append("addressid="	
				+ addressid);
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(),	"删除成功",Toast.LENGTH_SHORT).show();
								// After a delete the whole list is fetched again; the row is not
								// removed locally.
								getAddress();
								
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
	 * 按钮显示
	 */
	@Override
	public void onShowButton(View button) {
		
	}
	/**
	 * 按钮隐藏
	 */
	@Override
	public void onHideButton(View button) {
		
	}
	@Override
	public void onButtonClick(View button, int position) {
		// position indexes list from the latest fetch, and that list is the one the current
		// adapter was built from.
		System.out.println("list.get(position).getAddressid()"+list.get(position).getAddressid());
		String addressid=list.get(position).getAddressid();
		delete(position,addressid);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
