package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.shoppingcart.YinLian;

import org.json.JSONObject;

/**
 * 优O卡充值: 输入金额, 下单后去银联支付, 返回后以 1 刷新余额
 */
public class YouOAdd extends Activity {
    private EditText fee;
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youo_add);
        fee = (EditText) findViewById(R.id.youo_add_fee);
        ok = (Button) findViewById(R.id.youo_add_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(fee.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    addRemit();
                }
            }
        });
    }

    void addRemit() {
        ok.setClickable(false);
        String param = "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid()
                + "&fee=" + fee.getText().toString().trim();
        HttpUtils.accessInterface("OrderRemit", param, getApplicationContext(), new ICallBackHttp() {
            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (!"0".equals(jsonObject.getString("status"))) {
                        ok.setClickable(true);
                        Toast.makeText(getApplicationContext(), "充值失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(YouOAdd.this, YinLian.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "3");
                    bundle.putString("ordernoarr", jsonObject.getString("result"));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    ok.setClickable(true);
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            setResult(1);
            finish();
        }
    }

    public void back(View v) {
        finish();
    }
}
