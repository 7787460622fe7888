/*
 * A horizontal scroller for the category row, with its scroll bar hidden. It also declares the
 * callback that reports a selected position.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可横向滑动的栏目栏，内含SlideMenu。
 */
public class SlideView extends HorizontalScrollView {

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public interface OnMenuChangeListener {
		public void onMenuSelected(int position);
	}
}
