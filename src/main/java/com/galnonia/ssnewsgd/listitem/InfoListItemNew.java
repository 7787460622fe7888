package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.CacheUtil;

/**
 * 二级栏目按日期的资讯行，按所属栏目的 columnType 显示
 */
public class InfoListItemNew extends InfoL2DateListItem {

	public InfoListItemNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfo(Info info) {
		setInfo(info, getColumnType(info.getColumnL2Id()));
		if (WatchedInfoCache.isReadable(getContext(), info.getNewsId())) {
			setTitleColor();
		}
	}

	public void setTitleColor() {
		((TextView) findViewById(R.id.title)).setTextColor(getResources().getColorStateList(R.color.info_item_doc_abstract_color));
	}

	/** 子栏目所属一级栏目的 columnType，找不到时为 1 */
	private int getColumnType(int columnL2Id) {
		CategoryCache categoryCache = (CategoryCache) CacheUtil.getCache(getContext(), 2);
		for (Category category : categoryCache.getList(1)) {
			if (category.getL2List() != null) {
				for (CategoryL2 categoryL2 : category.getL2List()) {
					if (categoryL2.getId() == columnL2Id) {
						return category.getColumnType();
					}
				}
			}
		}
		return 1;
	}
}
