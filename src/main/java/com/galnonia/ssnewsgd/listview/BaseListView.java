package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galnonia.ssnewsgd.tabview.EditInterface;
import com.galnonia.ssnewsgd.tabview.OnEditChangeListener;

/**
 * 可编辑的列表：edit() 通知 1，save() 通知 0
 */
public class BaseListView extends ListView implements EditInterface {

	private OnEditChangeListener mOnEditChangeListener;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getEditState() {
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
