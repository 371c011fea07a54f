/*
 * Gift-card purchase screen. It shows the card's logo, name and price from the intent extras, and
 * the OK button places an OrderGiftCard order for the score amount through placeOrder. placeOrder
 * is shared with YouOAdd: it disables the button, sends the op with the user id and fee, and on
 * status "0" opens YinLian for request code 1 with the returned order numbers and the caller's
 * flag. When YinLian returns, this screen answers its own caller with result 2 and closes.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.shoppingcart.YinLian;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 购买礼品卡: 下单后去银联支付, 返回后以 2 关闭礼品卡列表
 */
public class ToPay extends Activity {
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topay);
        // The extras are required; logo, str and score are read from them here and in the click
        // handler.
        final Bundle bundle = getIntent().getExtras();
        ImageLoader.getInstance().displayImage(bundle.getString("logo"), (ImageView) findViewById(R.id.topay_image));
        ((TextView) findViewById(R.id.topay_name)).setText(bundle.getString("str"));
        ((TextView) findViewById(R.id.topay_fee)).setText("￥" + bundle.getString("score") + ".00");
        ok = (Button) findViewById(R.id.topay_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same score string is both shown and sent as the fee. For example, score "50"
                // appears as ￥50.00 and is sent as fee=50.
                pay(bundle.getString("score"));
            }
        });
    }

    void pay(String fee) {
        placeOrder(this, ok, "OrderGiftCard", fee, "1", "下单失败");
    }

    /**
     * Places an unpaid order with op for the user and fee, then pays it on YinLian's page with flag;
     * the caller hears back in onActivityResult with request code 1.
     */
    public static void placeOrder(final Activity a, final View ok, String op, String fee, final String flag,
            final String failText) {
        // Disabled while the request is pending so repeated taps do not place a second order. It
        // is re-enabled only on failure, because on success the payment screen takes over.
        ok.setClickable(false);
        // The user id comes from the stored Preferences of the application context.
        String param = "&userid=" + Preferences.getInstance(a.getApplicationContext()).getUserid() + "&fee=" + fee;
        HttpUtils.accessInterface(op, param, a.getApplicationContext(), new ICallBackHttp() {
            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // Any status other than "0" re-enables the button and shows the caller's
                    // failText.
                    if (!"0".equals(jsonObject.getString("status"))) {
                        ok.setClickable(true);
                        Toast.makeText(a.getApplicationContext(), failText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(a, YinLian.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", flag);
                    // The server's "result" is handed to YinLian unchanged as ordernoarr.
                    bundle.putString("ordernoarr", jsonObject.getString("result"));
                    intent.putExtras(bundle);
                    // Request code 1 is the code that the onActivityResult methods of ToPay and
                    // YouOAdd test for.
                    a.startActivityForResult(intent, 1);
                } catch (Exception e) {
                    ok.setClickable(true);
                    Logs.p(e);
                    Toast.makeText(a.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from YinLian, cancelled or not, closes
        // this screen with 2.
        if (requestCode == 1) {
            setResult(2);
            finish();
        }
    }

    public void back(View v) {
        finish();
    }
}
