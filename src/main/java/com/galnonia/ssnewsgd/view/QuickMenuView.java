/*
 * A quick menu whose button shows or hides the item row, and which closes the row before passing
 * any item click on. Item 2 is the follow-stock action. setSecu stores the stock shown and enables
 * item 2 only when that stock is not followed yet. twoClick then sends the followed list plus that
 * stock through the given OnNetRequest. When the reply has result id 1007, OnSuccess updates the
 * local cache and disables item 2. setSecu must run before twoClick, since twoClick and OnSuccess
 * both use the stored stock.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.QuickMenuItem;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷菜单：按钮展开/收起菜单内容；“添加关注”把底部行情的股票加为自选股
 */
public class QuickMenuView extends LinearLayout implements OnRequestSuccess {
	private QuickContent mContent;
	private Secu mSecu;

	public QuickMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (QuickContent) findViewById(R.id.quick_content);
		findViewById(R.id.quick_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between VISIBLE and GONE, so the hidden row takes no space.
				mContent.setVisibility(mContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void initMenu(QuickMenuItem[] items) {
		mContent.initMenu(items);
	}

	/** 点击菜单项后收起菜单 */
	public void setOnQuickMenuClickListener(final QuickContent.OnQuickMenuClickListener listener) {
		// The given listener is wrapped so the row closes first; it must be non-null, as it is
		// called without a check.
		mContent.setOnQuickMenuClickListener(new QuickContent.OnQuickMenuClickListener() {
			@Override
			public void onQuickMenuItemClick(View v, int position) {
				closeMenu();
				listener.onQuickMenuItemClick(v, position);
			}
		});
	}

	public void modifyMenu(int position, int textId, int iconId, boolean enabled) {
		mContent.modifyMenu(position, textId, iconId, enabled);
	}

	public void closeMenu() {
		mContent.setVisibility(View.GONE);
	}

	/** 底部行情的股票；不是自选股时可添加关注 */
	public void setSecu(Secu secu) {
		mSecu = secu;
		// Item 2 is enabled only for a non-null stock that MySecuCache does not already list.
		modifyMenu(2, R.string.add_concern, R.drawable.quick_add, secu != null && !MySecuCache.isMySecu(getContext(), secu));
	}

	/**
	 * 添加关注：把自选股列表连同该股票一起提交
	 */
	public void twoClick(OnNetRequest onNetRequest) {
		// Slot 2 of the user cache holds the followed-stock list. With no cache, the request lists
		// only the new stock.
		MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(getContext(), 2);
		ArrayList<Secu> secuList = cache == null ? new ArrayList<Secu>() : cache.getList();
		secuList.add(mSecu);
		try {
			RequestData requestData = new RequestData(1702, "SSN/webresources/followStock", null);
			JSONArray jsonSecu = new JSONArray();
			for (Secu secu : secuList) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("secuCode", secu.getSecuCode());
				jsonObject.put("secuAbbr", secu.getSecuAbbr());
				jsonObject.put("secuCategory", secu.getSecuCategory());
				// Every entry is sent with the same sortId of 0.
				jsonObject.put("sortId", 0);
				jsonSecu.put(jsonObject);
			}
			requestData.addNVP("stock", jsonSecu);
			// Passes this view, an OnRequestSuccess, along with the data. On a JSONException the
			// trace is printed and OnRequest is never called.
			onNetRequest.OnRequest(this, requestData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {
	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// Only result id 1007 counts as success. The stock joins the followed cache, the cache
		// records the response's check time, and item 2 is disabled so the same stock cannot be
		// added twice. Any other result shows the server's message.
		if (response.getResultId() == 1007) {
			MySecuCache.addScue(getContext(), mSecu);
			((MySecuCache) CacheUtil.getMyCache(getContext(), 2)).setUploadTime(getContext(),
					((FollowCategoryColumnResponse) response).getCheckTime());
			modifyMenu(2, R.string.add_concern, R.drawable.quick_add, false);
			Util.showMsg(getContext(), "成功添加自选股！");
		} else {
			Util.showMsg(getContext(), response.getResultMsg());
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {
	}
}
