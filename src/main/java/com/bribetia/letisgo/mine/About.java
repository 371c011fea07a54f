/*
 * Shows a web page in a WebView: the path "/wap/aboutus.aspx" is appended to HttpUtil.Post and
 * loaded with JavaScript on and zoom support off. The back row closes the screen.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.common.util.HttpUtil;
import com.bribetia.letisgo.R;

public class About extends Activity implements View.OnClickListener{
	private WebView webview;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// initView has to run after setContentView, because findViewById only finds the about_back
		// row once the layout has been inflated.
		initView();
		webview=(WebView)findViewById(R.id.about_webview);
		final WebSettings webSettings = webview.getSettings();  
        webSettings.setJavaScriptEnabled(true); //启用应用程序的Java脚本支持 
        
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  //设置默认缩放模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);        
        webSettings.setSupportZoom(false);
        
        webview.loadUrl(HttpUtil.Post + "/wap/aboutus.aspx");
	}
	
	private void initView() {
		back=(LinearLayout)findViewById(R.id.about_back);
		back.setOnClickListener(this);
	}

	/**
	 * Only the about_back row is registered with this listener, so any other id reaches the empty
	 * default case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;

		default:
			break;
		}	
	}
	
}
