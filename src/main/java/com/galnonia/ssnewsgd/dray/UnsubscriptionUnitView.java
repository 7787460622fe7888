/*
 * A tile for a category that is not subscribed. setCategory sets its label, its background and a
 * click handler that opens the category. setEdit toggles between normal clicking and an edit mode
 * that shows the add button. Like the subscribed tile, it depends on onFinishInflate finding its
 * child views before setCategory runs.
 */
package com.galnonia.ssnewsgd.dray;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.fragment.InfoL2ListFragment;
import com.galnonia.ssnewsgd.fragment.InfoListFragment;

/**
 * 每个叫板表示一个未关注模块。
 */
public class UnsubscriptionUnitView extends FrameLayout {
	private Button add;

	private int curIndex = 0;

	private Category category;

	private TextView drag_txt;

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	public UnsubscriptionUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
		// Only two backgrounds are used here: the second-level style for a non-empty list, and the
		// plain one otherwise, including for a null list.
		if (category.getL2List() != null && category.getL2List().size() > 0) {
			drag_txt.setBackgroundResource(R.drawable.jingpin_menu_bg);
		} else {
			drag_txt.setBackgroundResource(R.drawable.putong_menu_bg);
		}
		drag_txt.setText(category.getName());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null second-level list opens the flat list screen, while a non-null one opens
				// the second-level screen even when it is empty.
				if(category.getL2List()==null){
					InfoListFragment fragment = new InfoListFragment();
					fragment.setCategory(category);
					((MainActivity) getContext()).getTabHost().pushFragment(fragment, true);	
				}else{
					InfoL2ListFragment fragment = new InfoL2ListFragment();
					fragment.setCategory(category);
					((MainActivity) getContext()).getTabHost().pushFragment(fragment, true);
				}
			}

		});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		add = (Button) findViewById(R.id.button_add);
		drag_txt = (TextView) findViewById(R.id.txtview_drag_text);

	}

	public void setEdit(boolean edit) {
		if (edit) {
			// Clicking is turned off while editing, so a tap does not open the category.
			setClickable(false);
			add.setVisibility(View.VISIBLE);
		} else {
			setClickable(true);
			add.setVisibility(View.GONE);
		}
	}

}
