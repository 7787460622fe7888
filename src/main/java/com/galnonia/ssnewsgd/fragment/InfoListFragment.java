/*
 * Pushed page that lists news for one category. The category set before display drives the title
 * and an InfoListView built in createView. The list sends its own requests through onNetRequest,
 * which passes them to the fragment's request together with a per-request callback, so results go
 * back to the list.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.listview.InfoListView;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.Util;

import java.util.Date;

/**
 * 一个分类或栏目的资讯列表，压在标签页的栈上。
 */
public class InfoListFragment extends BaseFragment {
	private Category mCategory;
	private InfoListView mListView;

	public void setCategory(Category category) {
		mCategory = category;
	}

	/**
	 * 二级栏目按栏目(type 2)加载
	 */
	public void setCategory(CategoryL2 categoryL2) {
		// A new Category is built so the list can treat a second-level column like a category;
		// only the id and name are copied, and the type is fixed at 2.
		mCategory = new Category();
		mCategory.setId(categoryL2.getId());
		mCategory.setName(categoryL2.getName());
		mCategory.setType(2);
	}

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(mCategory.getName());
		mTitleBar.getLeftTitle().setView(R.layout.title_button).setBackground(R.drawable.title_back).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getTabHost().popFragment(true);
			}
		});
		mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there is no network, no request is made and a toast reports the failure
				// with the current time.
				if (Util.networkAvailable) {
					mListView.startRefresh();
				} else {
					Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		// A new list view is created and wired on every createView call.
		mListView = new InfoListView(getActivity());
		mListView.initCategory(mCategory);
		mListView.setOnNetRequest(onNetRequest);
		return mListView;
	}

	private OnNetRequest onNetRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};

	/**
	 * 列表的请求自带回调
	 */
	@Override
	public void requestSuccessed(Request request, Response response) {
	}
}
