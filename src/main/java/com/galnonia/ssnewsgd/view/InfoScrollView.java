/*
 * A ScrollView that reports every scroll position change to one optional listener. It also feeds
 * every touch event to an optional GestureDetector before scrolling as usual.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 资讯详情的滚动视图：滚动时通知监听，触摸事件交给手势识别
 */
public class InfoScrollView extends ScrollView {
	private OnScrollListener mOnScrollListener;
	private GestureDetector mGestureDetector;

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public InfoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 先交给手势识别(左滑打开股票)，再照常滚动
		boolean handled = mGestureDetector != null
				&& mGestureDetector.onTouchEvent(ev);
		// Running the detector in dispatchTouchEvent lets it see events even when a child view
		// consumes them. The event still always reaches super, so scrolling is never suppressed.
		// The result is true if either side handled the event.
		return super.dispatchTouchEvent(ev) || handled;
	}
}
