/*
 * Shows a payment web page in a WebView chosen by the "flag" extra: "2" loads pay.aspx with
 * terminal=2, "1" loads giftcardpay.aspx, "3" loads remitpay.aspx, and any other value loads
 * nothing. Each URL carries the stored user id and the "ordernoarr" extra, and its base comes from
 * the letisgo.server system property or a default. Any navigation whose URL contains "payok" opens
 * PayOk and closes this screen. The back button opens Order for flag "2" and otherwise just
 * finishes.
 */
package com.bribetia.letisgo.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.Order;

public class YinLian extends Activity {
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.yinlian);
		findViewById(R.id.yinlian_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Requires the "flag" extra; if it is null, equals throws.
					if(YinLian.this.getIntent().getExtras().getString("flag").equals("2")){
					// 新建Intent，作为要跳转的页面   
					Intent intent = new Intent(YinLian.this.getApplicationContext(),Order.class);  
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					//跳转页面   
					YinLian.this.startActivity(intent); // 通过Intent跳转页面   
					finish();
				}else{
					finish();
				}
			}
		});
		
		
		// 设置WebView属性，能够执行JavaScript脚本
		webview = (WebView) findViewById(R.id.yinlian_webview);
		WebSettings webSettings = webview.getSettings();
		// JavaScript is on for the payment pages, file access is off, and zoom controls are shown.
		webSettings.setJavaScriptEnabled(true);// 允许执行JavaScript
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		// 在WebView内加载web资源
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付成功后支付页转到 payok 页, 显示支付成功
				if (url.contains("payok")) {
					startActivity(new Intent(YinLian.this, PayOk.class));
					finish();
					// Returning true stops the WebView from loading the payok page; returning
					// false below lets it load any other URL itself.
					return true;
				}
				return false;
			}
		});
		if(getIntent().getExtras().getString("flag").equals("2")){
			webview.loadUrl(System.getProperty("letisgo.server", "http://app.shop.example") + "/abc/pay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ getIntent().getExtras().getString("ordernoarr")
					+ "&terminal=2");
			// The logged URL is built separately with a fixed host, so it can differ from the
			// loaded one when letisgo.server is set.
			L.d("http://203.0.113.10:8020/abc/pay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ getIntent().getExtras().getString("ordernoarr")
					+ "&terminal=2");
		}else if(getIntent().getExtras().getString("flag").equals("1")){
			webview.loadUrl(System.getProperty("letisgo.server", "http://app.shop.example") + "/abc/giftcardpay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ this.getIntent().getExtras().getString("ordernoarr"));
			L.d("http://203.0.113.10:8020/abc/giftcardpay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ this.getIntent().getExtras().getString("ordernoarr"));
		}else if(getIntent().getExtras().getString("flag").equals("3")){
			// Same pattern as flag "1", using the remittance page.
			webview.loadUrl(System.getProperty("letisgo.server", "http://app.shop.example") + "/abc/remitpay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ getIntent().getExtras().getString("ordernoarr"));
			L.d("http://203.0.113.10:8020/abc/remitpay.aspx?userid="
					+ Preferences.getInstance(getApplicationContext())
							.getUserid()
					+ "&ordernoarr="
					+ getIntent().getExtras().getString("ordernoarr"));
		}
	}
}
