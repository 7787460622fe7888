package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.fragment.MoreChangeUserFragment;
import com.galnonia.ssnewsgd.listbean.MoreChangeUser;

import java.util.List;

/**
 * 切换用户列表：点击切换，编辑状态(1)下可删除的用户显示删除按钮
 */
public class MoreChangeUserListAdapter extends ArrayAdapter<MoreChangeUser> {
	private int mResource;
	private int mEditState = 0;
	private MoreChangeUserFragment mFragment;

	public MoreChangeUserListAdapter(Context context, int resource, List<MoreChangeUser> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	public int getEditState() {
		return mEditState;
	}

	public void setEditState(int editState) {
		mEditState = editState;
	}

	public void setFragment(MoreChangeUserFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		final MoreChangeUser user = getItem(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(user.getIconId());
		((TextView) view.findViewById(R.id.name)).setText(user.getTitle());
		View delete = view.findViewById(R.id.delete);
		delete.setVisibility(mEditState == 1 && user.isDelete() ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo.removeUser(getContext(), user.getUserInfo().getUserId());
				remove(user);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEditState == 0) {
					mFragment.requestLonin(user.getUserInfo());
				}
			}
		});
		return view;
	}
}
