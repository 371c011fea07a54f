/*
 * Shows an image loaded from the "QRcode" extra, dials a fixed number when the iv view is tapped,
 * and opens a share panel for the points_share view. The share text and titles are fixed, and the
 * shared link carries the stored user id. back(View) only finishes the activity, and its signature
 * fits a handler named from a layout.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.common.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class EarnPoints extends Activity {

	private Context context = this;
	ImageView logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_points);
		// This local variable, not the field, gets the view, and the image is loaded into it.
		ImageView logo = (ImageView) findViewById(R.id.logo);
		// Any exception here, including from missing extras, is caught and only printed, so the
		// screen opens with no image.
		try {
			ImageLoader.getInstance().displayImage(
					getIntent().getExtras().getString("QRcode"), logo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.points_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						umengShowDialog();
					}
				});
		findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tools.call("4000000000", EarnPoints.this);
			}
		});
	}

	public void back(View v) {
		finish();
	}

	private void umengShowDialog() {

		String userid = Preferences.getInstance(getApplicationContext())
				.getUserid();
		// An empty user id becomes "0", so the link ends "/wap/download.aspx?userid=0&type=0";
		// user 42 gets "userid=42&type=0" after the HttpUtil.Post base.
		if (userid.equals(""))
			userid = "0";
		String contentUrl = HttpUtil.Post
				+ "/wap/download.aspx?userid=" + userid + "&type=0";
		// Text and media are set on the controller before the platform setup and openShare, which
		// runs last and uses them.
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		mController
				.setShareContent("每天分享/转发多多最高可以获得200分/天，亲~帮忙转发一下好吗？我在此表示感谢！积分可以来示例商城兑换精品，免快递费，下载示例商城APP");
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		L.d(contentUrl);
		// The WX and WX circle entries both use contentUrl as the link, each with its own title
		// setter.
		mController.getConfig().supportWXPlatform(this,"WX_APP_ID_PLACEHOLDER", contentUrl)
				.setWXTitle("每天分享/转发多多最高可以获得200分/天，积分可以来示例商城兑换精品，免快递费哦~");
		mController.getConfig().supportWXCirclePlatform(this, "WX_APP_ID_PLACEHOLDER",
				contentUrl)
				.setCircleTitle("每天分享/转发多多最高可以获得200分/天，积分可以来示例商城兑换精品，免快递费哦~");
		mController.openShare(this, false);

	}
}
