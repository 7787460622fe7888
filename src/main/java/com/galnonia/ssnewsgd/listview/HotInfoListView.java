package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.cache.HotInfoListCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.listitem.HotInfoListItem;
import com.galnonia.ssnewsgd.net.Refresh;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.HotInfoResponse;
import com.galnonia.ssnewsgd.tabview.CategoryView;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.util.Util;

import java.util.Date;
import java.util.List;

/**
 * 最热页：热点栏目列表，点击一行进入该栏目。
 */
public class HotInfoListView extends Bounce3ListView implements CategoryView, Refresh {
	private OnNetRequest mOnNetRequest;
	private boolean refresh = false;

	public HotInfoListView(Context c) {
		super(c);
		// 下拉重新加载
		setOnDropDownListener(new OnDropDownListener() {
			@Override
			public void OnDropDown() {
				requestDate();
			}
		});
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {
		mOnNetRequest = onNetRequest;
		if (getAdapter() != null || onNetRequest == null) {
			return;
		}
		if (Util.networkAvailable) {
			requestDate();
		} else {
			// 没网络时显示缓存
			List<Info> infos = HotInfoListCache.getInfos(getContext());
			if (infos != null) {
				initInfos(infos);
			} else {
				Util.showMsg(getContext(), "网络连接错误，请稍候重试");
			}
		}
	}

	public void requestDate() {
		if (mOnNetRequest != null) {
			mOnNetRequest.OnRequest(this, new RequestData(1605, "SSN/webresources/hotColumnList", null));
		}
	}

	private void initInfos(List<Info> infos) {
		setAdapter(new ArrayAdapter<Info>(getContext(), R.layout.hot_info_item, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HotInfoListItem item = (HotInfoListItem) (convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.hot_info_item, parent, false));
				item.setInfo(getItem(position));
				return item;
			}
		});
	}

	@Override
	public void OnSuccess(Request request, Response response) {
		boolean ok = response.getResultId() == 1000;
		if (ok) {
			initInfos(((HotInfoResponse) response).getInfos());
		}
		if (refresh) {
			Toast.makeText(getContext(), (ok ? "刷新成功 " : "刷新失败 ") + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
			refresh = false;
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {
	}

	@Override
	public void initCategory(Category category) {
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void startRefresh() {
		refresh = true;
		requestDate();
	}

	@Override
	public void finishRefresh() {
	}

	@Override
	public void showClockDialog() {
	}
}
