/*
 * A plain ListView that also carries a BaseFragment reference, which callers set and read; it adds
 * no behavior of its own.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galnonia.ssnewsgd.fragment.BaseFragment;

public class MoreListView extends ListView {
	private BaseFragment fragment;

	public MoreListView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public MoreListView(Context c) {
		this(c, null);
	}

	public BaseFragment getFragment() {
		return fragment;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
}
