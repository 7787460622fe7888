/*
 * A category page that receives request callbacks and exposes the View the pager adds.
 */
package com.galnonia.ssnewsgd.tabview;

import android.view.View;

import com.galnonia.ssnewsgd.bean.Category;

/**
 * 一个栏目的页面。
 */
public interface CategoryView extends OnRequestSuccess {
	public void initCategory(Category category);

	public View getView();
}
