package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bribetia.letisgo.R;

public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    public void back(View v) {
        finish();
    }
}
