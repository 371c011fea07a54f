/*
 * The menu always sits on the right whatever setMode is given, and toggle shows or hides it at
 * once, whereas the library slides it in on the side chosen by setMode.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: a FrameLayout holding the content and, over its right part
 * (all but the behind offset), the behind view, hidden until toggle(). Keeps the setter values; no sliding.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int RIGHT = 1;

    public int shadowWidthRes, shadowDrawable, behindOffset, touchModeAbove, mode;
    public float fadeDegree;
    private View content, menu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = behindOffset;
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setVisibility(GONE);
        addView(view, params);
    }

    public void toggle() {
        if (menu != null) {
            menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    public void setShadowWidthRes(int resId) {
        shadowWidthRes = resId;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).leftMargin = behindOffset;
            menu.requestLayout();
        }
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
