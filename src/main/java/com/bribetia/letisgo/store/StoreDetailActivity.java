/*
 * Shows one agent's detail page and its actions. onCreate binds views, reads the customers extra,
 * sizes the image gallery to screen width by half width and wires buttons for share, phone call,
 * map navigation, a code screen that requires login, and comments. It then requests
 * "GetFaceToFaceAgentDetail"; the callback fills the title, image list and gallery, logo, address,
 * rating, hours, phone, description, coordinates, per-person fee and view count. Click handlers
 * read fields that this callback sets, so taps made before the reply arrives see empty text or
 * zero coordinates. Sharing first posts "SaveShareLog"; on success the returned log id goes into a
 * download link and the share panel opens.
 */
package com.bribetia.letisgo.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.AsyncImageLoader;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.BaseActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.common.MyPagerGalleryView;
import com.bribetia.letisgo.common.Tools;
import com.bribetia.letisgo.mine.LoginActivity;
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
 * 店铺详情
 */
public class StoreDetailActivity extends BaseActivity {
	ImageView logo;
	RatingBar ratingbar;
	TextView store_address, store_phone, store_time, store_traffic,
			tv_content;
	TextView title,tv_perfee,tv_clickcount;
	RelativeLayout rel_content;
	private Context context = this;
	private MyPagerGalleryView gallery;// 图片滚动广告控件
	/**
	 * Zero doubles as "no location": the address button refuses to navigate while longitude is 0.
	 */
	double longitude = 0, latitude = 0;// 经度 纬度
	private LinearLayout ovalLayout;// 图片滚动下面的小点的layout
	private TextView adgallerytxt;// 图片滚动标题
	/**
	 * Set from the SaveShareLog reply just before umengShowDialog builds the link that carries it.
	 */
	String logid = "";
	/**
	 * Assigned only by loadImage; umengShowDialog tests it.
	 */
	Bitmap bitmap = null;
	/**
	 * First URL from piclist; used as the share image.
	 */
	private String url;// 表示第一张广告图片
	/**
	 * Appended to by the detail callback and never cleared; onCreate makes the only detail
	 * request, so it holds one copy of the list.
	 */
	ArrayList<String> img=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.store_detail);

		ratingbar = (RatingBar) findViewById(R.id.store_ratingbar);
		store_address = (TextView) findViewById(R.id.store_address);
		store_phone = (TextView) findViewById(R.id.store_phone);
		store_time = (TextView) findViewById(R.id.store_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		store_traffic = (TextView) findViewById(R.id.store_traffic);
		logo = (ImageView) findViewById(R.id.logo);
		title = (TextView) findViewById(R.id.title);
		tv_perfee=(TextView) findViewById(R.id.tv_perfee);
		tv_clickcount=(TextView) findViewById(R.id.tv_clickcount);
		// Taken from launch extras rather than the detail reply.
		store_traffic.setText("客流量："
				+ getIntent().getExtras().getString("customers") + "人");
		rel_content = (RelativeLayout) findViewById(R.id.rel_content);
		findViewById(R.id.home_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareProduct();
			}
		});
		findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty until the detail reply sets tel, so an early tap shows the toast instead
				// of dialing.
				if (store_phone.getText().toString().trim().equals("")) {
					Toast.makeText(context, "当前店铺暂无电话信息", Toast.LENGTH_SHORT)
							.show();
				} else {
					Tools.call(store_phone.getText().toString().trim(),
							StoreDetailActivity.this);
				}
			}
		});
		findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only longitude is checked; latitude is assumed set whenever longitude is.
				if (longitude == 0) {
					Toast.makeText(context, "当前店铺地址无法定位",
							Toast.LENGTH_SHORT).show();
				} else {
					Tools.Navigation(longitude, latitude,
							StoreDetailActivity.this,
							store_address.getText().toString());
				}
			}
		});
		findViewById(R.id.erweima).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty user id means no login, so the user is sent to LoginActivity instead of
				// the code screen.
				if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
					Intent intent = new Intent(StoreDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getApplicationContext(),
							StoreCodeActivity.class);
					intent.putExtra("agentid",
							getIntent().getExtras().getString("agentid"));
					intent.putExtra("title",
							StoreDetailActivity.this.title.getText()
									.toString());
					startActivity(intent);
				}
				
			}
		});

		// 设置图片滚动-----------------start----------------------------------
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width / 2);
		gallery = (MyPagerGalleryView) findViewById(R.id.adgallery);
		gallery.setLayoutParams(params);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		adgallerytxt = (TextView) findViewById(R.id.adgallerytxt);
		// 设置图片滚动-------------------end------------------------------------
		GetFaceToFaceAgentDetail();

		gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				Intent intent = new Intent(getApplicationContext(),
						ImageDetailActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole image list plus the tapped index so the detail screen can open
				// at that picture.
				bundle.putStringArrayList("imageurl", img);
				bundle.putInt("position", curIndex);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						StoreComment.class);
				Bundle bundle=new Bundle();
				bundle.putString("agentid",
						getIntent().getExtras().getString("agentid"));
				bundle.putString("type",getIntent().getExtras().getString("type"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取店铺详情
	 */
	void GetFaceToFaceAgentDetail() {
		String method = "GetFaceToFaceAgentDetail";
		StringBuffer paramBuf = new StringBuffer();
		// Sent even when empty, i.e. when nobody is logged in.
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append(
				"agentid=" + getIntent().getExtras().getString("agentid"));
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method,
				param,
				getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String status = json.getString("status");
							if ("0".equals(status)) {
								JSONArray rs = json.getJSONArray("result");
								// Only the first result element is used; an empty array gives null
								// here, the next line throws, and the catch at the end skips every
								// field.
								JSONObject r = (JSONObject) rs.opt(0);
								title.setText(r.getString("agentname"));
								JSONArray rss = r.getJSONArray("piclist");
								for (int i = 0; i < rss.length(); i++) {
									JSONObject jo = (JSONObject) rss.opt(i);
									img.add(jo.getString("imageurl"));
								}
								// An empty piclist leaves url unset and the gallery empty; the
								// fields after it are still filled.
								if (img.size() != 0) {
									url = img.get(0);
								}

								gallery.start(getApplicationContext(), null,
										img, 3000, ovalLayout,
										R.drawable.dot_focused,
										R.drawable.dot_normal);
								if (r.getString("logo") != null
										&& !r.getString("logo").equals("")) {
									try {
										ImageLoader.getInstance().displayImage(
												r.getString("logo"),
												StoreDetailActivity.this.logo);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								store_address.setText(r.getString("address"));
								// Level "0" leaves the bar at its default; otherwise only the
								// first character is parsed, e.g. "4.5" becomes 4.0.
								if (!(r.getString("commentlevel").equals("0"))) {
									ratingbar.setRating(Float.valueOf(r.getString("commentlevel").substring(0, 1)));
								}
								store_time.setText(r.getString("opentime"));
								store_phone.setText(r.getString("tel"));
								if (!r.getString("Content").equals("")) {
									tv_content
											.setText(Tools.replaceString2(r
													.getString("Content")));
								}
								// Latitude is parsed only when longitude is non-empty; a
								// non-numeric value throws and skips the fee and view count below.
								if (!r.getString("longitude").equals("")) {
									longitude = Double.valueOf(r.getString("longitude"));
									latitude = Double.valueOf(r.getString("latitude"));
								}
								tv_perfee.setText("人均"+r.getString("perfee"));
								tv_clickcount.setText("浏览："+r.getString("clickcount")+"次");
							} else {
								String msg = "获取数据失败！status = " + status;
								Log.d("", msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存分享日志
	 */
	void shareProduct() {
		String method = "SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		// Anonymous users are sent as "0" so the server always gets a numeric id.
		if (userid.equals("")) {
			userid = "0";
		}
		paramBuf.append("&").append("userid=" + userid);
		// productid and type are fixed at 0 for store shares.
		paramBuf.append("&").append("productid=0");
		paramBuf.append("&").append("type=0");
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method,
				param,
				getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String status = json.getString("status");
							if ("0".equals(status)) {
								logid = json.getString("result");
								// The panel opens only after a successful log save, since the link
								// needs the log id.
								umengShowDialog();
							} else {
								String msg = "获取数据失败！status = " + status;
								Log.d("", msg);
							}

						} catch (Exception e) {
							Logs.p(e);
							// The toast appears only on exceptions; a non-zero status is just
							// logged.
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	private void umengShowDialog() {
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		if (userid.equals("")) {
			userid = "0";
		}
		// Example: userid "0" and logid "57" give HttpUtil.Post +
		// "/wap/download.aspx?userid=0&type=0&logid=57".
		String contentUrl = HttpUtil.Post + "/wap/download.aspx?userid=" + userid
				+ "&type=" + 0 + "&logid=" + logid;
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		// Description text and link are joined with no separator.
		mController.setShareContent(tv_content.getText().toString() + contentUrl);
		if (bitmap != null) {
			mController.setShareMedia(new UMImage(this, url));
		} else {
			mController.setShareMedia(new UMImage(this, url));
		}
		L.d(contentUrl);
		// Both handlers get the same id and link; each gets the store name as its title.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				"WECHAT_APP_ID_PLACEHOLDER", contentUrl);
		wxHandler.setWXTitle(title.getText().toString());
		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, "WECHAT_APP_ID_PLACEHOLDER", contentUrl);
		wxCircleHandler.setCircleTitle(title.getText().toString());
		mController.openShare(this, false);
	}
	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 */
	private void loadImage(String imageUrl) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// A cached drawable comes back at once and is converted below; otherwise the callback sets
		// bitmap later, when loading finishes.
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,
				imageUrl, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							bitmap = Tools.drawableToBitmap(imageDrawable);
						}
					}

					
				});
		if (cachedImage != null) {
			bitmap = Tools.drawableToBitmap(cachedImage);
		}
	}
}
