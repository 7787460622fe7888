/*
 * A two-tab switch whose children must carry the ids left and right. Every child becomes
 * clickable. The selected state marks the child whose id matches the checked id, which starts as
 * left. The listener hears only about real changes.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;

/**
 * 顶部左右两个标签，子View依次为 left、right
 */
public class QuotationTopTabView extends LinearLayout implements View.OnClickListener {

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private int mCheckedId = R.id.left;

	public QuotationTopTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		// Applies the initial selection as soon as the children exist.
		showChecked();
	}

	public void setTitle(int left, int right) {
		((TextView) findViewById(R.id.left)).setText(left);
		((TextView) findViewById(R.id.right)).setText(right);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * 选中标签，选中的标签改变时通知监听器
	 */
	public void onChecked(int checkedId) {
		// Choosing the tab that is already checked returns early, so the listener never sees
		// repeats. An id that matches no child leaves every tab unselected but is still reported.
		if (checkedId == mCheckedId) {
			return;
		}
		mCheckedId = checkedId;
		showChecked();
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(checkedId);
		}
	}

	private void showChecked() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(tab.getId() == mCheckedId);
		}
	}

	@Override
	public void onClick(View v) {
		onChecked(v.getId());
	}

}
