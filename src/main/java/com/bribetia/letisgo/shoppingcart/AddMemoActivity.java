/*
 * Lets the user edit the memo of one shopping-cart entry and save it to the server. onCreate reads
 * the entry's list position, cart id and current memo from the launching intent's extras and shows
 * the memo in an editable field. The confirm button runs AddCartProductMemo, which sends the user
 * id, memo and cart id to the AddCartProductMemo interface. When the reply status is "0", the
 * matching ShoppingCartBean in the application-wide cart list is replaced with a copy holding the
 * new memo, result code 1 is set and the activity finishes.
 */
package com.bribetia.letisgo.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.model.ShoppingCartBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddMemoActivity extends Activity{

	private Context context = this;
	String content ="";
	EditText memo;
	String cartid = "";
	ArrayList<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
	int  position;
	YouOGouApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_memo);
		application = (YouOGouApplication) getApplication();
		// getExtras() must not be null here; the caller puts in position, cartid and memo, and a
		// missing "position" reads as 0.
		position = getIntent().getExtras().getInt("position");
		content = getIntent().getExtras().getString("memo");
		memo =(EditText) this.findViewById(R.id.memo);
		// Edits are made on the list returned here and written back with application.setList.
		list = application.getList();
		// memo is null when the entry has none; the field then stays empty.
		if(content != null)
			memo.setText(content);
	
		findViewById(R.id.nick_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String m = memo.getText().toString().trim();			
				// trim runs first, so input made only of spaces counts as empty.
				if(m.contains("_"))
					m = m.replaceAll("_", "（下划线）");
				
				if(m.equals(""))
					Toast.makeText(context, "请输入备注", Toast.LENGTH_SHORT).show();
				else
					AddCartProductMemo();
			}
		});
	}
	
	/**
	 * 添加商品备注
	 */
	private  void AddCartProductMemo(){
		String method = "AddCartProductMemo";
		StringBuffer paramBuf = new StringBuffer();
		// Each parameter is prefixed with '&', so the string starts with "&userid=" and is handed
		// to HttpUtils along with the method name.
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		try {
			// If UTF-8 encoding throws, the memo parameter is left out and the request is still
			// sent.
			paramBuf.append("&").append("memo=" + URLEncoder.encode(Tools.replaceString(memo.getText().toString().trim()), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		paramBuf.append("&").append("cartid=" + this.getIntent().getExtras().getString("cartid"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, this.getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if("0".equals(status)){											
							// The fast path checks the entry at the given position; if its cart id
							// no longer matches, every entry is scanned and each one with that
							// cart id is updated.
							if(AddMemoActivity.this.getIntent().getExtras().getString("cartid").equals(list.get(position).getCartid())){
								// The bean is rebuilt rather than changed in place, copying every
								// field except the memo, which takes the field's text, and the
								// last argument, which is null.
								ShoppingCartBean bean = new ShoppingCartBean(list.get(position).getCartid(), 
										list.get(position).getProductid(), list.get(position).getProductname(), 
										list.get(position).getLogo(), list.get(position).getColorid(), 
										list.get(position).getSizeid(), list.get(position).getSale_fee(), 
										list.get(position).getCount(), list.get(position).getIsselect(), 
										memo.getText().toString(), null);
									list.set(position, bean);		
									application.setList(list);
							}else{
								for (int i = 0; i < list.size(); i++) {
									if(AddMemoActivity.this.getIntent().getExtras().getString("cartid").equals(list.get(i).getCartid())){
										ShoppingCartBean bean = new ShoppingCartBean(list.get(i).getCartid(), 
												list.get(i).getProductid(), list.get(i).getProductname(), 
												list.get(i).getLogo(), list.get(i).getColorid(), 
												list.get(i).getSizeid(), list.get(i).getSale_fee(), 
												list.get(i).getCount(), list.get(i).getIsselect(), 
												memo.getText().toString(), null);
											list.set(i, bean);		
											application.setList(list);
									}								
								}
							}
							
							Intent intent = new Intent();
							// ShoppingCartList's onActivityResult only calls super, so the list is
							// refreshed by its onResume re-reading the shared list.
							AddMemoActivity.this.setResult(1, intent);
							finish();			
					}else{
							// On a non-"0" status the server's "result" text is shown and the
							// screen stays open.
							Log.d("", "获取数据失败！status = " + status);
						Toast.makeText(context, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Closes without a request, so the caller gets no result code 1.
	 */
	public void back(View v){
		finish();
	}
}
