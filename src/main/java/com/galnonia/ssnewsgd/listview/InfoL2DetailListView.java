/*
 * Shows the news items of one sub-column page by page and opens an item's detail fragment when it
 * is tapped. Once a category and a request handler are set, setOnNetRequest loads the first page:
 * from the stored cache when offline, or through requestDate otherwise. Every server reply comes
 * back through OnSuccess, which starts a new adapter for page 1 and appends later pages. The
 * pageIndex and baseId fields carry paging state between replies. A pull-down or startRefresh
 * resets them to 0 and "-1", so the next request asks for page 1 again.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.cache.InfoL2DetailCache;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.listadapter.InfoL2DetailListAdapter;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.InfoL2Response;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.Date;

public class InfoL2DetailListView extends Base3ListView implements
		OnRequestSuccess {
	private CategoryL2 mCategory;
	private InfoL2DetailListAdapter mAdapter;
	/**
	 * Last page applied to the list; requestDate asks for pageIndex + 1, so 0 means the next
	 * request fetches page 1.
	 */
	private int pageIndex = 0;
	private OnNetRequest mOnNetRequest;

	/**
	 * Sent as baseId with each request and replaced by the reply's baseId after each successful
	 * page; "-1" is the value every restart goes back to.
	 */
	private String baseId = "-1";

	/**
	 * Set only by startRefresh; it makes OnSuccess show one toast with the outcome, after which
	 * the flag is cleared.
	 */
	private boolean refresh = false;

	public CategoryL2 getCategory() {
		return mCategory;
	}

	public void setCategory(CategoryL2 mCategory) {
		this.mCategory = mCategory;
	}

	public InfoL2DetailListView(Context context) {
		this(context, null);
	}

	public InfoL2DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the loadingLayout row hold no Info item and are skipped.
				if (view != loadingLayout) {
					InfoDetailFragment infoDetailFragment = new InfoDetailFragment();
					infoDetailFragment.setInfoId(((Info) getItemAtPosition(position))
					.getNewsId());
					((MainActivity) getContext()).getTabHost()
							.pushFragment(infoDetailFragment, true);
					// After recording the tapped id as watched, save() notifies the adapter so the
					// visible rows are redrawn.
					WatchedInfoCache.setInfoId(getContext(),
							((Info) getItemAtPosition(position)).getNewsId());
					save();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Keeps a typed reference for addInfos, so any adapter passed here must be an
		// InfoL2DetailListAdapter or the cast throws.
		this.mAdapter = (InfoL2DetailListAdapter) adapter;
		super.setAdapter(adapter);
	}

	public void initInfos(ArrayList<Info> infos, int pageIndex) {
		// A reply becomes a fresh adapter only when none exists yet or it is page 1; null infos or
		// any other page leave both the list and pageIndex unchanged.
		if (infos != null
				&& (getAdapter() == null || pageIndex == 1)) {
			setAdapter(new InfoL2DetailListAdapter(getContext(),
					R.layout.info_item_new, infos));
			this.pageIndex = pageIndex;
		}
	}

	public void addInfos(ArrayList<Info> infos, int pageIndex) {
		// Needs mAdapter to be set; OnSuccess calls this only when an adapter exists and the page
		// is above 1.
		mAdapter.addAll(infos);

		this.pageIndex = pageIndex;
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {
		this.mOnNetRequest = onNetRequest;
		// The initial load runs only while no adapter exists, so later calls just store the
		// handler; the pull-down listener is also registered only in this branch.
		if (mCategory != null && mAdapter == null) {
			if (mOnNetRequest != null) {
				setRefreshState(REFRESH_NORMAL);
				InfoL2Response response = null;
				if (!Util.networkAvailable) {
					// Offline, the last stored reply for this sub-column is looked up under the
					// key categoryId + "_" + id, for example "3_12", and is replayed through
					// OnSuccess with no request.
					InfoL2DetailCache myInfoL2DetailCache = (InfoL2DetailCache) CacheUtil
							.getCache(getContext(), 9);
					if (myInfoL2DetailCache != null) {
						response = myInfoL2DetailCache.getData().get(
								mCategory.getCategoryId() + "_"
										+ mCategory.getId());
					}
					if (response != null) {
						OnSuccess(null, response);
					} else {
						Util.showMsg(getContext(),
								"\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
					}
				} else {
					requestDate();
				}
			} else {
				Util.showMsg(getContext(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
			}
			setOnDropDownListener(new Bounce3ListView.OnDropDownListener() {
				@Override
				public void OnDropDown() {
					// Resetting to page 0 and baseId "-1" makes requestDate ask for page 1, whose
					// reply replaces the adapter.
					pageIndex = 0;
					baseId = "-1";
					requestDate();
				}
			});
		}
	}

	@Override
	public void onRefreshStart() {
		if (mCategory != null) {
			requestDate();
		}
	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// Only result 1000 carries data, while 5501 and 2000 just end the refresh with REFRESH_NO.
		// All three count as success for the refresh toast; any other id shows the failure toast
		// and leaves the refresh state untouched.
		if (response.getResultId() == 1000) {
			InfoL2Response infoResponse = (InfoL2Response) response;
			// Page 1 always rebuilds the list, and with no adapter yet any page starts one.
			// Example: page 2 with an adapter present is appended and sets pageIndex to 2, so the
			// next request asks for page 3.
			if (infoResponse.getPageIndex() == 1 || mAdapter == null) {
				initInfos(infoResponse.getInfoList(),
						infoResponse.getPageIndex());
			} else if (infoResponse.getPageIndex() > 1) {
				addInfos(infoResponse.getInfoList(), infoResponse.getPageIndex());
			}
			baseId = infoResponse.getBaseId();
			onRefreshEnd(REFRESH_NORMAL);
		} else if (response.getResultId() == 5501) {
			onRefreshEnd(REFRESH_NO);
		} else if (response.getResultId() == 2000) {
			onRefreshEnd(REFRESH_NO);
		}

		if (response.getResultId() == 1000
				|| response.getResultId() == 2000
				|| response.getResultId() == 5501) {
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u6210\u529f "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
		} else {
			if (refresh == true) {
				Toast.makeText(getContext(),
						"\u5237\u65b0\u5931\u8d25 "
								+ Util.sdfL.format(new Date()),
						Toast.LENGTH_LONG).show();
				refresh = false;
			}
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {
	}

	/**
	 * Needs mCategory and mOnNetRequest to be set. Sends both column ids, the current baseId and
	 * pageNo = pageIndex + 1 to the handler, which answers this view through OnSuccess.
	 */
	public void requestDate() {
		RequestData requestData = new RequestData(1625,
				"SSN/webresources/newsListL2", null);
		requestData.addNVP("columnIdL1", mCategory.getCategoryId());
		requestData.addNVP("columnIdL2", mCategory.getId());
		requestData.addNVP("baseId", baseId);
		requestData.addNVP("pageNo", pageIndex + 1);
		mOnNetRequest.OnRequest(this, requestData);
	}

	public void startRefresh() {
		refresh = true;
		pageIndex = 0;
		baseId = "-1";
		requestDate();
	}

	@Override
	public void save() {
		ListAdapter adapter = super.getAdapter();
		HeaderViewListAdapter headerViewListAdapter = null;
		InfoL2DetailListAdapter infoAdapter;
		// Once header or footer rows exist, the ListView wraps its adapter in a
		// HeaderViewListAdapter, so it is unwrapped here to notify the real adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			headerViewListAdapter = (HeaderViewListAdapter) adapter;
		}
		if (headerViewListAdapter != null) {
			adapter = headerViewListAdapter.getWrappedAdapter();
		}
		if (adapter != null) {
			infoAdapter = (InfoL2DetailListAdapter) adapter;
			infoAdapter.notifyDataSetChanged();
		}
		super.save();
	}
}
