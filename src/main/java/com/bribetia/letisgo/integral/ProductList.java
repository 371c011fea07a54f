/*
 * Shows a single order line from the logo, productname and score extras, with a back button that
 * finishes. It makes no network request.
 */
package com.bribetia.letisgo.integral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);

		findViewById(R.id.product_list_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// ImageLoader must already be set up elsewhere before this screen opens.
		ImageLoader.getInstance().displayImage(
				getIntent().getExtras().getString("logo"),
				(ImageView) findViewById(R.id.product_list_image));
		TextView productname = (TextView) findViewById(R.id.product_list_productname);
		productname.setText(getIntent().getExtras().getString("productname"));
		TextView score = (TextView) findViewById(R.id.product_list_score);
		// The quantity is fixed at x1, the same as the bookcount=1 that WriteOrder sends.
		score.setText("x1       " + getIntent().getExtras().getString("score"));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
