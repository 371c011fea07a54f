/*
 * Shows one points-exchange product, chosen by the "productid" extra, and sends the user on to
 * ordering, a detail page or sharing. onCreate wires the views first, then getScoreProductDetail
 * asks the server for the product. The response fills the name and score text, stores logo,
 * productname and score in fields, and starts loading the logo into bitmap. Later click handlers
 * hand those fields to WriteOrder and IntegralInfo, and the share panel uses them, so before the
 * response arrives they still hold empty strings. Sharing takes two steps: shareProduct records a
 * share log on the server, and only on status "0" does it store the returned logid and call
 * umengShowDialog to build the share link.
 */
package com.bribetia.letisgo.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.AsyncImageLoader;
import com.common.util.Preferences;
import com.common.util.Tools;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.GalleryBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情页
 */
public class IntegralDetail extends Activity implements View.OnClickListener {

	private Button back, ok;

	private TextView detail_info, integral_info_jf, tv_score_total;

	/**
	 * Static and shared across instances.
	 */
	public static ArrayList<GalleryBean> list = new ArrayList<GalleryBean>();
	private ImageView active_gallery;

	/**
	 * Empty until getScoreProductDetail succeeds; the order, detail-page and share flows read
	 * these values at click time.
	 */
	private String logo = "", productname = "", score="",logid="";

	private Context context = IntegralDetail.this;
	/**
	 * Share image, set by loadImage either at once from cache or later in its callback; while null
	 * the launcher icon is shared instead.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail);

		initView();
		getScoreProductDetail();
		findViewById(R.id.integral_show).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sharing needs a logged-in user; with an empty stored userid the tap does
						// nothing and no login page is opened.
						if (!Preferences.getInstance(getApplicationContext())
								.getUserid().equals("")) {
							shareProduct();
						}

					}
				});
	}

	private void umengShowDialog() {
		String userid = Preferences.getInstance(getApplicationContext())
				.getUserid();
		// With no user the link carries userid=0.
		if (userid.equals("")) {
			userid = "0";
		}
		// The link combines userid, the productid extra, type=2 and the logid returned by
		// SaveShareLog, which shareProduct stores before calling this.
		String content = "http://203.0.113.10:8020/wap/download.aspx?userid="
				+ userid
				+ "&productid="
				+ getIntent().getExtras().getString("productid")
				+ "&type=2&logid=" + logid;
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// The logo may still be loading when sharing starts, which is why the fallback exists.
		if (bitmap != null) {
			mController.setShareMedia(new UMImage(this, bitmap));
		} else {
			mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		}
		String appID = "YOUR_WECHAT_APP_ID";
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appID, content);
		wxHandler.setWXTitle("产品名称：" + productname);
		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appID, content);
		wxCircleHandler.setCircleTitle("产品名称：" + productname);
		// The share text is a fixed prompt with the same link appended.
		String title = "请下载任信APP到“兑奖”直接可以找到我哦~" + content;
		mController.setShareContent(title);
		mController.openShare(this, false);
	}

	private void initView() {
		back = (Button) findViewById(R.id.integral_detail_back);
		back.setOnClickListener(this);
		detail_info = (TextView) findViewById(R.id.detail_info);
		integral_info_jf = (TextView) findViewById(R.id.integral_info_jf);
		ok = (Button) findViewById(R.id.intetgral_detail_ok);
		ok.setOnClickListener(this);
		active_gallery = (ImageView) findViewById(R.id.active_gallery);
		tv_score_total = (TextView) findViewById(R.id.tv_score_total);
		// An empty stored score is shown as 0.
		if (Preferences.getInstance(getApplicationContext()).getScore()
				.equals("")) {
			tv_score_total.setText("0");
		} else {
			tv_score_total.setText(Preferences
					.getInstance(getApplicationContext()).getScore()
					+ "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intetgral_detail_ok:
			// Without a user this opens LoginActivity with no result expected, so the user has to
			// tap again after logging in.
			if (Preferences.getInstance(getApplicationContext()).getUserid()
					.equals("")) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, WriteOrder.class);
				Bundle bundle = new Bundle();
				// Bundle keeps the last value put for a key, so WriteOrder receives the score
				// field from the later put, not this text.
				bundle.putString("score", integral_info_jf.getText().toString());
				bundle.putString("productid", getIntent().getExtras()
						.getString("productid"));
				
				bundle.putString("logo", logo);
				bundle.putString("score", score);
				bundle.putString("productname", productname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.integral_detail_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取积分产品详情
	 */
	void getScoreProductDetail() {
		String method = "GetScoreProductDetail";

		StringBuffer paramBuf = new StringBuffer();
		// Each parameter starts with "&", giving e.g. "&userid=5&productid=12"; the method name is
		// passed to HttpUtils separately.
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonOBJ = new JSONObject(obj.toString());
							String status = jsonOBJ.getString("status");

							// A non-zero status is only logged, so the fields stay empty and
							// integral_layout gets no click listener.
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							} else {
								JSONArray jsonResult = jsonOBJ
										.getJSONArray("result");
								// Only the first result is read; an empty array throws, and the
								// catch below shows the network-failure toast.
								JSONObject result_obj = jsonResult
										.getJSONObject(0);
								detail_info.setText(result_obj
										.getString("productname"));
								integral_info_jf.setText(result_obj
										.getString("score"));

								logo = result_obj.getString("logo");
								// Fills bitmap for sharing; the displayImage call below is a
								// separate load of the same URL for the on-screen image.
								loadImage(logo, 0);
								productname = result_obj
										.getString("productname");
								score= result_obj
										.getString("score");
								// The listener is set only after a successful response, so it
								// always sees filled fields.
								findViewById(R.id.integral_layout)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																getApplicationContext(),
																IntegralInfo.class);
														Bundle bundle = new Bundle();
														bundle.putString("logo",
																logo);
														bundle.putString(
																"productname",
																productname);
														bundle.putString(
																"score", score);
														bundle.putString(
																"productid",
																getIntent()
																		.getExtras()
																		.getString(
																				"productid"));
														intent.putExtras(bundle);
														startActivity(intent);
													}
												});
								ImageLoader.getInstance().displayImage(logo,
										active_gallery);
							}
						} catch (Exception e) {
							// Any parse error, missing key or null response ends here with the
							// network-failure toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 保存分享记录，成功后打开分享面板
	 */
	void shareProduct() {
		String method = "SaveShareLog";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"productid="
						+ getIntent().getExtras().getString("productid"));
		// type=2 matches the type in the share link built by umengShowDialog.
		paramBuf.append("&").append("type=2");
		String param = paramBuf.toString();

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonOBJ = new JSONObject(obj.toString());
							String status = jsonOBJ.getString("status");
							if (!"0".equals(status)) {
								Log.d("", "获取数据失败！status = " + status);
							} else {
								// The result is kept as logid for the share link; the panel opens
								// only after this succeeds.
								logid=jsonOBJ.getString("result");
								umengShowDialog();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent is given each resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns nothing; it only sets bitmap, either at once from a cached drawable or later in the
	 * callback.
	 */
	private void loadImage(String imageUrl, final int imageid) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Drawable cacheImage = asyncImageLoader.loadDrawable(context, imageUrl,
				new AsyncImageLoader.ImageCallback() {
					// 图片异步加载完成时回调
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							bitmap = Tools.drawableToBitmap(imageDrawable);
						}
					}
				});
		// 已有缓存时直接使用
		if (cacheImage != null) {
			bitmap = Tools.drawableToBitmap(cacheImage);
		}
	}
}
