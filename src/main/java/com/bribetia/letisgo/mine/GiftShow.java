/*
 * Displays a gift card passed in through Intent extras (cardno, cardpwd, fee, remainfee), with a
 * usage page in a WebView, and lets the user share it. Tapping share first reports the card to the
 * "GiftCardGive" interface. It then opens the umeng share panel with a message built from the same
 * extras. The launching Intent must carry these extras, since each read calls getExtras()
 * directly.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.HttpUtil;
import com.bribetia.letisgo.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;

public class GiftShow extends Activity {
	private TextView text1, text2, text3, text4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gift_show);
		this.findViewById(R.id.gift_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						GiftShow.this.umengShowDialog();
					}
				});
		this.findViewById(R.id.gift_detail_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						GiftShow.this.finish();
					}
				});
		this.text1 = (TextView) this.findViewById(R.id.text1);
		this.text2 = (TextView) this.findViewById(R.id.text2);
		this.text3 = (TextView) this.findViewById(R.id.text3);
		this.text4 = (TextView) this.findViewById(R.id.text4);
		this.text1.setText("卡号:"
				+ this.getIntent().getExtras().getString("cardno"));
		this.text2.setText("卡密:"
				+ this.getIntent().getExtras().getString("cardpwd"));
		this.text3.setText("金额:"
				+ this.getIntent().getExtras().getString("fee"));
		this.text4.setText("余额:"
				+ this.getIntent().getExtras().getString("remainfee"));

		WebView webview = (WebView) this.findViewById(R.id.gift_webview);
		// The page address is HttpUtil.Post plus a fixed path. The plain WebViewClient keeps link
		// navigation inside this view instead of handing it to a browser.
		webview.loadUrl(HttpUtil.Post + "/wap/giftcarduse.aspx");
		webview.setWebViewClient(new WebViewClient());
		// Zoom support and a wide viewport let the page lay out at its own width and be scaled by
		// the user.
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setUseWideViewPort(true);
	}

	private void umengShowDialog() {
		// The give request is sent before the panel opens, so the card is reported whenever share
		// is tapped, whether or not the user finishes sharing.
		this.GiftCardGive();
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share",
						com.umeng.socialize.controller.RequestType.SOCIAL);
		// 设置分享内容
		mController
				.setShareContent("嗨~！这是一张面值"
						+ this.getIntent().getExtras().getString("fee")
						+ "元的示例店铺购物劵，消费可抵现金使用哦，请妥善保管卡号和密码!【卡号"
						+ this.getIntent().getExtras().getString("cardno")
						+ "；卡密:"
						+ this.getIntent().getExtras().getString("cardpwd")
						+ ";余额:"
						+ this.getIntent().getExtras().getString("remainfee")
						+ "】商城APP下载：download.example/r");

		// The same download page address is used as the content link for both WX platform entries.
		String contentUrl = HttpUtil.Post + "/wap/download.aspx";
		mController.getConfig().supportWXPlatform(this, "WX_APP_ID_PLACEHOLDER",
				contentUrl);
		mController.getConfig().supportWXCirclePlatform(this,
				"WX_APP_ID_PLACEHOLDER", contentUrl);
		mController.openShare(this, false);
	}

	private void GiftCardGive() {
		String method = "GiftCardGive";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"cardno="
						+ this.getIntent().getExtras().getString("cardno"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, GiftShow.this
				.getApplicationContext(), new ICallBackHttp() {
			public void run(Object obj) {

				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// A non-"0" status is only logged, and the user is not told that the give was
					// not recorded.
					if (!"0".equals(status)) {
						Log.d("", "获取数据失败！status = " + status);
					}
				} catch (Exception e) {
					// A reply that cannot be parsed shows a network-failure toast, which can
					// appear while the share panel is already open.
					Logs.p(e);
					Toast.makeText(
							GiftShow.this.getApplicationContext(), "网络请求失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
