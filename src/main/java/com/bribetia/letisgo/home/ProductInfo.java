/*
 * Shows a product's detail page in a WebView, loading a URL built from HttpUtil.Post and the
 * productid passed in the intent extras. The back control finishes the activity.
 */
package com.bribetia.letisgo.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.HttpUtil;
import com.bribetia.letisgo.R;

public class ProductInfo extends Activity {
	
	private TextView productid;
	private TextView productname;
	private TextView productfee;
	private ImageView image;
	private WebView webview;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		
		findViewById(R.id.product_info_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webview = (WebView)findViewById(R.id.product_webview);
		WebSettings webSettings = webview.getSettings();  
        // JavaScript is enabled so the page's scripts run. The SuppressLint annotation silences
        // the lint warning about it.
        webSettings.setJavaScriptEnabled(true);//允许html加载javascript
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR); 
        // The single-column layout fits the page to the width of the view, and zoom is turned off.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);  
        WebSettings webSettings1 = webview.getSettings();  
        // The intent must carry extras, or getExtras() returns null and this line throws. With
        // productid "7" the URL is HttpUtil.Post + "/wap/productdetail.aspx?productid=7".
        webview.loadUrl(HttpUtil.Post+"/wap/productdetail.aspx?productid="+getIntent().getExtras().getString("productid"));
	}
}
