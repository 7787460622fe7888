/*
 * Adds the edit-mode interface to Bounce2ListView. edit() and save() only notify the registered
 * OnEditChangeListener with 1 and 0 respectively, and do nothing when none is set.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.galnonia.ssnewsgd.tabview.EditInterface;
import com.galnonia.ssnewsgd.tabview.OnEditChangeListener;

public class Base2ListView extends Bounce2ListView implements EditInterface {

	public Base2ListView(Context context) {
		this(context, null);
	}

	public Base2ListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Base2ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnEditChangeListener mOnEditChangeListener;

	@Override
	public int getEditState() {
		// Always -1, whether edit() or save() was called last; the mode is held by the listener,
		// not here.
		return -1;
	}

	@Override
	public void edit() {
		if (mOnEditChangeListener != null) {
			mOnEditChangeListener.onEditChange(1);
		}
	}

	@Override
	public void save() {
		if (mOnEditChangeListener != null) {
			mOnEditChangeListener.onEditChange(0);
		}
	}

	@Override
	public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
		mOnEditChangeListener = onEditChangeListener;
	}

}
