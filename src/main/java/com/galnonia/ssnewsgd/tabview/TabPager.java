/*
 * A ViewPager subclass with no added behavior, built only through the attribute-set constructor
 * that XML inflation uses.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 我的关注的翻页视图，页面与顶部标签对应
 */
public class TabPager extends ViewPager {

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
