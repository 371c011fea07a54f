/*
 * Shows the agreement page in a WebView: the path "/wap/agreement.aspx" is appended to
 * HttpUtil.Post and loaded with JavaScript on, a single-column layout and zoom support off. The
 * back row finishes the screen.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.util.HttpUtil;
import com.bribetia.letisgo.R;

public class Agreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		findViewById(R.id.agreement_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The WebView is a local variable here, because nothing else in the class uses it.
		WebView webview=(WebView)findViewById(R.id.agreement_webview);
		final WebSettings webSettings = webview.getSettings();  
        webSettings.setJavaScriptEnabled(true); //启用应用程序的Java脚本支持 
        
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  //设置默认缩放模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);        
        webSettings.setSupportZoom(false);
        
        webview.loadUrl(HttpUtil.Post + "/wap/agreement.aspx");
	}

}
