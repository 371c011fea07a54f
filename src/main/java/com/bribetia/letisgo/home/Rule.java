/*
 * Shows the rule layout; back(View) finishes the screen and returns to the previous one.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bribetia.letisgo.R;

public class Rule extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule);
    }

    public void back(View v) {
        finish();
    }
}
