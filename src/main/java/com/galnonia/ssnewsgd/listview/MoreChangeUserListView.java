/*
 * Lists switchable users and toggles the adapter between edit state 1 on edit and 0 on save,
 * redrawing the rows before the base class finishes the switch.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.fragment.MoreChangeUserFragment;
import com.galnonia.ssnewsgd.listadapter.MoreChangeUserListAdapter;
import com.galnonia.ssnewsgd.listbean.MoreChangeUser;

import java.util.List;

public class MoreChangeUserListView extends BaseListView {
	private MoreChangeUserFragment fragment;
	/**
	 * Must be called before init, because the fragment is handed to the adapter only when the
	 * adapter is created.
	 */
	public void setFragment(MoreChangeUserFragment fragment) {
		this.fragment = fragment;
	}
	public MoreChangeUserListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	public MoreChangeUserListView(Context c) {
		this(c, null);
	}

	public void init(List<MoreChangeUser> list) {
		// Builds the adapter once; later calls with a new list are ignored while an adapter is
		// set.
		if (list != null && getAdapter() == null) {
			MoreChangeUserListAdapter adapter = new MoreChangeUserListAdapter(getContext(), R.layout.more_changeuser_item, list);
			adapter.setFragment(fragment);
			setAdapter(adapter);
		}
	}

	@Override
	public int getEditState() {
		MoreChangeUserListAdapter adapter = (MoreChangeUserListAdapter) getAdapter();
		// Returns -1 when no adapter has been set yet.
		return (adapter != null) ? adapter.getEditState() : -1;
	}

	@Override
	public void edit() {
		MoreChangeUserListAdapter adapter = (MoreChangeUserListAdapter) getAdapter();
		if (adapter != null) {
			adapter.setEditState(1);
			adapter.notifyDataSetChanged();
		}
		super.edit();
	}
	

	@Override
	public void save() {
		MoreChangeUserListAdapter adapter = (MoreChangeUserListAdapter) getAdapter();
		if (adapter != null) {
			adapter.setEditState(0);
			adapter.notifyDataSetChanged();
		}
		super.save();
	}
}
