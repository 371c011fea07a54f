/*
 * Adds a header as child 0, hidden by a negative top margin of one bar height, and a footer after
 * the inflated content, which makes the content child 1. A pull changes only the header's top
 * margin, by half the finger distance. A margin above minus one bar reveals the header, and one
 * below it lifts every child to reveal the footer. refreshing blocks new pulls until a complete
 * method resets it, and that call also puts the margin back. onFinishInflate must run before any
 * other method uses header or footer.
 */
package com.bribetia.letisgo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (list, grid or scroll view) with a header above and a footer below.
 * Pulling down at the top shows the header and, once released far enough, calls the header
 * listener; pulling up at the bottom does the same with the footer. The host calls the matching
 * complete method when its load is done.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private LinearLayout header;
	private TextView headerText, headerUpdated, footer;
	/**
	 * barHeight is 50 dp in pixels; touchSlop is the platform's minimum drag before a pull may
	 * start.
	 */
	private final int barHeight, touchSlop;
	/**
	 * refreshing runs from a release past the threshold until a complete call; setfooterhidden and
	 * setfootervisible switch footerEnabled.
	 */
	private boolean refreshing, footerEnabled = true;
	/** 1 while the header is pulled, -1 while the footer is pulled, 0 otherwise. */
	private int pullDir;
	/**
	 * Set on each down in onInterceptTouchEvent; every later offset is measured from it.
	 */
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = new LinearLayout(getContext());
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = newText("下拉刷新");
		headerUpdated = newText("");
		headerUpdated.setVisibility(GONE);
		header.addView(headerText);
		header.addView(headerUpdated);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		// The header sits just above the top edge; setHeaderMargin later moves this same margin
		// both ways.
		lp.topMargin = -barHeight;
		addView(header, 0, lp);
		footer = newText("上拉加载更多");
		footer.setGravity(Gravity.CENTER);
		// Appended after the inflated content, so the content stays at index 1 where startPull
		// looks for it.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	private TextView newText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Decides from a drag of dy whether the header or the footer starts being pulled. */
	private boolean startPull(float dy) {
		// Index 1 is the content because the header went in at 0; with no inflated child, index 1
		// is the footer and pulls are refused.
		View content = getChildAt(1);
		if (refreshing || Math.abs(dy) < touchSlop || content == footer) {
			return false;
		}
		// canScrollVertically(-1) is false only when the content is at its top, so only then may a
		// downward drag pull the header.
		if (dy > 0 && headerListener != null && !content.canScrollVertically(-1)) {
			pullDir = 1;
		} else if (dy < 0 && footerEnabled && footerListener != null && !content.canScrollVertically(1)) {
			pullDir = -1;
		}
		// pullDir is not cleared on failure, so once set it holds until the next down or release.
		return pullDir != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pullDir = 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Intercepts once a pull starts, so later moves go to onTouchEvent instead of the
			// child.
			return startPull(e.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Half the drag distance, so the bar follows at half the finger's speed. Example:
		// barHeight 100, a 250 px downward drag gives offset 125 and header margin 25.
		int offset = (int) (e.getY() - downY) / 2;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Reached without interception when no child took the down event, so startPull is
			// tried here as well.
			if (pullDir == 0 && !startPull(e.getY() - downY)) {
				break;
			}
			if (pullDir == 1) {
				setHeaderMargin(Math.max(offset, 0) - barHeight);
				headerText.setText(offset >= barHeight ? "松开后刷新" : "下拉刷新");
			} else {
				// For the footer the margin goes below -barHeight, lifting all children. Example:
				// barHeight 100, a 240 px upward drag gives offset -120, margin -220, and the
				// release text, since 120 >= 100.
				setHeaderMargin(Math.min(offset, 0) - barHeight);
				footer.setText(-offset >= barHeight ? "松开后加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past one bar height starts a refresh; margin 0 keeps the header fully
			// shown until completion.
			if (pullDir == 1 && offset >= barHeight) {
				refreshing = true;
				setHeaderMargin(0);
				headerText.setText("正在刷新...");
				// headerListener is not null here, since startPull sets pullDir 1 only when it is
				// set.
				headerListener.onHeaderRefresh(this);
			} else if (pullDir == -1 && -offset >= barHeight) {
				refreshing = true;
				// Two bar heights up hides the header and lifts the content by one bar, keeping
				// the footer in view while loading.
				setHeaderMargin(-2 * barHeight);
				footer.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			} else if (!refreshing) {
				setHeaderMargin(-barHeight);
			}
			pullDir = 0;
			break;
		}
		// Always true, so this view keeps getting the rest of any gesture that reaches it.
		return true;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		// setLayoutParams requests a new layout, which is what moves the bars on screen.
		header.setLayoutParams(lp);
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderMargin(-barHeight);
	}

	/**
	 * Shows the given text under the header text for later pulls, then does the usual reset.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		headerUpdated.setText(lastUpdated);
		headerUpdated.setVisibility(VISIBLE);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setText("上拉加载更多");
		// Resets the shared header margin, which also brings the lifted content back down.
		setHeaderMargin(-barHeight);
	}

	public void setfooterhidden() {
		// Only blocks new footer pulls in startPull; a load already running still needs
		// onFooterRefreshComplete.
		footerEnabled = false;
		footer.setVisibility(GONE);
	}

	public void setfootervisible() {
		footerEnabled = true;
		footer.setVisibility(VISIBLE);
	}
}
