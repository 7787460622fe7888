package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.listitem.InfoListItem;

import java.util.List;

/**
 * 资讯列表适配器，每行一个InfoListItem。
 */
public class InfoListAdapter extends ArrayAdapter<Info> {
	private int mResource;

	public InfoListAdapter(Context context, int resource, List<Info> infos) {
		super(context, resource, infos);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoListItem item = (InfoListItem) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false));
		item.setInfo(getItem(position));
		return item;
	}
}
