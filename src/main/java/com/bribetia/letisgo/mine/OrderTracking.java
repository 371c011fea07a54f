/*
 * Shows a parcel-tracking web page in a WebView with JavaScript, file access and zoom controls
 * enabled. The "type" and "postid" extras from the starting intent become the page's query
 * parameters, and the back button simply finishes the activity.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribetia.letisgo.R;

/**
 * 订单跟踪
 *
 */
public class OrderTracking extends Activity{
	
	private LinearLayout back;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_order_tracking);
		
		back = (LinearLayout)findViewById(R.id.mine_order_tracking_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webview = (WebView)findViewById(R.id.tracking_webview);
		WebSettings webSettings = webview.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
		webSettings.setAllowFileAccess(true);   
		webSettings.setBuiltInZoomControls(true);   
		
		// getExtras() is dereferenced directly, so the intent must carry extras. Both values are
		// inserted into the query exactly as received.
		String url="http://m.kuaidi100.com/index_all.html?type="+getIntent().getExtras().getString("type")+"&postid="+getIntent().getExtras().getString("postid");
		webview.loadUrl(url);
	}
}
