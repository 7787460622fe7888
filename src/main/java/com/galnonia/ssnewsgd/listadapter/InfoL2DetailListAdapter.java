package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.listitem.InfoL2DetailListItem;

import java.util.List;

/**
 * 二级栏目详情列表，已读的标题变灰
 */
public class InfoL2DetailListAdapter extends ArrayAdapter<Info> {
	private int mResource;

	public InfoL2DetailListAdapter(Context context, int resource, List<Info> objects) {
		super(context, resource, objects);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoL2DetailListItem item = (InfoL2DetailListItem) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false));
		Info info = getItem(position);
		item.setInfo(info);
		((TextView) item.findViewById(R.id.title)).setTextColor(getContext().getResources().getColorStateList(
				WatchedInfoCache.isReadable(getContext(), info.getNewsId()) ? R.color.info_item_doc_abstract_color
						: R.color.info_item_title_color));
		return item;
	}
}
