/*
 * Shows the sub-columns of one top-level category, each with the news items that belong to it, for
 * either the latest news or one chosen day. initCategory must run first because request reads
 * mCategory; setOnNetRequest then sends the first request, and pull-down, refresh and the date
 * dialog send more. Each reply reaches OnSuccess, which groups the returned items by sub-column
 * through getDateInfoList, copies the result onto the category's sub-column list and rebuilds the
 * adapter. mDate holds the day currently shown and follows the reply's news date, and the
 * day-stepping requests count from it.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.db.SharedPreferencesHelper;
import com.galnonia.ssnewsgd.listadapter.InfoL2NewListAdapter;
import com.galnonia.ssnewsgd.listadapter.InfoListAdapter;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.Refresh;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.InfoL2Response;
import com.galnonia.ssnewsgd.tabview.CategoryView;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.su.wheelview.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfoL2NewListView extends Base2ListView implements CategoryView, Refresh {

	private Category mCategory;

	/**
	 * Set by startRefresh; the next reply shows one success or failure toast and then clears it.
	 */
	private boolean refresh = false;

	/**
	 * Day currently shown, in Util.sdfS format; it starts as today and follows the newsDate of
	 * each 1000 or 2000 reply.
	 */
	private String mDate;

	private OnNetRequest mOnNetRequest;
	/**
	 * Request kinds for request(). NOW and DOWN ask about mDate itself with direction 0 and -1;
	 * DROPDOWN asks about the day after mDate with 1, and DROPUP asks about the day before with
	 * -1.
	 */
	private final int NOW = 0;
	private final int DOWN = 1;
	private final int DROPDOWN = 2;
	private final int DROPUP = 3;

	/**
	 * Sub-columns that received items in the last reply, as built by getDateInfoList.
	 */
	private ArrayList<CategoryL2> categorys;

	public InfoL2NewListView(Context context) {
		this(context, null);
		mDate = Util.sdfS.format(new Date());
	}

	public InfoL2NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDate = Util.sdfS.format(new Date());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void init(List<CategoryL2> categorys) {
		if (categorys != null) {
			setRefreshState(REFRESH_NORMAL);
			setAdapter(new InfoL2NewListAdapter(getContext(),
					R.layout.info_l2_new_item, categorys));
		}
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {
		this.mOnNetRequest = onNetRequest;
		// Without a handler nothing is requested, but the pull-down listener is still set, because
		// request() checks the handler again on each call.
		if (mOnNetRequest != null) {
			request(DOWN);
		}
		setOnDropDownListener(new Bounce2ListView.OnDropDownListener() {
			@Override
			public void OnDropDown() {
				request(DROPDOWN);
			}
		});

	}

	public void request(final int type) {
		if (mOnNetRequest != null) {
			// A category with this exact name uses the latest-news endpoint with the current user
			// id and ignores type and mDate; every other category asks for one day by date.
			if (mCategory.getName().equals("最新")) {
				RequestData requestData = new RequestData(
						1627,
						"SSN/webresources/latestNews", null);
				requestData
						.addNVP("useId", UserInfo.getCurUserInfo(getContext())
								.getUserId());
				requestData.addNVP("agentId", 2014);
				mOnNetRequest.OnRequest(this, requestData);
			} else {
				RequestData requestData = new RequestData(
						1631, "SSN/webresources/newsListL2ByDateV3",
						null);
				requestData.addNVP("columnIdL1", mCategory.getId());
				requestData.addNVP("ifcharge", mCategory.getIfcharge());
				// Stays empty unless DROPDOWN or DROPUP computes a shifted day, and in that case
				// selDate falls back to mDate. Example: with mDate on day D, DROPUP sends day D -
				// 1 with direction -1. If mDate fails to parse, the trace is printed and mDate
				// itself is sent.
				String dateStr = "";
				switch (type) {
				case NOW:
					requestData.addNVP("backOrForword", type);
					break;
				case DOWN:
					requestData.addNVP("backOrForword", -1);
					break;
				case DROPDOWN:
					Calendar date = Calendar.getInstance();
					try {
						date.setTime(Util.sdfS.parse(mDate));
						// Calendar.add carries over month and year ends, so the last day of a
						// month moves to the first day of the next.
						date.add(Calendar.DAY_OF_MONTH, 1);
						dateStr = Util.sdfS.format(new Date(date
								.getTimeInMillis()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					requestData.addNVP("backOrForword", 1);
					break;
				case DROPUP:
					Calendar nowdate = Calendar.getInstance();
					try {
						nowdate.setTime(Util.sdfS.parse(mDate));
						nowdate.add(Calendar.DAY_OF_MONTH, -1);
						dateStr = Util.sdfS.format(new Date(nowdate
								.getTimeInMillis()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					requestData.addNVP("backOrForword", -1);
					break;
				default:
					break;
				}
				if (dateStr.equals("")) {
					requestData.addNVP("selDate", mDate);
				} else {
					requestData.addNVP("selDate", dateStr);
				}
				mOnNetRequest.OnRequest(this, requestData);
			}
		}
	}

	@Override
	public void onRefreshStart() {
		// Asks for the day before mDate before the base class runs its own refresh handling.
		// Because mDate only moves when a reply carries a news date, a reply without one leads to
		// the same day being asked again.
		request(DROPUP);
		super.onRefreshStart();
	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// Replies to the latest-news request are picked by request type rather than result id, so
		// they are merged whatever their result id.
		if (response.getRequestType() == 1627) {
			InfoL2Response infoL2Response = (InfoL2Response) response;
			categorys = getDateInfoList(infoL2Response);
			ArrayList<CategoryL2> categoryL2s = mCategory.getL2List();
			// Each sub-column of the category takes the new flag and the items of the grouped
			// entry with the same id; sub-columns with no match get null items.
			for (int i = 0; i < categoryL2s.size(); i++) {
				boolean found = false;
				for (int j = 0; j < categorys.size(); j++) {
					if (categoryL2s.get(i).getId() == categorys.get(j).getId()) {
						categoryL2s.get(i).setNew(categorys.get(j).isNew());
						categoryL2s.get(i).setInfos2L(
								categorys.get(j).getInfos2L());
						found = true;
						break;
					}
				}
				if (!found) {
					categoryL2s.get(i).setInfos2L(null);
				}
			}
			// init builds a new adapter each time from the full sub-column list, including those
			// without items.
			init(categoryL2s);
			// An empty grouping stops further loading with REFRESH_CONTINUE_NO, while any items
			// keep loading enabled.
			if (categorys == null
					|| (categorys != null && categorys.size() == 0)) {
				setRefreshState(REFRESH_CONTINUE_NO);
			} else {
				setRefreshState(REFRESH_CONTINUE);
			}
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u6210\u529f "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
		} else if (response.getResultId() == 1000 
				|| response.getResultId() == 2000) {
			InfoL2Response infoL2Response = (InfoL2Response) response;
			// A missing or empty news date keeps the previous mDate.
			if (infoL2Response.getNewsDate() != null
					&& infoL2Response.getNewsDate().length() > 0)
				mDate = infoL2Response.getNewsDate();
			if (categorys != null) {
				categorys.clear();
			}
			categorys = getDateInfoList(infoL2Response);
			ArrayList<CategoryL2> categoryL2s = mCategory.getL2List();
			for (int i = 0; i < categoryL2s.size(); i++) {
				boolean found = false;
				for (int j = 0; j < categorys.size(); j++) {
					if (categoryL2s.get(i).getId() == categorys.get(j).getId()) {
						categoryL2s.get(i).setNew(categorys.get(j).isNew());
						categoryL2s.get(i).setInfos2L(
								categorys.get(j).getInfos2L());
						found = true;
						break;
					}
				}
				if (!found) {
					categoryL2s.get(i).setInfos2L(null);
				}
			}
			init(categoryL2s);
			if (categorys == null
					|| (categorys != null && categorys.size() == 0)) {
				setRefreshState(REFRESH_CONTINUE_NO);
			} else {
				setRefreshState(REFRESH_CONTINUE);
			}
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u6210\u529f "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
		} else if (response.getResultId() == 2010
				|| response.getResultId() == 2013
				|| response.getResultId() == 2014
				|| response.getResultId() == 2025
				|| response.getResultId() == 2015) {
			// These result ids show the server's message, still count as a successful refresh and
			// stop further loading, without changing the list.
			Util.showMsg(getContext(), response.getResultMsg());
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u6210\u529f "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
			setRefreshState(REFRESH_CONTINUE_NO);
		} else {
			// Any other reply only reports a failed refresh; the list and refresh state are left
			// as they are.
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u5931\u8d25 "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
		}
	}

	/**
	 * Groups the reply's items by columnL2Id onto the matching sub-columns of mCategory, in
	 * sub-column order, and returns only those that got at least one item. Each sub-column's
	 * latest date and item list are reset first, so a reply replaces its items rather than
	 * extending them.
	 */
	private ArrayList<CategoryL2> getDateInfoList(
			InfoL2Response infoL2Response) {
		ArrayList<Info> info2ls = infoL2Response.getInfoList();
		ArrayList<CategoryL2> l2List = mCategory.getL2List();
		for (int i = 0; i < l2List.size(); i++) {
			l2List.get(i).setLatestDate(null);
			if (l2List.get(i).getInfos2L() != null) {
				l2List.get(i).getInfos2L().clear();
			}
		}
		ArrayList<Info> infos;
		ArrayList<CategoryL2> arrInfo = new ArrayList<CategoryL2>();
		if (info2ls != null && l2List != null) {
			for (int i = 0; i < l2List.size(); i++) {
				CategoryL2 categoryL2 = l2List.get(i);
				infos = categoryL2.getInfos2L();
				// Items whose columnL2Id matches no sub-column are left out of the result.
				for (Info info : info2ls) {
					if (categoryL2.getId() == info.getColumnL2Id()) {
						// 每条资讯的来源为其子栏目名
						if (infos == null) {
							infos = new ArrayList<Info>();
						}
						info.setSource(categoryL2.getName());
						// When getIfDevice() is 1, the sub-column's latest date becomes the newest
						// release time among its items. Only 19-character times are parsed with
						// Util.sdfL, and an equal time also replaces it. A parse error prints the
						// trace and skips that item's date, but the item is still added.
						if (mCategory.getIfDevice() == 1) {
							try {
								if (categoryL2.getLatestDate() == null) {
									if (info.getReleaseTime() != null
											&& info.getReleaseTime().length() == 19)
										categoryL2.setLatestDate(Util.sdfL
												.parse(info.getReleaseTime()));
								} else {
									if (info.getReleaseTime() != null
											&& info.getReleaseTime().length() == 19) {
										Date iDate = Util.sdfL.parse(info
												.getReleaseTime());
										if (!iDate.before(categoryL2
												.getLatestDate()))
											categoryL2.setLatestDate(iDate);

									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						infos.add(info);
					}
				}
				// The list reused from the sub-column was cleared above, so a size above zero
				// means this reply had items for it.
				if (infos != null && infos.size() > 0) {
					categoryL2.setInfos2L(infos);
					arrInfo.add(categoryL2);
				}
			}
			// Starting from the date stored under the category id in the "galnonia" preferences,
			// each sub-column later than the running date becomes the only one flagged new. With
			// no stored date, the first sub-column with a latest date is flagged and its date
			// becomes the start.
			if (mCategory.getIfDevice() == 1) {
				try {
					SharedPreferencesHelper sp = new SharedPreferencesHelper(
							getContext(), "galnonia");
					String newDate = sp.getValue(mCategory.getId() + "");
					Date latestDate = null;
					if (newDate != null) {
						latestDate = Util.sdfL.parse(newDate);
					}
					// Example: with a stored date T and sub-columns A, B and C whose latest dates
					// are T - 1, T + 1 and T + 2, A is skipped as not later. B becomes new and the
					// others are cleared; then C beats T + 1, becomes new and clears B. A stored
					// date that fails to parse stops the flagging at once.
					for (int i = 0; i < arrInfo.size(); i++) {
						// 发布时间不是19位的子栏目没有最新日期，不参与新标记
						if (arrInfo.get(i).getLatestDate() == null) {
							continue;
						}
						if (latestDate == null) {
							latestDate = arrInfo.get(i).getLatestDate();
							arrInfo.get(i).setNew(true);
						} else if (arrInfo.get(i).getLatestDate().after(latestDate)) {
							latestDate = arrInfo.get(i).getLatestDate();
							arrInfo.get(i).setNew(true);
							for (int j = 0; j < arrInfo.size(); j++) {
								if (j != i) {
									arrInfo.get(j).setNew(false);
								}
							}
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		return arrInfo;
	}

	@Override
	public void OnFailed(Request request, Response response) {
	}

	@Override
	public void initCategory(Category category) {
		// mCategory becomes the cached category with the passed id rather than the passed object
		// itself.
		CategoryCache categoryCache = (CategoryCache) CacheUtil
				.getCache(getContext(), 2);
		mCategory = categoryCache.getById(category.getId());

	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void startRefresh() {
		// NOW asks about mDate with direction 0, and the refresh flag makes OnSuccess show a toast
		// for the reply.
		refresh = true;
		request(NOW);
	}

	@Override
	public void finishRefresh() {

	}

	@Override
	public void save() {
		ListAdapter adapter = super.getAdapter();
		HeaderViewListAdapter headerViewListAdapter = null;
		InfoListAdapter infoAdapter;
		// With header or footer rows, the ListView wraps its adapter in a HeaderViewListAdapter,
		// so the wrapped adapter is the one notified before the base class saves.
		if (adapter instanceof HeaderViewListAdapter) {
			headerViewListAdapter = (HeaderViewListAdapter) adapter;
		}
		if (headerViewListAdapter != null) {
			adapter = headerViewListAdapter.getWrappedAdapter();
		}
		if (adapter != null) {
			infoAdapter = (InfoListAdapter) adapter;
			infoAdapter.notifyDataSetChanged();
		}
		super.save();
	}

	public void setCheck() {

		// The picker opens on mDate, and any dismissal requests the picked day for this category
		// with direction 0. mDate itself changes only when the reply carries a news date.
		final DatePickerDialog dateDialog = new DatePickerDialog.Builder(
				getContext()).create().init(mDate);
		dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String dateStr = dateDialog.getDate();
				if (mOnNetRequest != null) {
					RequestData requestData = new RequestData(
							1631,
							"SSN/webresources/newsListL2ByDateV3", null);
					requestData.addNVP("columnIdL1", mCategory.getId());
					requestData.addNVP("ifcharge", mCategory.getIfcharge());
					requestData.addNVP("backOrForword", 0);
					requestData.addNVP("selDate", dateStr);
					mOnNetRequest.OnRequest(InfoL2NewListView.this, requestData);
				}
			}
		});
		dateDialog.show();
	}

	@Override
	public void showClockDialog() {
		setCheck();
	}
}
