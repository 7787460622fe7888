/*
 * Renders one stock row with its code and name, plus a button that adds the stock to the user's
 * own stock list (自选股) or removes it. A click rebuilds the whole list as JSON and hands a
 * type-1702 request, together with this row, to the OnNetRequest given to setSecu. The button icon
 * flips at once, but the cached list changes only when OnSuccess sees result 1007. showMsg and
 * followSecu carry the pending operation and stock from the click to that callback, so setSecu
 * must run before any click.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockListItem extends LinearLayout implements OnRequestSuccess {

	private Secu secu;
	private TextView secuCode, secuName;
	private Button edit;
	private OnNetRequest mOnNetRequest;
	/**
	 * Holds the toast text of the pending operation and also serves as its marker: OnSuccess
	 * compares it with the add and remove strings to decide whether followSecu is added to or
	 * removed from the cache.
	 */
	private String showMsg;
	/** 发出关注请求时的股票；行复用后secu会换成别的 */
	private Secu followSecu;

	public StockListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		edit = (Button) findViewById(R.id.edit);
		secuCode = (TextView) findViewById(R.id.secu_code);
		secuName = (TextView) findViewById(R.id.secu_name);
	}

	/**
	 * editState 0 hides the button and any other value shows it. The icon shows membership as it
	 * is now, and the click handler checks membership again at click time, so it acts on the cache
	 * as it is then.
	 */
	public void setSecu(final Secu secu, int editState, OnNetRequest onNetRequest) {
		this.secu = secu;
		mOnNetRequest = onNetRequest;

		edit.setVisibility(editState == 0 ? View.GONE : View.VISIBLE);
		if (MySecuCache.isMySecu(getContext(), secu)) {
			edit.setBackgroundResource(R.drawable.quotation_edit);
		} else {
			edit.setBackgroundResource(R.drawable.quotation_add);
		}
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MySecuCache.isMySecu(getContext(), secu)) {// 自选股取消关注操作
					Util.showMsgWithCancel(getContext(), "确定删除自选股票？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 删除
							MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(getContext(), 2);
							HashMap<String, Secu> myScues = null;
							ArrayList<Secu> secuList = null;
							if (cache != null) {
								myScues = cache.getData();
							}
							// With no cache or no map, nothing is removed and no request goes out.
							if (myScues != null) {
								myScues.remove(secu.getId());
								// The request carries the whole remaining list rather than just
								// the removed stock; e.g. holding A and B and deleting B sends
								// only A.
								secuList = new ArrayList<Secu>(myScues.values());
								edit.setBackgroundResource(R.drawable.quotation_add);
								dialog.dismiss();

								try {
									RequestData requestData = new RequestData(1702, "SSN/webresources/followStock", null);
									JSONArray jsonSecu = new JSONArray();
									for (int i = 0; i < secuList.size(); i++) {
										Secu secu = secuList.get(i);
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("secuCode", secu.getSecuCode());
										jsonObject.put("secuAbbr", secu.getSecuAbbr());
										jsonObject.put("secuCategory", secu.getSecuCategory());
										// Every entry gets sortId 0, so the only order in the
										// request is the map's value order.
										jsonObject.put("sortId", 0);
										jsonSecu.put(jsonObject);
									}
									requestData.addNVP("stock", jsonSecu);
									// Here secu is the setSecu parameter again, because the loop's
									// own secu went out of scope when the loop ended.
									followSecu = secu;
									mOnNetRequest.OnRequest(StockListItem.this, requestData);
									showMsg = "取消关注成功！";
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				} else {// 添加自选股
					MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(getContext(), 2);
					HashMap<String, Secu> myScues = null;
					ArrayList<Secu> secuList = null;
					if (cache != null) {
						myScues = cache.getData();
					}
					// Adding works even with no cache: a fresh map is made, so the request then
					// holds just this stock.
					if (myScues == null) {
						myScues = new HashMap<String, Secu>();
					}
					// Entries are keyed by getId, so adding a stock that is already present
					// replaces it instead of listing it twice.
					myScues.put(secu.getId(), secu);
					secuList = new ArrayList<Secu>(myScues.values());
					// The icon switches before any reply arrives; MySecuCache itself is updated
					// only in OnSuccess.
					edit.setBackgroundResource(R.drawable.quotation_edit);
					try {
						RequestData requestData = new RequestData(1702, "SSN/webresources/followStock", null);
						JSONArray jsonSecu = new JSONArray();
						for (int i = 0; i < secuList.size(); i++) {
							Secu secu = secuList.get(i);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("secuCode", secu.getSecuCode());
							jsonObject.put("secuAbbr", secu.getSecuAbbr());
							jsonObject.put("secuCategory", secu.getSecuCategory());
							jsonObject.put("sortId", 0);
							jsonSecu.put(jsonObject);
						}
						requestData.addNVP("stock", jsonSecu);
						followSecu = secu;
						mOnNetRequest.OnRequest(StockListItem.this, requestData);
						showMsg = "成功添加自选股！";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		secuCode.setText(secu.getSecuCode());
		secuName.setText(secu.getSecuAbbr());
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {

	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// Only type 1702, the request built in the click handler, is handled. Result 1007 applies
		// the change to the cache and stores the response's check time as the cache's upload time;
		// any other result shows the response's message.
		if (request.getType() == 1702) {
			if (response.getResultId() == 1007) {
				// Only the add path shows a toast; a removal updates the cache without one.
				if (showMsg.equals("成功添加自选股！")) {
					MySecuCache.addScue(getContext(), followSecu);
					Util.showMsg(getContext(), showMsg);
				} else if (showMsg.equals("取消关注成功！")) {
					MySecuCache.removeSecu(getContext(), followSecu);
				}
				// The cast relies on a 1007 reply to type 1702 being a
				// FollowCategoryColumnResponse.
				FollowCategoryColumnResponse followResponse = (FollowCategoryColumnResponse) response;
				MySecuCache cache = (MySecuCache) CacheUtil.getMyCache(Util.appContext, 2);
				if (null != cache) {
					cache.setUploadTime(getContext(), followResponse.getCheckTime());
				}
			} else {
				Util.showMsg(getContext(), response.getResultMsg());
			}
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {

	}

}
