/*
 * Keeps the current user's followed categories and columns, keyed by id and type, and writes
 * itself to that user's slot when constructed. getList matches these entries against the full list
 * in public slot 2 so that each followed item carries complete data, then sorts them for display.
 */
package com.galnonia.ssnewsgd.cache;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 当前用户关注的分类和栏目(我的缓存3)，键为 "id_type"
 */
public class MyCategoryCache implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, Category> data;
	private String checkDate;

	/** 建好即存入当前用户编号slot的缓存 */
	public MyCategoryCache(Context context, int slot, HashMap<String, Category> data, String checkDate) {
		this.data = data;
		this.checkDate = checkDate;
		CacheUtil.saveMyCache(context, slot, this);
	}

	public HashMap<String, Category> getData() {
		return data;
	}

	public String getCheckDate() {
		return checkDate;
	}

	/**
	 * 关注列表：按sortId排序，最热在第一个。全部分类缓存里有的用那里的完整数据(收费、二级栏目等)，
	 * 已不在其中的略去。
	 */
	public ArrayList<Category> getList(Context context) {
		CategoryCache categoryCache = (CategoryCache) CacheUtil.getCache(context, 2);
		ArrayList<Category> list = new ArrayList<Category>();
		// HashMap order is arbitrary; the sort below decides the final order.
		for (Category my : data.values()) {
			Category category = my;
			if (categoryCache != null) {
				// When the full list exists, an entry missing from it is dropped; without the full
				// list, the stored entries are used as they are.
				category = null;
				for (Category c : categoryCache.getData()) {
					if (c.getId() == my.getId() && c.getType() == my.getType()) {
						category = c;
						// This writes the user's sortId into the Category object held by the
						// public cache.
						category.setSortId(my.getSortId());
						break;
					}
				}
			}
			if (category != null) {
				list.add(category);
			}
		}
		Collections.sort(list, new Comparator<Category>() {
			@Override
			public int compare(Category a, Category b) {
				if (a.getId() == -100 || b.getId() == -100) {
					// Id -100 always sorts first, and two such entries compare as equal.
					return a.getId() == -100 ? (b.getId() == -100 ? 0 : -1) : 1;
				}
				// Compares by subtraction; sortIds 3 and 7 give -4, so 3 comes first.
				return a.getSortId() - b.getSortId();
			}
		});
		return list;
	}
}
