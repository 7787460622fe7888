/*
 * Root page of the More tab. It shows a fixed three-row list, and each tap pushes the matching
 * detail fragment onto the tab's stack. The rows are built here and drawn by an inline
 * ArrayAdapter that reuses recycled row views.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.More;
import com.galnonia.ssnewsgd.listview.MoreListView;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;

/**
 * 更多：账户信息、切换用户、关于
 */
public class MoreFragment extends BaseFragment {
	private MoreListView mListView;

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.more);
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.more, container, false);
		mListView = (MoreListView) view.findViewById(R.id.more_list_view);
		mListView.setFragment(this);
		// The click handler relies on this row order: 0 is account, 1 is change user, 2 is about.
		More[] mores = { new More(R.drawable.more_account, R.string.more_account, true, null, null),
				new More(R.drawable.more_guest, R.string.change_user, true, null, null),
				new More(R.drawable.icon, R.string.more_about, true, null, null) };
		mListView.setAdapter(new ArrayAdapter<More>(getActivity(), R.layout.more_item, mores) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and every field is reset from the item so old content
				// never shows through.
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.more_item, parent, false);
				More more = getItem(position);
				((ImageView) row.findViewById(R.id.icon)).setImageResource(more.getIconId());
				((TextView) row.findViewById(R.id.title)).setText(more.getTitleId());
				// The arrow is hidden with GONE, so it takes no space when absent.
				row.findViewById(R.id.arrow).setVisibility(more.isArrow() ? View.VISIBLE : View.GONE);
				return row;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BaseFragment fragment;
				if (position == 0) {
					fragment = new MoreAccountInfoFragment();
				} else if (position == 1) {
					fragment = new MoreChangeUserFragment();
				} else {
					// Any position past 1 opens About.
					fragment = new MoreAboutFragment();
				}
				mActivity.getTabHost().pushFragment(fragment, true);
			}
		});
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
	}
}
