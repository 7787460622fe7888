/*
 * Serializable list of all categories and columns together with its last check time. The
 * constructor writes itself to the given public slot at once, so building one replaces whatever
 * the slot held.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全部分类和栏目(公共缓存2)，最热在第一个
 */
public class CategoryCache implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Category> data;
	private String checkTime;

	/** 建好即存入编号slot的缓存 */
	public CategoryCache(Context context, int slot, ArrayList<Category> data, String checkTime) {
		this.data = data;
		this.checkTime = checkTime;
		CacheUtil.saveCache(context, slot, this);
	}

	public ArrayList<Category> getData() {
		return data;
	}

	public String getCheckTime() {
		return checkTime;
	}

	/** type 1：全部分类和栏目的副本 */
	public ArrayList<Category> getList(int type) {
		// Returns a new list, so callers can add, remove or sort it without touching data; the
		// Category objects inside are the same instances.
		return new ArrayList<Category>(data);
	}

	/** 按id找，分类在栏目前，找不到时返回null */
	public Category getById(int id) {
		// Type is not compared, so when a category and a column share an id, the one earlier in
		// data is returned.
		for (Category category : data) {
			if (category.getId() == id) {
				return category;
			}
		}
		return null;
	}
}
