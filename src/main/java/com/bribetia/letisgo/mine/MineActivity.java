/*
 * Builds the account page: when the page resumes and a user id is stored, it fetches that user's
 * profile, fills the views and copies most fields into Preferences, and otherwise it shows the
 * logged-out panel. Menu taps open other screens, and most of them first send a logged-out user to
 * LoginActivity, where an empty stored user id means logged out. Changing the avatar runs camera
 * or gallery, then a crop intent, then writes the cropped bitmap to tmpImage; a background thread
 * uploads it and reports back through AvatarUploadHandler. The fields QRcode, agentqrcode and
 * remainfee are filled only by a successful profile fetch and are read by the click handlers, so
 * before that they still hold their initial values.
 */
package com.bribetia.letisgo.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.home.BuyCarts;
import com.bribetia.letisgo.home.Concern;
import com.bribetia.letisgo.home.Rebate;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widge.ui.CustomDialog2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * Shared by onClick and the comments and face-to-face listeners; the logged-out branches
     * declare a local Intent of the same name instead.
     */
    Intent intent;
    private LinearLayout accountLayout;
    private LinearLayout evaluationLayout;
    private LinearLayout rebateLayout;
    private LinearLayout getMoneyLayout;
    private LinearLayout managerLayout;
    private LinearLayout orderLayout;
    private LinearLayout buyCardLayout;
    private LinearLayout concernLayout;
    private LinearLayout youKaLayout;
    private LinearLayout feeLayout, scoreOrderLayout;
    private LinearLayout scoreLayout;
    private TextView username;
    private TextView nick;
    private TextView phone;
    private TextView youKa;
    private TextView fee;
    private TextView score;
    private TextView mine_more;
    private Button login;
    private ImageView face;
    private LinearLayout comments;
    private LinearLayout unlogin, logined;
    Bundle bundle;
    // 头像引用变量
    public static final int NONE = 0;
    /**
     * Request codes for the avatar flow: camera is 4, gallery is 2 and crop is 3, and
     * onActivityResult dispatches on them; NONE is compared against resultCode, not requestCode.
     */
    public static final int PHOTOHRAPH = 4;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Set by avatarJsonDecode after a successful upload and shown again in onActivityResult when
     * both requestCode and resultCode are 1.
     */
    String avatarUrl = "";

    /**
     * The same file the camera intent writes to (external storage root plus te.jpg); it is later
     * overwritten with the cropped bitmap, which is what gets uploaded.
     */
    private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
    /**
     * Built during field initialisation, which happens on the main thread, so its messages are
     * handled there and may touch views.
     */
    AvatarUploadHandler avatarUploadHandler = new AvatarUploadHandler();
    PullToRefreshView mPullToRefreshView;
    YouOGouApplication application;
    /**
     * Null until getUserInfo succeeds; the QR-code click passes it on unchecked.
     */
    String QRcode;
    String agentqrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        initView();
        application = (YouOGouApplication) getApplication();

        findViewById(R.id.erweima).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same login gate as the other menu entries: an empty user id sends the user to
                // LoginActivity instead of the target screen.
                if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), EarnPoints.class);
                    intent.putExtra("QRcode", QRcode);
                    startActivity(intent);
                }

            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // The footer is hidden, and onFooterRefresh only completes the gesture, so only the header
        // pull does real work.
        mPullToRefreshView.setfooterhidden();
    }

    /**
     * Must run after setContentView, because every lookup here resolves against activity_mine.
     * Layouts whose listener is `this` are routed through the switch in onClick; the avatar,
     * comments, face-to-face order and user-info views get their own listeners here.
     */
    private void initView() {
        username = (TextView) findViewById(R.id.username);
        nick = (TextView) findViewById(R.id.nick);
        phone = (TextView) findViewById(R.id.phone);
        youKa = (TextView) findViewById(R.id.my_you_ka);
        fee = (TextView) findViewById(R.id.my_fee);
        score = (TextView) findViewById(R.id.my_invoice);
        face = (ImageView) findViewById(R.id.face_image);

        login = (Button) findViewById(R.id.to_login);
        login.setOnClickListener(this);

        accountLayout = (LinearLayout) findViewById(R.id.zhgl);
        accountLayout.setOnClickListener(this);
        evaluationLayout = (LinearLayout) findViewById(R.id.pjgl);
        evaluationLayout.setOnClickListener(this);
        orderLayout = (LinearLayout) findViewById(R.id.ddcx);
        orderLayout.setOnClickListener(this);
        concernLayout = (LinearLayout) findViewById(R.id.wdsc);
        concernLayout.setOnClickListener(this);
        youKaLayout = (LinearLayout) findViewById(R.id.jfmx);
        youKaLayout.setOnClickListener(this);
        feeLayout = (LinearLayout) findViewById(R.id.xfje);
        feeLayout.setOnClickListener(this);
        scoreLayout = (LinearLayout) findViewById(R.id.jf);
        scoreLayout.setOnClickListener(this);
        rebateLayout = (LinearLayout) findViewById(R.id.wdfl);
        rebateLayout.setOnClickListener(this);
        buyCardLayout = (LinearLayout) findViewById(R.id.lkgm);
        buyCardLayout.setOnClickListener(this);
        scoreOrderLayout = (LinearLayout) findViewById(R.id.jfdhdddd);
        scoreOrderLayout.setOnClickListener(this);
        getMoneyLayout = (LinearLayout) findViewById(R.id.sqtx);
        getMoneyLayout.setOnClickListener(this);
        managerLayout = (LinearLayout) findViewById(R.id.khjl);
        managerLayout.setOnClickListener(this);
        unlogin = (LinearLayout) findViewById(R.id.unlogin_layout);
        logined = (LinearLayout) findViewById(R.id.logined_layout);
        mine_more = (TextView) findViewById(R.id.mine_more);
        mine_more.setOnClickListener(this);
        face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three-button dialog: camera, gallery or cancel. The two image choices start
                // activities whose results come back to onActivityResult.
                CustomDialog2.Builder builder2 = new CustomDialog2.Builder(MineActivity.this);
                builder2.setTitle("更换头像");
                builder2.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera stores its full-size photo at the tmpImage path, so the
                        // PHOTOHRAPH branch reads the file and does not depend on the returned
                        // Intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));
                        startActivityForResult(intent, PHOTOHRAPH);
                        dialog.dismiss();

                    }
                });
                builder2.setNeutralButton("从相册选择", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The gallery returns the chosen image as a content URI in data.getData(),
                        // which the PHOTOZOOM branch passes to the cropper.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, PHOTOZOOM);
                        dialog.dismiss();
                    }
                });
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder2.create().show();
            }
        });

        findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MineActivity.this, Comments.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.mdmzfdd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MineActivity.this, FaceToFaceOrder.class);
                    // Request code 100 has no branch of its own; what comes back is handled only
                    // by the resultCode checks in onActivityResult.
                    startActivityForResult(intent, 100);
                }
            }
        });
        findViewById(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one opens BasicInfo without checking login; its
                // result is handled by the resultCode checks.
                Intent intent = new Intent(getApplicationContext(), BasicInfo.class);
                startActivityForResult(intent, 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mine_more:
            intent = new Intent(this, More.class);
            startActivityForResult(intent, 1222);
            break;
        case R.id.to_login:
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            break;
        case R.id.jfmx:
            intent = new Intent(this, YouOKa.class);
            bundle = new Bundle();
            // remainfee is "" until a profile fetch has succeeded, so the card screen may receive
            // an empty balance.
            bundle.putString("fee", remainfee);
            intent.putExtras(bundle);
            startActivityForResult(intent, 700);
            break;
        case R.id.xfje:
            intent = new Intent(this, FeeDetail.class);
            startActivity(intent);
            break;
        case R.id.jf:
            intent = new Intent(this, ScoreDetail.class);
            startActivity(intent);
            break;
        case R.id.ddcx:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, Order.class);
            startActivity(intent);
            break;
        case R.id.jfdhdddd:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, JFDH.class);
            startActivity(intent);
            break;
        case R.id.pjgl:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, Evaluation.class);
            startActivity(intent);
            break;
        case R.id.wdsc:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, Concern.class);
            startActivity(intent);
            break;
        case R.id.zhgl:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, AccountManager.class);
            startActivityForResult(intent, 100);
            break;
        case R.id.wdfl:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, Rebate.class);
            startActivity(intent);
            break;
        case R.id.lkgm:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, BuyCarts.class);
            startActivity(intent);
            break;
        case R.id.sqtx:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(getApplicationContext(), GetMoney.class);
            startActivityForResult(intent, 2244);
            break;
        case R.id.khjl:
            if (Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, KHJL.class);
            // agentqrcode is null until getUserInfo has filled it.
            intent.putExtra("QRcode", agentqrcode);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Balance string from the last successful fetch, read by the card entry in onClick.
     */
    String remainfee = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            ImageLoader.getInstance().displayImage(avatarUrl, face);

        }
        if (resultCode == NONE) {
            return;
        }

        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设置文件保存路径这里放在跟目录下

            File picture = new File(tmpImage);
            // Hands the full-size camera file to the cropper, whose result comes back with
            // PHOTORESOULT.
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null) {
            return;
        }

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            // The crop intent sets return-data, so the 200×200 cropped bitmap arrives under the
            // "data" key; without it, nothing is saved or uploaded.
            if (extras != null && extras.getParcelable("data") != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // Overwrites tmpImage with the cropped bitmap at JPEG quality 100, so the upload
                // sends the crop and not the original camera photo.
                savePicToSdcard(photo, tmpImage);
                // The upload runs on its own thread because post blocks on the network call.
                new Thread(new AvatarUploadThread()).start();

            }
        }
        if (5 == resultCode) {
            getUserInfo();
        }
        if (7 == resultCode) {
            getUserInfo();
        }
        // resultCode 10 re-reads the stored user id and switches panels to match, fetching the
        // profile only when someone is logged in.
        if (10 == resultCode) {
            if (!Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                logined.setVisibility(View.VISIBLE);
                unlogin.setVisibility(View.GONE);
                getUserInfo();
            } else {
                logined.setVisibility(View.GONE);
                unlogin.setVisibility(View.VISIBLE);
            }
        }
        if (11 == resultCode) {
            // Reads "nickname" from the extras; data is known to be non-null here because of the
            // earlier return.
            nick.setText(data.getExtras().getString("nickname"));
        }
        if (12 == resultCode) {
            getUserInfo();
        }
    }

    // 用户信息
    void getUserInfo() {

        String method = "GetUserInfo";
        StringBuffer paramBuf = new StringBuffer();

        final String userid = Preferences.getInstance(getApplicationContext()).getUserid();
        paramBuf.append("&").append("userid=" + userid);

        final String param = paramBuf.toString();
        L.d(param);
        HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    String status = jsonObject.getString("status");
                    if ("-4".equals(status)) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        Preferences.getInstance(getApplicationContext()).setUserid("");
                        logined.setVisibility(View.GONE);
                        unlogin.setVisibility(View.VISIBLE);
                    } else if (!"0".equals(status)) {
                        Log.d("", "获取数据失败！status = " + status);
                    } else {
                        JSONArray json_result = jsonObject.getJSONArray("result");
                        // Only the first element of the result array is used; an empty array
                        // throws and lands in the catch.
                        JSONObject result_obj = json_result.getJSONObject(0);
                        if (result_obj.getString("nickname").equals("")) {
                            nick.setText("昵称：请设置昵称");
                        } else {
                            nick.setText("昵称：" + result_obj.getString("nickname"));
                        }
                        phone.setText("手机 ：" + result_obj.getString("username"));
                        if (result_obj.getString("name").equals("")) {
                            username.setText("姓名：请设置姓名");
                        } else {
                            username.setText("姓名：" + result_obj.getString("name"));
                        }
                        // If the stored password equals the server's, the logged-in panel stays
                        // visible, and otherwise the logged-out panel is shown. The stored value
                        // is then replaced with the server's at the setPwd call, so the next fetch
                        // compares against it; a null stored password skips the check.
                        if (Preferences.getInstance(getApplicationContext()).getPwd() != null) {
                            if (Preferences.getInstance(getApplicationContext()).getPwd().equals(result_obj.getString("pwd"))) {
                                logined.setVisibility(View.VISIBLE);
                                unlogin.setVisibility(View.GONE);
                            } else {
                                logined.setVisibility(View.GONE);
                                unlogin.setVisibility(View.VISIBLE);
                            }
                        }
                        String address = result_obj.getString("address");
                        Preferences.getInstance(getApplicationContext()).setAddress(address);
                        Preferences.getInstance(getApplicationContext()).setusername(result_obj.getString("username"));
                        Preferences.getInstance(getApplicationContext()).setSex(result_obj.getString("sex"));
                        Preferences.getInstance(getApplicationContext()).setPwd(result_obj.getString("pwd"));
                        Preferences.getInstance(getApplicationContext()).setFullName(result_obj.getString("name"));
                        Preferences.getInstance(getApplicationContext()).setNickname(result_obj.getString("nickname"));
                        Preferences.getInstance(getApplicationContext()).setBirthday(result_obj.getString("birthday"));
                        Preferences.getInstance(getApplicationContext()).setAgentname(result_obj.getString("agentname"));
                        // Province, city and region are joined with no separator.
                        Preferences.getInstance(getApplicationContext()).setAgentaddress(result_obj.getString("agentprovince") + result_obj.getString("agentcity") + result_obj.getString("agentregion"));
                        Preferences.getInstance(getApplicationContext()).setPhone(result_obj.getString("phone"));
                        Preferences.getInstance(getApplicationContext()).setLinkman(result_obj.getString("linkman"));
                        Preferences.getInstance(getApplicationContext()).setQQ(result_obj.getString("QQ"));
                        Preferences.getInstance(getApplicationContext()).setAlipay(result_obj.getString("alipayaccount"));
                        Preferences.getInstance(getApplicationContext()).setAlipayName(result_obj.getString("alipayname"));
                        remainfee = result_obj.getString("remainfee");
                        // The same remainfee value feeds the card view, the field read by onClick
                        // and Preferences.
                        youKa.setText(result_obj.getString("remainfee"));
                        Preferences.getInstance(getApplicationContext()).setRemainfee(remainfee);

                        fee.setText(result_obj.getString("totalorderfee"));
                        ImageLoader.getInstance().displayImage(result_obj.getString("logo"), face);
                        score.setText(result_obj.getString("score"));
                        Preferences.getInstance(getApplicationContext()).setScore(result_obj.getString("score"));
                        String isopen = result_obj.getString("isopen");
                        QRcode = result_obj.getString("QRCode");
                        agentqrcode = result_obj.getString("agentqrcode");
                        Preferences.getInstance(getApplicationContext()).setAgentLogo(result_obj.getString("agentlogo"));
                        // A disabled account ("0") is logged out locally after all the fields
                        // above have already been written to Preferences.
                        if (isopen.equals("0")) {
                            Toast.makeText(getApplicationContext(), "改账号已被禁用!", Toast.LENGTH_SHORT).show();
                            Preferences.getInstance(getApplicationContext()).setUserid("");
                            logined.setVisibility(View.GONE);
                            unlogin.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Asks a crop activity for a square crop (aspect 1:1) scaled to 200×200 pixels, with the
     * bitmap returned inline (return-data) instead of written to a file. The result arrives with
     * request code PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);

    }

    @SuppressLint("HandlerLeak")
    class AvatarUploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String jsonString = (String) msg.obj;
                avatarJsonDecode(jsonString);
            }
        }
    }

    /**
     * Expects a JSON object whose "result" is the new avatar URL, shows it and keeps it in
     * avatarUrl; on any parse error only the stack trace is printed and avatarUrl keeps its old
     * value.
     */
    private void avatarJsonDecode(String jsonContent) {

        try {
            JSONObject s = new JSONObject(jsonContent);
            String result = s.getString("result");
            ImageLoader.getInstance().displayImage(result, face);
            avatarUrl = result;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1000 ms, then posts tmpImage to the UploadLogo endpoint for the stored user id, and
     * passes the response to the handler as message 0. Any exception ends the run with no message
     * sent, so the avatar view is not updated.
     */
    class AvatarUploadThread implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                String file = tmpImage;
                // The target URL is HttpUtil.Host plus interface.aspx with op=UploadLogo and the
                // userid as query parameters.
                String path = HttpUtil.Host + "interface.aspx?op=UploadLogo&userid=" + Preferences.getInstance(getApplicationContext()).getUserid();
                String jsonString = post(file, path);
                avatarUploadHandler.sendMessage(avatarUploadHandler.obtainMessage(0, jsonString));

            } catch (Exception e) {

            }

        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to path and returns that path, or "" if writing
     * throws. A null bitmap writes nothing and returns path unchanged.
     */
    private String savePicToSdcard(Bitmap bitmap, String path) {

        if (bitmap != null) {
            File destFile = new File(path);
            try {
                OutputStream os = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (IOException e) {
                path = "";
            }
        }

        return path;
    }

    /**
     * Sends one multipart part named "img" holding the file, over HTTP/1.1, and returns the
     * response body decoded as UTF-8, or "" when the response has no entity. Exceptions propagate
     * to the caller, and a new client is created and shut down on every call.
     */
    public String post(String pathToOurFile, String urlServer) throws Exception {
        org.apache.http.client.HttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
        httpclient.getParams().setParameter("http.protocol.version", org.apache.http.HttpVersion.HTTP_1_1);
        org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(urlServer);

        File file = new File(pathToOurFile);

        org.apache.http.entity.mime.MultipartEntity mpEntity = new org.apache.http.entity.mime.MultipartEntity();
        org.apache.http.entity.mime.content.ContentBody cbFile = new org.apache.http.entity.mime.content.FileBody(file);
        mpEntity.addPart("img", cbFile);

        httppost.setEntity(mpEntity);
        org.apache.http.HttpResponse response = httpclient.execute(httppost);

        org.apache.http.HttpEntity resEntity = response.getEntity();

        String json = "";

        if (resEntity != null) {
            json = org.apache.http.util.EntityUtils.toString(resEntity, "utf-8");

        }
        if (resEntity != null) {
            // Consuming the entity after reading it releases the connection before the manager
            // shuts down.
            resEntity.consumeContent();
        }

        httpclient.getConnectionManager().shutdown();

        return json;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
            logined.setVisibility(View.VISIBLE);
            unlogin.setVisibility(View.GONE);
            getUserInfo();
            L.d("已登录");

        } else {
            L.d("未登录");

            logined.setVisibility(View.GONE);
            unlogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input with rounded corners. It paints an
     * opaque rounded rectangle, then draws the source with SRC_IN so only pixels inside that shape
     * survive and the corners stay transparent. Example: a 200×200 bitmap with roundPX 100 comes
     * out as a circle.
     */
    public static Bitmap getRCB(Bitmap bitmap, float roundPX) {

        // 圆角图片
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        // 整张图片的矩形
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Alpha 0 clears the canvas to fully transparent, so everything outside the rounded
        // rectangle ends up see-through.
        canvas.drawARGB(0, 255, 255, 255);

        // Only the alpha of this colour matters: SRC_IN keeps source pixels where the destination
        // is opaque, so any fully opaque colour gives the same result.
        paint.setColor(0xFF424242);

        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

        // 使用SRC_IN，只保留圆角矩形内的原图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Posting with a delay of 0 completes the footer gesture after the current event finishes,
        // not inside it.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 1000 ms, re-fetches the profile only when a user id is stored. The header is
        // marked complete right after getUserInfo starts its request, without waiting for the
        // response.
        mPullToRefreshView.postDelayed(new Runnable() {
      
                @Override
                public void run() {
                    if (!Preferences.getInstance(getApplicationContext()).getUserid().equals("")) {
                        logined.setVisibility(View.VISIBLE);
                        unlogin.setVisibility(View.GONE);
                        getUserInfo();
                    }
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
            }, 1000);
    }
}
