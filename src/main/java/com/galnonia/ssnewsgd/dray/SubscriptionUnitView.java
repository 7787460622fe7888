/*
 * A tile for a subscribed category. setCategory picks its background and label and installs a
 * click handler that opens the category. setEdit switches the tile between normal clicking and an
 * edit mode that can show a delete button. The child views are looked up in onFinishInflate, so
 * the tile must come from XML inflation before setCategory runs, and setCategory must run before
 * setEdit.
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
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.fragment.InfoFragment;
import com.galnonia.ssnewsgd.fragment.InfoL2ListFragment;
import com.galnonia.ssnewsgd.fragment.InfoListFragment;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 每个叫板表示一个关注状态的模块。
 */
public class SubscriptionUnitView extends FrameLayout {
	private Button delete;

	/**
	 * Index kept for callers; this class only stores and returns it.
	 */
	private int curIndex = 0;

	private Category category;

	private TextView drag_txt;

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	public SubscriptionUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
		// Backgrounds are chosen in this order: the name "最热", the name "最新", a non-empty
		// second-level list, then the plain background for everything else.
		if (category.getName().equals("最热")) {
			drag_txt.setBackgroundResource(R.drawable.zuire_menu_bg);
		}else if(category.getName().equals("最新")){
			drag_txt.setBackgroundResource(R.drawable.tuijian_menu_bg);
		}else if (category.getL2List() != null && category.getL2List().size() > 0) {
			drag_txt.setBackgroundResource(R.drawable.jingpin_menu_bg);
		} else {
			drag_txt.setBackgroundResource(R.drawable.putong_menu_bg);
		}
		drag_txt.setText(category.getName());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (category.getName().trim().equals("最热")) {
					MainActivity mActivity = (MainActivity) getContext();
					// For "最热", the click acts only when the current fragment is an InfoFragment.
					// It switches that fragment to its hot view and pops back to the root screen.
					if (mActivity.getTabHost().getCurrentFragment() instanceof InfoFragment) {
						InfoFragment infoFragment = (InfoFragment) mActivity.getTabHost().getCurrentFragment();
						infoFragment.setHotView();
						mActivity.getTabHost().popToRootFragment();
					}
				} else {
					// A null list opens a flat list screen, while any non-null list, even an empty
					// one, opens the second-level list screen. getContext() must be a MainActivity
					// for the casts to succeed.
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
			}

		});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		delete = (Button) findViewById(R.id.button_cut);
		drag_txt = (TextView) findViewById(R.id.txtview_drag_text);
		Util.debug("UnitView=" + getWidth() + "," + getHeight());
	}

	public void setEdit(boolean edit) {
		if (edit) {
			setClickable(false);
			// The delete button appears only for categories other than "最热" and "最新" that are
			// either not readable or have an ifcharge value other than 1. Entering edit mode never
			// hides it.
			if ((!ReadableColumn.isReadable(getContext(), category.getId()) || category
					.getIfcharge() != 1)&&!category.getName().equals("最热")&&!category.getName().equals("最新"))
				delete.setVisibility(View.VISIBLE);
		} else {
			setClickable(true);
			delete.setVisibility(View.GONE);
		}
	}

}
