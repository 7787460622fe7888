/*
 * Builds one text button per category inside a SlideView, marks those with new items by a red dot,
 * and keeps exactly one button highlighted. A click highlights its button, scrolls it into view
 * and then tells the listener its position. getCategory maps that position back to a category,
 * because the stored list is the very list passed to initMenu.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;

import java.util.ArrayList;
import java.util.Map;

/**
 * 栏目栏中的栏目按钮，一个栏目一个。
 */
public class SlideMenu extends LinearLayout {
	private ArrayList<Category> mCategorys = new ArrayList<Category>();
	private SlideView.OnMenuChangeListener mOnMenuChangeListener;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMenuChangeListener(SlideView.OnMenuChangeListener onMenuChangeListener) {
		mOnMenuChangeListener = onMenuChangeListener;
	}

	/**
	 * categoryMap/columnMap：按id标出有新资讯的分类/栏目，带红点显示。
	 */
	public void initMenu(ArrayList<Category> categorys, Map<Integer, Boolean> categoryMap, Map<Integer, Boolean> columnMap) {
		mCategorys = categorys;
		removeAllViews();
		// 12 dp in pixels, so at density 2.0 the side padding is 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < categorys.size(); i++) {
			Category category = categorys.get(i);
			TextView item = new TextView(getContext());
			item.setText(category.getName());
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, 0, pad, 0);
			// Type 1 entries are looked up in categoryMap by id, all others in columnMap. A null
			// map or a missing or false value shows no dot.
			Map<Integer, Boolean> newMap = category.getType() == 1 ? categoryMap : columnMap;
			if (newMap != null && Boolean.TRUE.equals(newMap.get(category.getId()))) {
				item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_new, 0);
			}
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					if (mOnMenuChangeListener != null) {
						mOnMenuChangeListener.onMenuSelected(position);
					}
				}
			});
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Highlights the first button after every rebuild; the listener is not called here.
		setCurrentItem(0);
	}

	public Category getCategory(int position) {
		return mCategorys.get(position);
	}

	/**
	 * 选中项高亮，并滚到可见处
	 */
	public void setCurrentItem(int position) {
		// The selected button gets white text on red; the others get dark text on a transparent
		// background. An out-of-range position leaves every button unselected.
		for (int i = 0; i < getChildCount(); i++) {
			TextView item = (TextView) getChildAt(i);
			item.setSelected(i == position);
			item.setTextColor(i == position ? Color.WHITE : 0xFF222222);
			item.setBackgroundColor(i == position ? 0xFFC41E24 : Color.TRANSPARENT);
		}
		// Scrolls the parent so the chosen button's left edge sits at the start, with
		// smoothScrollTo clamping at the end of the row. This is skipped when the parent is not a
		// SlideView.
		if (position < getChildCount() && getParent() instanceof SlideView) {
			((SlideView) getParent()).smoothScrollTo(getChildAt(position).getLeft(), 0);
		}
	}

	/**
	 * 去掉该栏目的新资讯红点
	 */
	public void setNumGone(int position) {
		// Clears all compound drawables of that button, and initMenu sets only the dot there.
		// Out-of-range positions are ignored.
		if (position < getChildCount()) {
			((TextView) getChildAt(position)).setCompoundDrawables(null, null, null, null);
		}
	}
}
