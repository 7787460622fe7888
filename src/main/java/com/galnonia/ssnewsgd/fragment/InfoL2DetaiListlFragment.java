/*
 * Shows the detail list for one level-2 category. setCategoryL2 stores the category in a static
 * field that createView hands to InfoL2DetailListView, so it must be called before the view is
 * created. Network requests from the list go through this fragment with the list's own callback.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.listview.InfoL2DetailListView;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;

public class InfoL2DetaiListlFragment extends BaseFragment {

	/**
	 * Static, so every instance shares the last category set.
	 */
	private static CategoryL2 mCategory;
	private InfoL2DetailListView detail;

	@Override
	public void initMenu() {
		super.initMenu();
		if(mCategory != null){
			if(mCategory.getName() != null){
				// Names longer than four characters are cut to four plus "...", so "ABCDEF"
				// becomes "ABCD...".
				if(mCategory.getName().length()> 4){
					mTitleBar.setTitle(mCategory.getName().substring(0,4)+"...");
				}else{
					mTitleBar.setTitle(mCategory.getName());
				}
			}
		}
		mTitleBar.getLeftTitle().setView(R.layout.title_button).setBackground(R.drawable.title_back).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getTabHost().popFragment(true);
			}
		});
		// Clears the right title, so no clock or refresh button is left from the previous page.
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.info_l2_detail_list, container, false);
		detail = (InfoL2DetailListView)view.findViewById(R.id.info_l2_detail_list_view);
		detail.setCategory(mCategory);
		detail.setOnNetRequest(onNetRequest);
		return view;
	}

	public void setCategoryL2(CategoryL2 category) {
		mCategory = category;
	}
	
	private OnNetRequest onNetRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};

	/**
	 * Empty; replies are handled by the callbacks the list view passes with each request.
	 */
	@Override
	public void requestSuccessed(Request request, Response response) {
	}

	@Override
	public void requestFailed(Request request, Response response) {
	}
}
