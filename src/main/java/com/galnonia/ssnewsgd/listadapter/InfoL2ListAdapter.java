package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.CategoryL2;

import java.util.List;

/**
 * 二级栏目名称列表
 */
public class InfoL2ListAdapter extends ArrayAdapter<CategoryL2> {

	public InfoL2ListAdapter(Context context, int resource, List<CategoryL2> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
