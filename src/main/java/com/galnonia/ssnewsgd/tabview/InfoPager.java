/*
 * A ViewPager that notifies an optional OnRestoreInstanceState listener after its saved state has
 * been restored.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 资讯栏目的翻页视图，每页一个栏目。
 */
public class InfoPager extends ViewPager {
	private OnRestoreInstanceState mOnRestoreInstanceState;

	public InfoPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRestoreInstanceState(OnRestoreInstanceState onRestoreInstanceState) {
		mOnRestoreInstanceState = onRestoreInstanceState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// The listener runs after super, so the restored current item is already in place. Without
		// a listener the restore happens silently.
		if (mOnRestoreInstanceState != null) {
			mOnRestoreInstanceState.onRestore();
		}
	}

	public interface OnRestoreInstanceState {
		public void onRestore();
	}
}
