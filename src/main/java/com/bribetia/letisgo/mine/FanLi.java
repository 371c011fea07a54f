/*
 * Collects an account number, holder name and city, checks them, and sends them to the server's
 * EditUserAlipay interface to bind them to the logged-in user. Tapping the city opens
 * ProvinceActivity, and onResume then shows and saves whatever city the application object holds.
 * The province and city objects on the application are read by the checks and the request, and
 * onDestroy clears them. On success the account and name are saved to Preferences and the activity
 * finishes with result code 1.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.address.ProvinceActivity;
import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import org.json.JSONObject;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//返利
public class FanLi extends Activity implements View.OnClickListener{
	private Button ok;
	private LinearLayout back;
	private EditText alipay,alipay_again;
	private TextView city;
	private EditText name;
	YouOGouApplication application ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_fanli);
		application=(YouOGouApplication)getApplication();
		initView();
	}
	private void initView() {
		back = (LinearLayout)findViewById(R.id.fanli_account_back);
		back.setOnClickListener(this);
		ok = (Button)findViewById(R.id.fanli_ok);
		ok.setOnClickListener(this);
		alipay = (EditText)findViewById(R.id.alipay);
		alipay_again = (EditText)findViewById(R.id.alipay_again);
		// Only a launch with extras pre-fills the account box from the saved value, and the
		// confirmation box is always left empty, so the user must retype it.
		if(this.getIntent().getExtras()!=null)
		{
			alipay.setText(Preferences.getInstance(
					getApplicationContext()).getAlipay());
		}
		name=(EditText)findViewById(R.id.fanli_name);
		name.setText(Preferences.getInstance(getApplicationContext()).getName());
		city=(TextView)findViewById(R.id.fanli_city);
		// The saved city is shown only when a saved account exists; otherwise the prompt text is
		// shown.
		if(!Preferences.getInstance(getApplicationContext()).getAlipay().equals("")){
			city.setText(Preferences.getInstance(
					getApplicationContext()).getCity());
		}else{
			city.setText("请点击选择城市");
		}
		city.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanli_account_back:
			finish();
			break;
		case R.id.fanli_ok:
			// The checks run in this order and stop at the first failure: logged in, both account
			// boxes filled, boxes equal, name filled, province and city chosen, account length
			// valid.
			if(Preferences.getInstance(getApplicationContext()).getUserid().equals(""))
			{
				Toast.makeText(getApplicationContext(), "请先登录再绑定", Toast.LENGTH_SHORT).show();
				return;
			}
			if(alipay.getText().toString().equals("")|
					alipay_again.getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(), "绑定账号不能为空", Toast.LENGTH_SHORT).show();
			}
			else if(!alipay.getText().toString().equals(alipay_again.getText().toString()))
			{
				Toast.makeText(getApplicationContext(), "两次输入不一致", Toast.LENGTH_SHORT).show();
			}
			else if(name.getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(), "请填写绑定名字", Toast.LENGTH_SHORT).show();
			}
			else if(application.getProvince()==null||application.getCity()==null)
			{
				Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
			}
			else {
				if(matchRec(alipay.getText().toString()))
				{
					editUserAlipay();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "请输入正确的农行卡", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.fanli_city:
			Intent intent_city = new Intent(getApplicationContext(), ProvinceActivity.class);
			startActivity(intent_city);
			Preferences.getInstance(getApplicationContext()).setMode("1");
			break;
		}
	}
	//判断农行卡号
	@SuppressWarnings("unused")
	private boolean matchRec(String gou)
	{
		String logonhead="";
		if(gou.length()>=6)
		{
			logonhead=gou.substring(0, 6);
		}
		// Accepts purely on length, so "1234567890123456" (16 characters) is true and an
		// 18-character string is false; the characters themselves are not checked.
		if(gou.length()==16||gou.length()==19)
		{
			return true;
		}
		else
			return false;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		//得到application中的省城市对象
		if(application.getCity()!=null)
		{
			// Runs again when the user returns from the picker, so a newly chosen city is shown
			// and also saved as the stored city name.
			city.setText(application.getCity().getCityname());
			//把该数据设置保存
			Preferences.getInstance(getApplicationContext()).setCity(application.getCity().getCityname());
		}
	}
	@Override
	protected void onDestroy() {
		// Because both objects are cleared here, the next time this screen opens a city must be
		// picked again before the check in onClick passes.
		super.onDestroy();
		//销毁的时候把application中的对象清空
		application.setProvince(null);
		application.setCity(null);
	}
	//发送网络请求，上传支付宝账户
		void editUserAlipay(){
			 // Relies on onClick having checked that the application's province and city are
			 // non-null; if either were null, reading their ids below would throw.
			 String method = "EditUserAlipay";
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append("userid="+
			Preferences.getInstance(getApplicationContext()).getUserid());
			try {
				paramBuf.append("&").append("alipayaccount="+URLEncoder.encode(alipay.getText().toString(), "UTF-8"));//支付宝账号
				paramBuf.append("&").append("alipayname="+URLEncoder.encode(name.getText().toString(), "UTF-8"));//支付宝对应的姓名
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			paramBuf.append("&").append("alipayprovinceid="+application.getProvince().getProvinceid());//省id
			paramBuf.append("&").append("alipaycityid="+application.getCity().getCityid());//城市id
			
			String param=paramBuf.toString();
			HttpUtils.accessInterface(method, param, getApplicationContext(),
					new ICallBackHttp() {
						
						@Override
						public void run(Object result) {
						
							try {
								JSONObject jo;
								jo = new JSONObject(result.toString());
								String status=jo.getString("status");
								// A non-zero status is only logged, so the user sees no message
								// and the screen stays open.
								if(!"0".equals(status)){//表示有错误
									Log.d("", "获取数据失败！status = "+status);
									
								}else {
									//将结果放入返回的意图中
									Intent intent=new Intent();
									// Result code 1 tells the launching activity that the binding
									// succeeded; the toast and the Preferences writes below still
									// run, because finish only schedules closing.
									setResult(1, intent);//结果码为1
									finish();//结束当前页面
									
									
									Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
									//保存绑定账号
									Preferences.getInstance(getApplicationContext()).setAlipay(alipay.getText().toString());
									Preferences.getInstance(getApplicationContext()).setName(name.getText().toString());
								}
								
								
							} catch (Exception e) {
								// JSON errors, such as a missing status key, and any other
								// exception show the request-failed toast, and nothing is saved.
								Logs.p(e);
								Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
							}
						}

						
					});
			
		}
}
