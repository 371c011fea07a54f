/*
 * Shows a face-to-face payment QR code for one store and polls the server until the payment
 * completes. onCreate sets the title from the intent and calls FaceToFace_User to fetch the code
 * and order number. It then starts a Timer that posts message 2 to the Handler each second, and
 * the Handler runs FaceToFace_User_Pay_FinishOrder. That poll sends the orderno saved by
 * FaceToFace_User. When the server reports orderresult "1", it opens ResultActivity with the fee,
 * shop name and orderno and finishes. showPopMenu builds a confirm dialog: cancel calls
 * DelFacetofaceOrder and OK runs the same result check. onDestroy clears order state on the
 * application and cancels the timer.
 */
package com.bribetia.letisgo.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.common.util.Preferences;
import com.bribetia.letisgo.BaseActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 显示二位码
 */
public class StoreCodeActivity extends BaseActivity {
    TextView title;
    ImageView logo;
    TextView tv;
    TextView content;
    YouOGouApplication application;
    private PopupWindow mpopupWindow;
    private Context context = this;
    /**
     * Starts empty and is filled from the FaceToFace_User reply; until then each poll sends an
     * empty orderno.
     */
    String orderno = "";
    LinearLayout enterprise_relativelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_code);
        application = (YouOGouApplication) getApplication();
        enterprise_relativelayout = (LinearLayout) findViewById(R.id.enterprise_relativelayout);
        logo = (ImageView) findViewById(R.id.logo);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getExtras().getString("title"));
        tv = (TextView) findViewById(R.id.tv);

        // The fetch is asynchronous, so the timer can start polling before orderno is known.
        FaceToFace_User();
        timer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms, until onDestroy cancels the
        // timer.
        timer.schedule(task, 1000, 1000);

        content = (TextView) findViewById(R.id.content);
        // The balance text is set only when a user id is stored; otherwise the layout's own text
        // stays.
        if (!Preferences.getInstance(getApplicationContext()).getUserid()
                .equals("")) {
            content.setText("您的余额还有"
                    + Preferences.getInstance(getApplicationContext())
                    .getRemainfee() + "元");
        }
    }

    private void showPopMenu() {
        View view = View.inflate(getApplicationContext(), R.layout.order_dialog,
                null);
        TextView my_dialog_title2 = (TextView) view
                .findViewById(R.id.my_dialog_title2);
        // Joins the title extra with the application's fee. For example, title "A" and fee "30"
        // give "提示:您在A消费了30".
        my_dialog_title2.setText("提示:您在" + getIntent().getExtras().getString("title")
                + "消费了" + application.getFee());

        TextView my_dialog_message2 = (TextView) view
                .findViewById(R.id.my_dialog_message2);
        my_dialog_message2.setText("确定支付");
        TextView ll_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel asks the server to delete the order; only a reply with status "0"
                // finishes this activity.
                DelFacetofaceOrder();
                mpopupWindow.dismiss();
            }
        });

        TextView ok_button = (TextView) view.findViewById(R.id.ok_btn);
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // OK runs the same result query that each timer tick sends.
                FaceToFace_User_Pay_FinishOrder();
                mpopupWindow.dismiss();
            }
        });
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        mpopupWindow.showAtLocation(enterprise_relativelayout, Gravity.CENTER,
                0, 0);
        // 刷新状态
        mpopupWindow.update();
    }

    void DelFacetofaceOrder() {
        final String method = "DelFacetofaceOrder";
        StringBuffer paramBuf = new StringBuffer();
        paramBuf.append("&").append(
                "userid="
                        + Preferences.getInstance(getApplicationContext())
                        .getUserid());
        // This request takes the order number stored on the application, while the poll sends this
        // activity's orderno field.
        paramBuf.append("&").append("orderno=" + application.getOrderno());
        final String param = paramBuf.toString();
        HttpUtils.accessInterface(method, param, getApplicationContext(),
                new ICallBackHttp() {
                    @Override
                    public void run(Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String status = jsonObject.getString("status");
                            // A failed delete shows the server's result text and leaves the screen
                            // open.
                            if (!"0".equals(status)) {
                                Log.d("", "获取数据失败！status = " + status);
                                Toast.makeText(context,
                                        jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called by every timer tick and by the popup's OK button. Each call is a separate
     * asynchronous request, so replies from several calls can overlap.
     */
    void FaceToFace_User_Pay_FinishOrder() {
        final String method = "GetOrderResult_Facetoface";
        StringBuffer paramBuf = new StringBuffer();
        paramBuf.append("&").append(
                "userid="
                        + Preferences.getInstance(getApplicationContext())
                        .getUserid());
        paramBuf.append("&").append("orderno=" + orderno);
        final String param = paramBuf.toString();
        HttpUtils.accessInterface(method, param, getApplicationContext(),
                new ICallBackHttp() {
                    @Override
                    public void run(Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String status = jsonObject.getString("status");
                            // On a non-zero status the toast shows the reply's orderid field, and
                            // polling goes on at the next tick.
                            if (!"0".equals(status)) {
                                Log.d("", "获取数据失败！status = " + status);
                                Toast.makeText(context,
                                        jsonObject.getString("orderid"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jsonObject2 = jsonObject.getJSONArray(
                                        "result").getJSONObject(0);// 订单结果
                                // Only orderresult "1" counts as paid. Any other value does
                                // nothing, and the next timer tick asks again. Once one reply has
                                // opened the result, later replies do nothing.
                                if (jsonObject2.getString("orderresult").equals("1") && !isFinishing()) {
                                    String fee = jsonObject2.getString("fee"); // 支付金额
                                    String shopname = jsonObject2
                                            .getString("shopname");// 商户名称
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(),
                                            ResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fee", fee); // 本次消费金额
                                    bundle.putString("shopname", shopname);
                                    // Passing orderno on lets ResultActivity hand it to
                                    // AppraisalStoreActivity for the rating.
                                    bundle.putString("orderno", orderno);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Finishing also ends the polling, because onDestroy cancels
                                    // the timer.
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void FaceToFace_User() {
        final String method = "FaceToFace_User";
        StringBuffer paramBuf = new StringBuffer();
        paramBuf.append("&").append(
                "userid="
                        + Preferences.getInstance(getApplicationContext())
                        .getUserid());
        // agentid comes from the launching intent, which must carry it along with title.
        paramBuf.append("&").append("agentid="
                + getIntent().getExtras().getString("agentid"));
        paramBuf.append("&").append(
                "remainfee="
                        + Preferences.getInstance(getApplicationContext())
                        .getRemainfee());
        final String param = paramBuf.toString();
        HttpUtils.accessInterface(method, param, getApplicationContext(),
                new ICallBackHttp() {
                    @Override
                    public void run(Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String status = jsonObject.getString("status");
                            if (!"0".equals(status)) {
                                Log.d("", "获取数据失败！status = " + status);
                            } else {
                                // Here result is a single object, while the poll reply uses an
                                // array.
                                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                                // org.json getString throws on a missing key, so a reply without
                                // qrcode falls to the outer catch and orderno is not set.
                                if (jsonObject2.getString("qrcode") != null
                                        && !jsonObject2.getString("qrcode").equals("")) {
                                    try {
                                        // The placeholder tv is hidden and logo is shown as soon
                                        // as the image load starts; this catch only covers errors
                                        // thrown while starting the load.
                                        tv.setVisibility(View.GONE);
                                        ImageLoader.getInstance().displayImage(
                                                jsonObject2.getString("qrcode"), logo);
                                        logo.setVisibility(ImageView.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        tv.setVisibility(View.VISIBLE);
                                        logo.setVisibility(ImageView.GONE);
                                    }
                                }
                                // orderno is saved even when qrcode is empty, so polling can still
                                // find the order.
                                orderno = jsonObject2.getString("orderno");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Timer runs the task on its own background thread; the Handler carries each tick back to the
     * thread that created the activity.
     */
    Timer timer;

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // What value 2 is the only code the handler acts on; any other value is ignored.
            message.what = 2;
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    FaceToFace_User_Pay_FinishOrder();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears isOk and orderid on the shared application object when this screen is destroyed.
        application.setIsOk(null);
        application.setOrderid(null);
        // timer is null if onCreate stopped before creating it. Cancelling stops further ticks,
        // but a request already sent can still reply.
        if (timer != null) {
            timer.cancel();
        }
    }
}
