/*
 * Supplies two fixed pages to a ViewPager and keeps each page View for the adapter's lifetime, so
 * a page scrolled away is re-added rather than rebuilt. Both pages must implement EditInterface so
 * the shared edit listener can be attached once, at creation. setPrimaryItem records the visible
 * page. It hands the quotation page to the fragment only when that page is the first one made
 * primary.
 */
package com.galnonia.ssnewsgd.pageradapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.fragment.ConcernFragment;
import com.galnonia.ssnewsgd.tabview.EditInterface;
import com.galnonia.ssnewsgd.tabview.OnEditChangeListener;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.QuotationView;

/**
 * 我的关注两页：0 我的行情(QuotationView)，1 我的笔记(MyNoteView)
 */
public class ConcernPagerAdapter extends PagerAdapter {
	private ConcernFragment mFragment;
	private OnEditChangeListener mOnEditChangeListener;
	/**
	 * Cache indexed by position; its length fixes the page count at 2.
	 */
	private View[] mViews = new View[2];
	private View mPrimaryItem;

	public ConcernPagerAdapter(ConcernFragment fragment, OnEditChangeListener onEditChangeListener,
			OnNetRequest onNetRequest) {
		mFragment = fragment;
		mOnEditChangeListener = onEditChangeListener;
	}

	@Override
	public int getCount() {
		return mViews.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is built once per position; later calls reuse the cached view, so its state
		// survives paging.
		if (mViews[position] == null) {
			if (position == 0) {
				QuotationView quotationView = new QuotationView(container.getContext(), null);
				quotationView.setFragment(mFragment);
				mViews[0] = quotationView;
			} else {
				// The EditInterface cast below requires the root of my_note_view to implement that
				// interface.
				mViews[1] = LayoutInflater.from(container.getContext()).inflate(R.layout.my_note_view, container, false);
			}
			((EditInterface) mViews[position]).setOnEditChangeListener(mOnEditChangeListener);
		}
		// destroyItem only detaches the view, so re-adding the cached instance here works.
		container.addView(mViews[position]);
		return mViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// first is true only on the very first call, so later swipes back to page 0 do not call
		// setQuotationView again.
		boolean first = mPrimaryItem == null;
		mPrimaryItem = (View) object;
		// 第一次显示行情页时交给Fragment启动行情
		if (first && object instanceof QuotationView) {
			mFragment.setQuotationView((QuotationView) object);
		}
	}

	public View getPrimaryItem() {
		return mPrimaryItem;
	}

}
