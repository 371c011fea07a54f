/*
 * Shows the images whose URLs arrive in the "imageurl" extra as full-screen pages of a
 * ViewFlipper, each loaded in the background by ImageLoader. It opens at the page given by the
 * "position" extra. A GestureDetector fed from onTouchEvent turns horizontal flings into next or
 * previous page, and a confirmed single tap closes the screen.
 */
package com.bribetia.letisgo.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bribetia.letisgo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看图: 从 position 开始, 左右滑动切换, 轻点返回
 */
public class ImageDetailActivity extends Activity {
    private ViewFlipper flipper;
    private GestureDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        flipper = (ViewFlipper) findViewById(R.id.image_detail_flipper);
        // One ImageView per URL, in list order, so page indexes match the list indexes the caller
        // used for position.
        for (String url : getIntent().getExtras().getStringArrayList("imageurl")) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            flipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(url, image);
        }
        flipper.setDisplayedChild(getIntent().getExtras().getInt("position"));
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event; returning false
                // then avoids a crash.
                if (e1 == null) {
                    return false;
                }
                int current = flipper.getDisplayedChild();
                float dx = e2.getX() - e1.getX();
                // A leftward drag over 50 px goes forward and a rightward one goes back; the index
                // checks stop at the ends instead of wrapping. Example: 3 images, showing index 2,
                // dx -80 changes nothing.
                if (dx < -50 && current < flipper.getChildCount() - 1) {
                    flipper.showNext();
                } else if (dx > 50 && current > 0) {
                    flipper.showPrevious();
                }
                // Returns true even when the drag was too short or at an end, so the fling always
                // counts as consumed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offers each touch to the detector first and falls back to the default handling when it
        // declines.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
