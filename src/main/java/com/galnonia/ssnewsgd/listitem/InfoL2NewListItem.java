/*
 * Binds one CategoryL2 to an expandable row: a coloured title bar, a collapsed InfoList of its
 * latest items, a new mark and a more button. Without sub-items the title is greyed and the bar
 * does nothing. With sub-items, tapping the bar toggles the embedded list and its arrow image.
 * Opening the list and pressing more both clear the new mark and save the category's latest date
 * under its id in the "galnonia" preferences. The more button then opens InfoListFragment when
 * getIfLatest() is 1, or InfoL2DetaiListlFragment otherwise, on the MainActivity tab host.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.db.SharedPreferencesHelper;
import com.galnonia.ssnewsgd.fragment.InfoL2DetaiListlFragment;
import com.galnonia.ssnewsgd.fragment.InfoListFragment;
import com.galnonia.ssnewsgd.listview.InfoList;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 咨询分类列表每列
 */
public class InfoL2NewListItem extends LinearLayout {
	/** 标题 */
	private TextView title;
	/** 最新资讯前的 图片 */
	private ImageView info_l2_befor_img;
	/** 标题栏的线性布局 */
	private LinearLayout title_linear;
	/** 新标识图标 */
	private ImageView info_l2_new;
	/** 更多 */
	private ImageView info_l2_more;
	/** 最新的资讯 */
	private InfoList info_list_view;
	/** title_item的线性布局 */
	private LinearLayout item_title_linear;

	public InfoL2NewListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title_linear = (LinearLayout) findViewById(R.id.title_linear);
		item_title_linear = (LinearLayout) findViewById(R.id.item_title_linear);
		info_l2_befor_img = (ImageView) findViewById(R.id.info_l2_befor_img);
		title = (TextView) findViewById(R.id.title);
		info_l2_new = (ImageView) findViewById(R.id.info_l2_new);
		info_l2_more = (ImageView) findViewById(R.id.info_l2_more);
		info_list_view = (InfoList) findViewById(R.id.info_list_view);
	}

	/**
	 * 资讯二级页面列表的每项
	 * 
	 * @param category
	 *            分类
	 * @param index
	 *            每项的位置
	 */
	public void setInfo(final CategoryL2 category, int index) {
		title.setText(category.getName());
		// Backgrounds cycle every four rows: index 6 gives 6 % 4 = 2 and so bg_3. A negative index
		// matches no branch and keeps the previous background.
		if (index % 4 == 0) {
			item_title_linear
					.setBackgroundResource(R.drawable.info_l2_item_bg_1);
		} else if (index % 4 == 1) {
			item_title_linear
					.setBackgroundResource(R.drawable.info_l2_item_bg_2);
		} else if (index % 4 == 2) {
			item_title_linear
					.setBackgroundResource(R.drawable.info_l2_item_bg_3);
		} else if (index % 4 == 3) {
			item_title_linear
					.setBackgroundResource(R.drawable.info_l2_item_bg_4);
		}
		// 没有子栏目该栏目都无法点击
		if (category.getInfos2L() == null) {
			title.setTextColor(getResources().getColor(
					R.color.title_unavailable));
			title.setClickable(false);
			title_linear.setOnClickListener(null);
			info_l2_befor_img.setClickable(false);
			info_l2_befor_img.setImageResource(R.drawable.info_l2_befor_img);
			info_list_view.setVisibility(View.GONE);
			info_l2_new.setVisibility(View.GONE);
		} else {
			title.setTextColor(getResources().getColor(
					R.color.title_available));
			title_linear.setClickable(true);
			// The list is filled on every bind but starts hidden, so each bound row begins
			// collapsed.
			info_list_view.initList(category);
			info_list_view.setTag(category.getId());
			info_list_view.setVisibility(View.GONE);
			info_l2_befor_img.setImageResource(R.drawable.info_l2_befor_img);
			title_linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The embedded list's visibility is the only expand state; the arrow image
					// follows it on each tap.
					if (info_list_view.getVisibility() == View.VISIBLE) {
						info_list_view.setVisibility(View.GONE);
						info_l2_befor_img
								.setImageResource(R.drawable.info_l2_befor_img);
					} else {
						// Opening a new category stores its latest date, formatted with Util.sdfL,
						// under its category id in the "galnonia" preferences. It also clears the
						// new mark for this row.
						if (category.isNew()) {
							new SharedPreferencesHelper(getContext(), "galnonia")
									.putValue(
											category.getCategoryId() + "",
											Util.sdfL.format(category
													.getLatestDate()));
							info_l2_new.setVisibility(View.GONE);
							category.setNew(false);
						}
						info_list_view.setVisibility(View.VISIBLE);
						info_l2_befor_img
								.setImageResource(R.drawable.info_l2_after_img);
					}
				}
			});
			// The mark reflects isNew() at bind time; after a click clears it, setNew(false) keeps
			// the same object from showing the mark on the next bind.
			if (category.isNew()) {
				info_l2_new.setVisibility(View.VISIBLE);
			} else {
				info_l2_new.setVisibility(View.GONE);
			}
		}
		// 点击事件
		info_l2_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more button is wired in both branches, so it stays usable even when the
				// title bar is disabled.
				if (category.isNew()) {
					new SharedPreferencesHelper(getContext(), "galnonia")
							.putValue(category.getCategoryId() + "",
									Util.sdfL.format(category.getLatestDate()));
					info_l2_new.setVisibility(View.GONE);
					category.setNew(false);
				}
				// Only the value 1 selects InfoListFragment; any other value opens the detail
				// list.
				if (category.getIfLatest() == 1) {
					// 如果是最新的,进入资讯列表页面
					InfoListFragment infoList = new InfoListFragment();
					infoList.setCategory(category);
					MainActivity main = (MainActivity) getContext();
					main.getTabHost().pushFragment(infoList, true);
				} else {
					// 为Fragment设置category二级页面
					InfoL2DetaiListlFragment infoL2List = new InfoL2DetaiListlFragment();
					infoL2List.setCategoryL2(category);
					MainActivity main = (MainActivity) getContext();
					main.getTabHost().pushFragment(infoL2List, true);
				}
			}
		});
	}
}
