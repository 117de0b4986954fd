/*
 * A LinearLayout that watches vertical drags over its first child. It records where a touch goes
 * down and takes over the gesture once the finger has moved up far enough while that child, an
 * AdapterView, shows its last row. On release it calls the footer listener. The footerRefreshing
 * flag blocks repeat calls until onFooterRefreshComplete clears it.
 */
package com.brinedor.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import unnamed.OnFooterRefreshListener;

/**
 * Holds a list; pulling up past its last row starts a footer refresh, which lasts until
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
    private OnFooterRefreshListener footerListener = null;
    private boolean footerRefreshEnabled = true;
    private boolean footerRefreshing = false;
    private float downY = 0;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setFooterRefreshEnabled(boolean enabled) {
        footerRefreshEnabled = enabled;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    private boolean isPullUp(MotionEvent ev) {
        // The threshold is 48 dp in pixels: at density 2, the finger must travel more than 96 px
        // upward from downY.
        return downY - ev.getY() > getResources().getDisplayMetrics().density * 48 && isListAtBottom();
    }

    private boolean isListAtBottom() {
        View child = getChildAt(0);
        // Only an AdapterView in the first child slot can count as at bottom, so any other layout
        // never triggers a refresh.
        if (!(child instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) child;
        // An empty list never counts. With 20 items, this is true once position 19 is visible.
        return list.getCount() > 0 && list.getLastVisiblePosition() >= list.getCount() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Intercepting a move hands the rest of the gesture to onTouchEvent, so the list stops
        // scrolling once the pull qualifies.
        return ev.getAction() == MotionEvent.ACTION_MOVE && isPullUp(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && isPullUp(ev) && footerRefreshEnabled
                && !footerRefreshing && footerListener != null) {
            // Set before the call so that a second release cannot start another refresh before
            // onFooterRefreshComplete.
            footerRefreshing = true;
            footerListener.onFooterRefresh(this);
        }
        // Consumes every event it receives, including ones that start no refresh.
        return true;
    }
}
