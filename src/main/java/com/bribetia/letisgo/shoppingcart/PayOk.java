/*
 * Payment-success screen whose three buttons each start another activity with
 * FLAG_ACTIVITY_CLEAR_TOP. If an instance of the target is already on the back stack, it is
 * brought forward and the activities above it are removed.
 */
package com.bribetia.letisgo.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.mine.Order;

public class PayOk extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_ok);
		
		
		findViewById(R.id.shoppingcart_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel and shopping buttons both open MainActivity with the extra flag=1;
				// PayOk never calls finish and only goes away when it sits above the target.
				Intent intent = new Intent(PayOk.this.getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				PayOk.this.startActivity(intent);
			}
		});
		findViewById(R.id.shoppingcart_order).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the order list without extras.
				Intent intent = new Intent(PayOk.this.getApplicationContext(), Order.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PayOk.this.startActivity(intent);
			}
		});
		findViewById(R.id.shoppingcart_shopping).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayOk.this.getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				PayOk.this.startActivity(intent);
			}
		});
	}
}
