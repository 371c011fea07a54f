/*
 * Confirms a cart order. It shows the total and product name from the starting intent's extras,
 * loads the user's addresses and keeps the one flagged isselect "1". The user can pick another
 * through AddressManager, whose result replaces addressid and both labels. Submitting is refused
 * while addressid is empty. Otherwise the cart ids from the "str" extra, the address and terminal
 * 2 go to OrderCartProduct. On status "0" the returned order numbers go to YinLian with flag "2",
 * then this screen sets result 1 and closes.
 */
package com.bribetia.letisgo.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.AddressManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单: 合计、收货地址、商品清单, 提交后下单并去银联支付
 */
public class ShoppingCartOrder extends Activity {
    private TextView linkman;
    private TextView address;
    private Button submit;
    /**
     * Empty means no address chosen yet; the submit handler tests for exactly "", so this must
     * start as "" and not null.
     */
    private String addressid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_order);
        // The extras must carry totalfee, productname and str; getExtras() returns null when the
        // intent has none, and the next lines would then throw.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.order_totalfee)).setText("￥" + bundle.getString("totalfee"));
        ((TextView) findViewById(R.id.order_productname)).setText(bundle.getString("productname"));
        linkman = (TextView) findViewById(R.id.order_linkman);
        address = (TextView) findViewById(R.id.order_address);
        findViewById(R.id.order_address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingCartOrder.this, AddressManager.class);
                // Request code 400 is not checked on return; onActivityResult reacts to result
                // code 4 alone.
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 400);
            }
        });
        findViewById(R.id.order_products).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingCartOrder.this, ShoppingCartList.class));
            }
        });
        submit = (Button) findViewById(R.id.order_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(addressid)) {
                    Toast.makeText(getApplicationContext(), "请选择收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    submitOrder();
                }
            }
        });
        // Runs after the views are bound, because its callback writes into linkman and address.
        getAddress();
    }

    // 默认收货地址
    void getAddress() {
        String param = "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid();
        HttpUtils.accessInterface("GetAddress", param, getApplicationContext(), new ICallBackHttp() {
            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // Any status other than "0" leaves the labels blank, and addressid keeps its
                    // current value.
                    if (!"0".equals(jsonObject.getString("status"))) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        // Each entry flagged "1" overwrites the one before, so with several
                        // flagged the last in the array wins; with none, addressid is left as it
                        // was.
                        if ("1".equals(o.getString("isselect"))) {
                            addressid = o.getString("addressid");
                            linkman.setText(o.getString("linkman") + "   " + o.getString("phone"));
                            // The shown address joins province, city, region and street names with
                            // no separator.
                            address.setText(o.getString("provincename") + o.getString("cityname")
                                    + o.getString("regionname") + o.getString("address"));
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here; if it fails partway through the
                    // array, labels set from earlier entries remain.
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 购物车中选中的商品下单, 然后支付
    void submitOrder() {
        // Disabled before posting so a second tap cannot send the same cart twice; each failure
        // path turns it back on, and success closes the screen.
        submit.setClickable(false);
        // Values are concatenated raw into the query string, with cartid taken unchanged from the
        // "str" extra.
        String param = "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid()
                + "&cartid=" + getIntent().getExtras().getString("str")
                + "&addressid=" + addressid + "&terminal=2";
        HttpUtils.accessInterface("OrderCartProduct", param, getApplicationContext(), new ICallBackHttp() {
            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (!"0".equals(jsonObject.getString("status"))) {
                        submit.setClickable(true);
                        Toast.makeText(getApplicationContext(), "提交订单失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ShoppingCartOrder.this, YinLian.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    // result is handed over as the ordernoarr string exactly as returned.
                    bundle.putString("ordernoarr", jsonObject.getString("result"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Set before finish() so it reaches the activity that started this one for a
                    // result.
                    setResult(1);
                    finish();
                } catch (Exception e) {
                    submit.setClickable(true);
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 is handled; any other result, including a cancel from the back key,
        // keeps the current address. data is read without a null check in that case.
        if (resultCode == 4) {
            addressid = data.getStringExtra("addressid");
            linkman.setText(data.getStringExtra("linkman") + "   " + data.getStringExtra("phone"));
            // Here the address is one preformatted string from the extra, unlike the joined parts
            // shown by getAddress.
            address.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Has the public void (View) shape that an android:onClick attribute in a layout requires.
     */
    public void back(View v) {
        finish();
    }
}
