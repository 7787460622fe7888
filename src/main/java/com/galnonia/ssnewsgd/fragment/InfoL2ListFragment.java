/*
 * Shows the news list for one category with back, clock and refresh buttons in the title bar.
 * setCategory stores the category in a static field that createView hands to InfoL2NewListView, so
 * it must be called before the view is created. The list's network requests go through this
 * fragment carrying the list's own callback.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.listview.InfoL2NewListView;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.Util;

import java.util.Date;

public class InfoL2ListFragment  extends BaseFragment{
	/**
	 * Static, so every instance shares the last category set.
	 */
	private static Category mCategory;
	private InfoL2NewListView listView;

	@Override
	public void initMenu() {
		// Assigned before super.initMenu runs, so the base method sees this bottom bar type.
		mBottomType = 0;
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
		mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.clock).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses listView, which createView sets; before that this field is null.
				listView.showClockDialog();
			}
		});
		// The second right-title button is added with the false flag, the same pairing
		// InfoFragment.showClock uses.
		mTitleBar.getRightTitle().setView(R.layout.title_button,false).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.networkAvailable){
					// Refresh runs only while Util.networkAvailable is true; otherwise a toast
					// shows the current time.
					listView.startRefresh();
				}else{
					Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.info_l2_list, container, false);
		listView = (InfoL2NewListView)view.findViewById(R.id.info_l2_new_list_view);
		listView.initCategory(mCategory);
		listView.setOnNetRequest(onNetRequest);
		return view;
	}

	public void setCategory(Category category) {
		mCategory = category;
	}
	
	private OnNetRequest onNetRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};

	/**
	 * Both callbacks are empty because replies go to the list view's own callbacks.
	 */
	@Override
	public void requestSuccessed(Request request, Response response) {
	}

	@Override
	public void requestFailed(Request request, Response response) {
	}
}
