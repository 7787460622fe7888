/*
 * A horizontal row of menu items built from an array. Each item is a TextView with its icon above
 * the label, and all items share the width equally. A click reports the item's position to the
 * listener. The listener is read at click time, so it may be set before or after initMenu.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.QuickMenuItem;

/**
 * 快捷菜单的内容：一排图标加文字的菜单项
 */
public class QuickContent extends LinearLayout {

	public interface OnQuickMenuClickListener {
		void onQuickMenuItemClick(View v, int position);
	}

	private OnQuickMenuClickListener mListener;

	public QuickContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnQuickMenuClickListener(OnQuickMenuClickListener listener) {
		mListener = listener;
	}

	public void initMenu(QuickMenuItem[] items) {
		removeAllViews();
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setTextSize(12);
			item.setPadding(4, 8, 4, 8);
			// Zero width with weight 1 gives every item an equal share of the row.
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onQuickMenuItemClick(v, position);
					}
				}
			});
			modifyMenu(i, items[i].getTextId(), items[i].getIconId(), true);
		}
	}

	/**
	 * position indexes the children created by initMenu, so it must be below the items array
	 * length. A disabled item turns gray and, being disabled, delivers no clicks.
	 */
	public void modifyMenu(int position, int textId, int iconId, boolean enabled) {
		TextView item = (TextView) getChildAt(position);
		item.setText(textId);
		item.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		item.setEnabled(enabled);
		item.setTextColor(enabled ? Color.WHITE : Color.GRAY);
	}
}
