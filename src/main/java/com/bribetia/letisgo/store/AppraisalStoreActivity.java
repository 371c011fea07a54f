/*
 * Lets a user rate and comment on a store for one order, then sends the rating to the server and
 * shows a success popup. onCreate loads the layout and calls initView, which starts the bar at
 * five stars and wires the submit button. Submit refuses an empty comment and otherwise calls
 * FacetofaceComment. That method builds an ampersand-joined query from the user id, the orderno
 * extra, the URL-encoded comment and the level, and sends it through HttpUtils. A reply with
 * status "0" opens showPopMenu, whose OK button sets a preference flag, opens MainActivity with
 * flag 4 and closes this screen.
 */
package com.bribetia.letisgo.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.bribetia.letisgo.BaseActivity;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 评价商家
 */
public class AppraisalStoreActivity extends BaseActivity {
	
	EditText content;
	private PopupWindow mpopupWindow;
	TextView submit;
	RatingBar ratingBar;
	private Context context = this;
	LinearLayout enterprise_relativelayout;
	/**
	 * Holds the star count as a one-character string sent as the level parameter; initView sets it
	 * to "5" to match the bar's starting rating.
	 */
	String level = "0";
	YouOGouApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraisal_store);
		application = (YouOGouApplication)getApplication();
		enterprise_relativelayout = (LinearLayout) findViewById(R.id.enterprise_relativelayout);
		initView();
	}
	
	private void initView() {
		content = (EditText) findViewById(R.id.content);
		ratingBar = (RatingBar) findViewById(R.id.store_ratingbar);
		ratingBar.setRating(5);
		level =  "5";
		// 设置星级
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingbar, float arg1,
					boolean arg2) {
				// Keeps only the first character of the float's text, so a rating of 4.5 (text
				// "4.5") becomes "4" and 5.0 becomes "5"; half stars are dropped.
				level = String.valueOf(arg1).substring(0,1);
			}
		});
		submit=(TextView)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only an exactly empty comment is rejected; text made only of spaces is sent.
				if(content.getText().toString().equals("")){
					Toast.makeText(context, "请输入评价内容", Toast.LENGTH_SHORT).show();
				}else{
		    		FacetofaceComment();
				}
			}
		});
	}
	
	void FacetofaceComment() {
		final String method = "FacetofaceComment";
		StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
			// The launching intent must carry extras; ResultActivity supplies orderno when it
			// opens this screen.
			paramBuf.append("&").append("orderno=" + getIntent().getExtras().getString("orderno"));
			try {
				// Tools.replaceString runs on the raw text before UTF-8 URL encoding, so
				// characters such as & or = in the comment cannot split the query string. If
				// encoding threw, the content parameter would be left out and the request still
				// sent.
				paramBuf.append("&").append("content=" + URLEncoder.encode(Tools.replaceString(content.getText().toString()),"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			paramBuf.append("&").append("level=" + level);
		final String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Any status other than "0" is only logged; the user sees no message and no
					// popup.
					if (!"0".equals(status)) {
						Log.d("","获取数据失败！status = " + status);
					} else {
						showPopMenu();
					}
				} catch (Exception e) {
					// A reply that is not JSON or has no status key ends up here and is only
					// printed.
					e.printStackTrace();
				}
			}
		});
	}

	  private void showPopMenu() {  
		  View view = View.inflate(getApplicationContext(),  
				  R.layout.order_dialog, null);
	  	  TextView my_dialog_title2 = (TextView) view
	  			  .findViewById(R.id.my_dialog_title2);
	  	  my_dialog_title2.setText("评价成功");
	  	  
	    TextView my_dialog_message2 = (TextView) view  
	      .findViewById(R.id.my_dialog_message2);   
	    my_dialog_message2.setText("您已赚20分，分享可再次获得最高200分");
	    TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
	    // The cancel button is hidden, so the popup closes through OK or a touch outside it.
	    ll_cancel.setVisibility(View.GONE);
	    ll_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
	    
	    TextView ok_button = (TextView) view.findViewById(R.id.ok_btn);
	    ok_button.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
		    // Before leaving, stores "1" through Preferences.setIs and hands flag 4 to
		    // MainActivity in the extras.
		    Preferences.getInstance(getApplicationContext()).setIs("1");
		    Intent intent=new Intent();
			Bundle b=new Bundle();
		    b.putInt("flag", 4);
		    intent.putExtras(b);
		    intent.setClass(getApplicationContext(), MainActivity.class); 
		    startActivity(intent);
		    finish();
	        mpopupWindow.dismiss();
	      }  
	    });  
	    // The window is built once and reused; only its content view is replaced on each call.
	    if (mpopupWindow == null) {  
	      mpopupWindow = new PopupWindow(this);  
	      mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);  
	      mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);  
	      // A background drawable together with outside-touchable lets a tap outside the content
	      // dismiss this full-screen popup.
	      mpopupWindow.setBackgroundDrawable(new BitmapDrawable());  
	      mpopupWindow.setFocusable(true);  
	      mpopupWindow.setOutsideTouchable(true); }  
	    	mpopupWindow.setContentView(view); 
	   mpopupWindow.showAtLocation(enterprise_relativelayout, Gravity.CENTER, 0, 0);  
	   //刷新状态  
	    mpopupWindow.update();
	  } 
}
