/*
 * Intercepts a rightward swipe over its children only while the right-hand list is visible, then
 * plays a 300 ms slide-out and afterwards notifies the listener. initLayout must run first,
 * because no swipe is intercepted while rightList is null. The slide-in is separate and can be
 * started whenever the caller shows the panel.
 */
package com.bribetia.letisgo.type;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Holds the subtype panel beside the category list. It slides in from the right when a category is
 * chosen; a swipe to the right slides it out again and then tells the listener.
 */
public class AnimationSildingLayout extends LinearLayout {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private ListView rightList;
	private OnSildingFinishListener listener;
	/**
	 * The platform's minimum drag distance in pixels for this screen density, read once in the
	 * constructor.
	 */
	private final int touchSlop;
	private float downX, downY;

	public AnimationSildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initLayout(ListView leftList, ListView rightList) {
		this.rightList = rightList;
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.listener = listener;
	}

	public void startSildingInAnimation(int position) {
		// Moves from one full own width to the right back to its resting place, with no vertical
		// movement.
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(300);
		startAnimation(in);
	}

	private void startSildingOutAnimation() {
		TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		out.setDuration(300);
		out.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Called when the animation ends, not when it starts, so whatever the listener changes
			// happens after the slide has finished.
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onSildingFinish();
				}
			}
		});
		// fillAfter is not set, so the view returns to its place once the animation ends; hiding
		// the panel is left to the listener.
		startAnimation(out);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down event is recorded but never intercepted, so children still get taps and
			// scrolls.
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && rightList != null
				&& rightList.getVisibility() == View.VISIBLE) {
			float dx = e.getX() - downX;
			// Needs a rightward drag of more than three touch slops and more than twice the
			// vertical movement. Example: slop 8, dx 30, dy 10 intercepts (30 > 24 and 30 > 20);
			// dx 30, dy 20 does not.
			if (dx > touchSlop * 3 && dx > 2 * Math.abs(e.getY() - downY)) {
				startSildingOutAnimation();
				// Returning true takes the gesture from the child, which gets a cancel, so the
				// slide-out starts once per gesture.
				return true;
			}
		}
		return false;
	}
}
