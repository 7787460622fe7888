/*
 * Pairs a Category with a flag saying whether the user follows it, for the follow-editing list;
 * only the flag can change after construction.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;

/**
 * 编辑关注时的分类/栏目，my 表示已关注
 */
public class EditCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private Category category;
	private boolean my;

	public EditCategory(Category category, boolean my) {
		this.category = category;
		this.my = my;
	}

	public Category getCategory() {
		return category;
	}

	public boolean isMy() {
		return my;
	}

	public void setMy(boolean my) {
		this.my = my;
	}
}
