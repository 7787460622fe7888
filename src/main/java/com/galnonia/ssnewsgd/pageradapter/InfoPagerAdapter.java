/*
 * Builds one page per Category, choosing the page class by the category's name and by whether it
 * has a second-level list. Live pages are tracked by position in a SparseArray. Only the position
 * marked by initInfos gets the network requester. If that page already exists it is wired
 * immediately; otherwise instantiateItem wires it when it creates the page.
 */
package com.galnonia.ssnewsgd.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.listview.HotInfoListView;
import com.galnonia.ssnewsgd.listview.InfoL2NewListView;
import com.galnonia.ssnewsgd.listview.InfoListView;
import com.galnonia.ssnewsgd.tabview.CategoryView;
import com.galnonia.ssnewsgd.tabview.InfoPager;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;

import java.util.ArrayList;

/**
 * 每个栏目一页：最热为热点页，有二级栏目的为按日期的二级列表，其余为资讯列表。
 */
public class InfoPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Category> mCategorys;
	/**
	 * Holds only pages that are currently instantiated, because destroyItem removes them. A lookup
	 * can therefore return null.
	 */
	private SparseArray<CategoryView> mViews = new SparseArray<CategoryView>();
	private View mPrimaryItem;
	private OnNetRequest mOnNetRequest;
	/**
	 * 待加载的页，页面建好时加载
	 */
	private int mLoadPosition = -1;

	public InfoPagerAdapter(Context context, ArrayList<Category> categorys) {
		mContext = context;
		mCategorys = categorys;
	}

	@Override
	public int getCount() {
		return mCategorys.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Category category = mCategorys.get(position);
		CategoryView page;
		// The name is compared after trimming, so surrounding spaces still match. getName must not
		// return null here.
		if (category.getName().trim().equals("最热")) {
			page = new HotInfoListView(mContext);
		} else if (category.getL2List() != null) {
			page = new InfoL2NewListView(mContext);
		} else {
			page = new InfoListView(mContext);
		}
		page.initCategory(category);
		mViews.put(position, page);
		container.addView(page.getView());
		// Only the marked page is given the requester; other positions are created without it.
		if (position == mLoadPosition) {
			page.setOnNetRequest(mOnNetRequest);
		}
		return page.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Keeps mViews limited to pages the pager still holds.
		mViews.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mPrimaryItem = (View) object;
	}

	public View getPrimaryItem() {
		return mPrimaryItem;
	}

	/**
	 * 加载当前显示的页
	 */
	public void initInfos(InfoPager infoPager, OnNetRequest onNetRequest) {
		mOnNetRequest = onNetRequest;
		// Remembering the position covers a current page that has not been instantiated yet, for
		// example before the pager's first layout.
		mLoadPosition = infoPager.getCurrentItem();
		CategoryView page = mViews.get(mLoadPosition);
		if (page != null) {
			page.setOnNetRequest(onNetRequest);
		}
	}
}
