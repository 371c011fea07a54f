/*
 * Top-up screen. It checks only that the amount field is not blank, then calls ToPay.placeOrder
 * with op OrderRemit and flag "3", which disables the button and opens YinLian for request code 1.
 * When YinLian returns, this screen finishes with result 1, whatever YinLian's own result was.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.home.ToPay;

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
                // Trimmed first, so an amount made only of spaces counts as empty. Other input is
                // sent as typed, minus the surrounding spaces.
                if ("".equals(fee.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    addRemit();
                }
            }
        });
    }

    void addRemit() {
        ToPay.placeOrder(this, ok, "OrderRemit", fee.getText().toString().trim(), "3", "充值失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code placeOrder starts YinLian with.
        if (requestCode == 1) {
            setResult(1);
            finish();
        }
    }

    public void back(View v) {
        finish();
    }
}
