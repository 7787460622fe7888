/*
 * A title bar built in code, with a single-line white title in the center and a left and a right
 * button area pinned to the edges at full height. Callers fill each area through setView, passing
 * either a ready view or a layout resource whose root is a TextView. The layout form returns an
 * Item for chained setup. The areas are added after the title, so where they overlap they draw
 * above it.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：中间标题，左右两个按钮区
 */
public class TitleBarView extends RelativeLayout {
	private TextView mTitle;
	private TitleArea mLeftTitle;
	private TitleArea mRightTitle;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(20);
		mTitle.setSingleLine();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mTitle, lp);
		mLeftTitle = new TitleArea(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(mLeftTitle, lp);
		mRightTitle = new TitleArea(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightTitle, lp);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	public TitleArea getLeftTitle() {
		return mLeftTitle;
	}

	public TitleArea getRightTitle() {
		return mRightTitle;
	}

	/**
	 * 左/右按钮区
	 */
	public static class TitleArea extends LinearLayout {
		public TitleArea(Context context) {
			super(context);
			setGravity(android.view.Gravity.CENTER_VERTICAL);
		}

		public Item setView(int layout) {
			return setView(layout, true);
		}

		/**
		 * clear为false时加在已有按钮旁边
		 */
		public Item setView(int layout, boolean clear) {
			// With clear set to false, the new button is added after the existing ones instead of
			// replacing them.
			if (clear) {
				removeAllViews();
			}
			// Inflating with this area as parent, but without attaching, gives the root the area's
			// layout params before addView. The cast requires the layout's root to be a TextView.
			TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, this, false);
			addView(view);
			return new Item(view);
		}

		/**
		 * Replaces the whole area; null simply empties it.
		 */
		public void setView(View view) {
			removeAllViews();
			if (view != null) {
				addView(view);
			}
		}
	}

	/**
	 * 标题栏上的一个按钮，可链式设置
	 */
	public static class Item {
		/**
		 * Every setter returns this item so calls can chain, as in
		 * setView(layout).setBackground(id).setMenuClickListener(listener).
		 */
		private TextView mView;

		Item(TextView view) {
			mView = view;
		}

		public Item setBackground(int resId) {
			mView.setBackgroundResource(resId);
			return this;
		}

		public Item setText(int resId) {
			mView.setText(resId);
			return this;
		}

		public Item setText(String text) {
			mView.setText(text);
			return this;
		}

		public Item setTextColor(int color) {
			mView.setTextColor(color);
			return this;
		}

		public Item setMenuClickListener(OnClickListener listener) {
			mView.setOnClickListener(listener);
			return this;
		}
	}
}
