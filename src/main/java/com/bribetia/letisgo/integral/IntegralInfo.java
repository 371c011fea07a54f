/*
 * Shows a product's full description as a server web page. It loads HttpUtil.Post plus the
 * scoreproductdetail path, with the productid extra, into a WebView that has JavaScript on,
 * single-column layout and zoom turned off.
 */
package com.bribetia.letisgo.integral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.HttpUtil;
import com.bribetia.letisgo.R;

public class IntegralInfo extends Activity {
	private WebView webview;
	private ImageView image;
	private TextView fee, productname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_info);
		findViewById(R.id.info_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		webview = (WebView) findViewById(R.id.integral_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 支持插件
		// 设置适应屏幕
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setSupportZoom(false);
		// Needs the productid extra; getExtras() returns null when the intent has no extras at
		// all.
		webview.loadUrl(HttpUtil.Post
				+ "/wap/scoreproductdetail.aspx?productid="
				+ getIntent().getExtras().getString("productid"));
	}
}
