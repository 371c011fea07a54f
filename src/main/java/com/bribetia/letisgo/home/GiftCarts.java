/*
 * Shows the gift cart screen: the back control finishes the activity and the buy button opens
 * BuyCarts. Resume and pause are reported to MobclickAgent.
 */
package com.bribetia.letisgo.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bribetia.letisgo.R;
import com.mobclick.android.MobclickAgent;

public class GiftCarts extends Activity {
	
	private LinearLayout back;
	private Button buy;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_gift_carts);
        
        back = (LinearLayout)findViewById(R.id.gift_cart_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        buy = (Button)findViewById(R.id.to_buy);
        buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// BuyCarts starts with no extras and this screen stays open, so going back from it
				// returns here.
				Intent intent = new Intent(getApplicationContext(), BuyCarts.class);
				startActivity(intent);
			}
		});
    }
    
    public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
}
