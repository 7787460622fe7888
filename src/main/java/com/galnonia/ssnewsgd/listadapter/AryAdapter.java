package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 列表适配器：每行用构造时给的布局
 */
public class AryAdapter<T> extends ArrayAdapter<T> {
	private int mResource;

	public AryAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	/** 没有可复用的行时按布局新建一行 */
	protected View getRow(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
	}
}
