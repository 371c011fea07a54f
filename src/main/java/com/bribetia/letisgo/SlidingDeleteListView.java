/*
 * Records the row under the finger on ACTION_DOWN, and onTouchEvent then decides whether the
 * gesture is a horizontal swipe. A leftward swipe makes that row's delete_btn visible and
 * remembers it as shownButton. While a button is shown, a down event outside it hides the button,
 * and the consumed flag swallows the rest of that gesture. Set the listener before the first
 * swipe, because showButton, hideButton and the button's click handler all call it directly.
 */
package com.bribetia.letisgo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows carry a hidden delete_btn. Swiping a row to the left shows its button, swiping
 * right or touching elsewhere hides it again, and a tap on the shown button is reported with the
 * row's position.
 */
public class SlidingDeleteListView extends ListView {

	public interface OnItemButtonShowingListener {
		void onShowButton(View button);

		void onHideButton(View button);

		void onButtonClick(View button, int position);
	}

	private OnItemButtonShowingListener listener;
	private View shownButton;
	/**
	 * Platform touch slop in pixels; onTouchEvent doubles it to get the minimum horizontal travel
	 * of a swipe.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Adapter position under the down point, or INVALID_POSITION when the touch starts outside
	 * every row; a swipe is only acted on for a real row.
	 */
	private int downPosition;
	/** True once the current gesture was taken for a swipe or for hiding the button. */
	private boolean consumed;

	public SlidingDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemButtonShowingListener(OnItemButtonShowingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			consumed = false;
			// A down outside the shown button hides it. Returning true intercepts the gesture, so
			// no row sees this tap, and consumed makes onTouchEvent eat the moves and the up that
			// follow.
			if (shownButton != null && !isOn(shownButton, e)) {
				hideButton();
				consumed = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (consumed) {
			return true;
		}
		float dx = e.getX() - downX;
		// A swipe needs horizontal travel of more than twice the slop and more than twice the
		// vertical travel. Example with slop 8: dx -20, dy 6 passes (20 > 16, 20 > 12), while dx
		// -20, dy 12 fails the second test.
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION
				&& Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > 2 * Math.abs(e.getY() - downY)) {
			consumed = true;
			// A right swipe is still consumed but shows nothing.
			if (dx < 0) {
				showButton(downPosition);
			}
			// Feeding ListView a cancel copy of the event ends its own press and scroll handling,
			// so the swiped row is not also clicked.
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Hit test in screen coordinates, because the button sits inside a row while the event is
	 * relative to the list. Right and bottom edges are exclusive.
	 */
	private static boolean isOn(View view, MotionEvent e) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		return e.getRawX() >= loc[0] && e.getRawX() < loc[0] + view.getWidth() && e.getRawY() >= loc[1]
				&& e.getRawY() < loc[1] + view.getHeight();
	}

	private void showButton(final int position) {
		// getChildAt counts only visible children, so the first visible position is subtracted;
		// row is null once the row has scrolled away.
		View row = getChildAt(position - getFirstVisiblePosition());
		View button = row == null ? null : row.findViewById(R.id.delete_btn);
		if (button == null) {
			return;
		}
		button.setVisibility(View.VISIBLE);
		// A new click listener is set on each show, so the reported position always matches the
		// swipe that showed this button.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideButton();
				listener.onButtonClick(v, position);
			}
		});
		shownButton = button;
		listener.onShowButton(button);
	}

	private void hideButton() {
		if (shownButton != null) {
			View button = shownButton;
			// The field is cleared before the listener is called, so a nested hideButton call
			// finds nothing to hide.
			shownButton = null;
			button.setVisibility(View.GONE);
			listener.onHideButton(button);
		}
	}
}
