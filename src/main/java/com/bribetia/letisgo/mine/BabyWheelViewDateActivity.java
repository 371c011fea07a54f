/*
 * Lets the user pick a date on a DatePicker and returns it to the caller with result code -3. The
 * year, month and day are sent as string extras. The back button finishes without setting any
 * result.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.bribetia.letisgo.R;

/**
 * 选择日期: 以 -3 返回 year、month、day
 */
public class BabyWheelViewDateActivity extends Activity {
    private DatePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_wheel_date);
        picker = (DatePicker) findViewById(R.id.baby_date_picker);
        findViewById(R.id.baby_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("year", String.valueOf(picker.getYear()));
                // DatePicker months start at 0, so 1 is added: March is 2 in the picker and is
                // sent as "3".
                intent.putExtra("month", String.valueOf(picker.getMonth() + 1));
                intent.putExtra("day", String.valueOf(picker.getDayOfMonth()));
                // A custom code, not RESULT_OK (-1), so the caller tells this reply apart by -3.
                setResult(-3, intent);
                finish();
            }
        });
    }

    public void back(View v) {
        finish();
    }
}
