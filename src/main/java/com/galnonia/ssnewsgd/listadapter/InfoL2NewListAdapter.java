package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.listitem.InfoL2NewListItem;

import java.util.List;

/**
 * 资讯二级栏目列表（按子栏目分组）
 */
public class InfoL2NewListAdapter extends ArrayAdapter<CategoryL2> {
	private int mResource;

	public InfoL2NewListAdapter(Context context, int resource, List<CategoryL2> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoL2NewListItem item = (InfoL2NewListItem) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false));
		item.setInfo(getItem(position), position);
		return item;
	}
}
