/*
 * Binds one EditCategory to a row with a check box, a status label, a name and a sort number.
 * setCategory asks the MainActivity tab host for the current fragment. Inside ConcernFragment the
 * label reads followed or not followed; elsewhere it reads added or not added, and the sort number
 * is hidden. Checking the box writes the new state straight back to the category, and
 * changeChecked goes through the same check listener. The context must be a MainActivity or the
 * cast fails.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.EditCategory;
import com.galnonia.ssnewsgd.fragment.ConcernFragment;
import com.galnonia.ssnewsgd.util.Util;

/**
 *      栏目列表单项
 */
public class CategoryListItem extends LinearLayout {
	/**
	 * 列表选择按钮
	 */
	private CheckBox concern;
	/**
	 * 对Category是否关注的状态的文字提示
	 */
	private TextView concernText;
	/**
	 * 布局中的名称文本
	 */
	private TextView name;
	/**
	 * 布局中的序号文本
	 */
	private TextView sort;

	public CategoryListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		concern = (CheckBox) findViewById(R.id.concern);
		concernText = (TextView) findViewById(R.id.concern_text);
		name = (TextView) findViewById(R.id.name);
		sort = (TextView) findViewById(R.id.sort);
	}

	public void setCategory(final EditCategory category) {
		MainActivity main = (MainActivity) getContext();
		Fragment currfragment = main.getTabHost().getCurrentFragment();
		// 根据调用Category的类做具体实现
		if (currfragment instanceof ConcernFragment) {
			// The listener is set before setChecked so that the setChecked call reaches this row's
			// category; on a reused row, the listener left from the previous bind would otherwise
			// write the new state into the old category.
			concern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					 category.setMy(isChecked);
					 concernText.setText(isChecked ? "已关注" : "未关注");
				}
			});
			concern.setChecked(category.isMy());
			concernText.setText(concern.isChecked() ? "已关注" : "未关注");
			// Offline, the box is disabled in the concern tab; online it is enabled again.
			concern.setEnabled(Util.networkAvailable);
		} else {
			concern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					category.setMy(isChecked);
					concernText.setText(isChecked ? "已添加" : "未添加");
				}
			});
			concern.setChecked(category.isMy());
			concernText.setText(concern.isChecked() ? "已添加" : "未添加");
			sort.setVisibility(View.GONE);
		}
		name.setText(category.getCategory().getName());
	}

	public void changeChecked() {
		// 根据调用者和网络的情况来判断是否要切换concern的选择状态
		MainActivity main = (MainActivity) getContext();
		Fragment currfragment = main.getTabHost().getCurrentFragment();
		// Toggling fires the check listener, which updates the category and the label. Offline
		// inside ConcernFragment nothing changes, which matches the disabled box; in any other
		// fragment the box toggles whatever the network state.
		if (Util.networkAvailable || !(currfragment instanceof ConcernFragment)) {
			concern.setChecked(!concern.isChecked());
		}
	}
}
