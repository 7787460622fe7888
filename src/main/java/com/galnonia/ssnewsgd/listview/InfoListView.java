/*
 * Shows a paged news list for one category, loading pages through an OnNetRequest callback and
 * falling back to locally cached responses. The caller sets the category with initCategory, then
 * calls setOnNetRequest, which either shows a cached first page or sends the first request.
 * Results arrive in OnSuccess or OnFailed; OnSuccess replaces the adapter for page 1 and appends
 * later pages, recording pageIndex and the server's baseId, which the next request sends back.
 * Pull-down and startRefresh reset both to restart from page 1, while onRefreshStart asks for the
 * page after pageIndex.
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
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.cache.InfoListCache;
import com.galnonia.ssnewsgd.cache.MyInfoListCache;
import com.galnonia.ssnewsgd.cache.OfflineReadCategoryCache;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.listadapter.InfoListAdapter;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.APNNET;
import com.galnonia.ssnewsgd.net.ApnUtil;
import com.galnonia.ssnewsgd.net.Refresh;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.InfoResponse;
import com.galnonia.ssnewsgd.tabview.CategoryView;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfoListView extends Base3ListView implements CategoryView, Refresh {

	private Category mCategory;
	private InfoListAdapter mAdapter;
	/**
	 * Last page shown; 0 means nothing is loaded yet, so the next request asks for page 1.
	 */
	private int pageIndex = 0;
	private OnNetRequest mOnNetRequest;
	/**
	 * Cursor returned by the server and echoed on the next request; "-1" is sent whenever loading
	 * restarts from the first page.
	 */
	private String baseId = "-1";
	/**
	 * Set only by startRefresh, so that the next result, success or failure, shows one timed toast
	 * and then clears the flag.
	 */
	private boolean refresh =false;

	public InfoListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clicks on the base class's loadingLayout row are skipped; every other row's item
				// is cast to Info.
				if(view!=loadingLayout){
					InfoDetailFragment gInfoDetailFragment = new InfoDetailFragment();
					gInfoDetailFragment.setInfoId(((Info) getItemAtPosition(position)).getNewsId());
					gInfoDetailFragment.setCategory(mCategory);
					WatchedInfoCache.setInfoId(getContext(),((Info) getItemAtPosition(position)).getNewsId());
					// save() notifies the adapter so the clicked row redraws after its id is
					// stored, while the list is still on screen.
					save();
					((MainActivity) getContext()).getTabHost().pushFragment(
							gInfoDetailFragment, true);
				}
			}
		});
	}

	public InfoListView(Context c) {
		this(c, null);
	}
	public void setAdapter(ListAdapter adapter) {
		// A typed reference lets addInfos append without unwrapping the header/footer adapter that
		// getAdapter may return.
		mAdapter = (InfoListAdapter) adapter;
		super.setAdapter(adapter);
	}

	public void initInfos(List<Info> infos, int _pageIndex) {
		// A new adapter is built only for the first load or a page-1 result, so a restart replaces
		// the rows instead of appending. A later page arriving while an adapter exists changes
		// nothing here.
		if (infos != null && (getAdapter() == null || _pageIndex == 1)) {
			setAdapter(new InfoListAdapter(getContext(), R.layout.info_item,
					infos));
			pageIndex = _pageIndex;
		}
	}
	public void addInfos(List<Info> infos, int _pageIndex) {
		// Relies on mAdapter having been set by an earlier page-1 load. Once page 2 arrives
		// pageIndex becomes 2, so the next load-more asks for page 3.
		mAdapter.addAll(infos);
		pageIndex = _pageIndex;
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {
		mOnNetRequest = onNetRequest;
		InfoListCache gInfoListCache;
		MyInfoListCache myInfoListCache;
		InfoResponse response;
		// 如果本地如果有缓存就先加载缓存
		if (mCategory != null&&mAdapter == null) {
			if (onNetRequest != null) {
				setRefreshState(REFRESH_NORMAL);
				response = null;
				// Offline, a cached response is used whatever its age. Paid categories (ifcharge
				// 1) read the cache from getMyCache and the others from getCache; both are keyed
				// by the category's SId.
				if(!Util.networkAvailable){//如果在没网络的情况下
					//如果是收费资讯
					if(mCategory.getIfcharge()==1){
						myInfoListCache = (MyInfoListCache) CacheUtil.getMyCache(getContext(), 17);
						if(myInfoListCache!=null&&myInfoListCache.getData().get(mCategory.getSId())!=null){
							response = myInfoListCache.getData().get(mCategory.getSId());
						}
					}else{//如果是免费资讯
						gInfoListCache = (InfoListCache) CacheUtil.getCache(getContext(), 7);
						if(gInfoListCache!=null&&gInfoListCache.getData().get(mCategory.getSId())!=null){
							response = gInfoListCache.getData().get(mCategory.getSId());
						}
					}
					if(response!=null){
						OnSuccess(null, response);
					}else{
						Util.showMsg(getContext(),"网络连接错误，请稍候重试");
					}
				}else{//如果网络开着的
					//如果是收费资讯
					if(mCategory.getIfcharge()==1){
						myInfoListCache = (MyInfoListCache) CacheUtil.getMyCache(getContext(), 17);
						if(myInfoListCache!=null&&myInfoListCache.getData().get(mCategory.getSId())!=null){
							Calendar ca = myInfoListCache.getData().get(mCategory.getSId()).getChekDate();
						
							// A cached list counts as fresh for 5 minutes after its check time. If
							// it was checked 3 minutes ago, the limit lies 2 minutes ahead and the
							// cache is shown. If it was checked 6 minutes ago, the limit is
							// already past and a request is sent instead.
							if(ca!=null){
								ca.add(Calendar.MINUTE, 5);
								Calendar now = Calendar.getInstance();
								if(ca.after(now)){
									response = myInfoListCache.getData().get(mCategory.getSId());
								}
							}
							
						}
					}else{//如果是免费资讯
						gInfoListCache = (InfoListCache) CacheUtil.getCache(getContext(), 7);
						if(gInfoListCache!=null&&gInfoListCache.getData().get(mCategory.getSId())!=null){
							Calendar ca = gInfoListCache.getData().get(mCategory.getSId()).getChekDate();
							
							if(ca!=null){
								ca.add(Calendar.MINUTE, 5);
								Calendar now = Calendar.getInstance();
								if(ca.after(now)){
									response = gInfoListCache.getData().get(mCategory.getSId());
								}
							}
						}
					}
					// Online, a stale or missing cache leads to a network request rather than an
					// error message.
					if(response!=null){
						OnSuccess(null, response);
					}else{
						requestDate();
					}
				}
			} else {
				Util.showMsg(getContext(), "网络连接错误，请稍候重试");
			}
			
			// Pull-down always restarts from page 1 with a fresh baseId, discarding the load-more
			// position.
			setOnDropDownListener(new Bounce3ListView.OnDropDownListener() {

				@Override
				public void OnDropDown() {
					pageIndex = 0;
					baseId = "-1";
					requestDate();
				}
			});
		}
	}

	@Override
	public void onRefreshStart() {
		// Load-more does nothing until both the category and the request callback are set.
		if(mCategory==null||mOnNetRequest==null){
			return;
		}
		// Type 1 categories page through the categoryId endpoint and every other type uses the
		// columnId one; both ask for pageIndex + 1.
		if (mCategory.getType() == 1) {
			RequestData requestData = new RequestData(
					1608,
					"SSN/webresources/newsListByCategory", null);
			requestData.addNVP("categoryId", mCategory.getId());
			requestData.addNVP("baseId", baseId);
			requestData.addNVP("pageNo", pageIndex + 1);
			requestData.addNVP("ifcharge", mCategory.getIfcharge());
			mOnNetRequest.OnRequest(this, requestData);

		} else {
			RequestData requestData = new RequestData(
					1623,
					"SSN/webresources/newsListByColumnV2", null);
			requestData.addNVP("columnId", mCategory.getId());
			requestData.addNVP("baseId", baseId);
			requestData.addNVP("pageNo", pageIndex + 1);
			requestData.addNVP("ifcharge", mCategory.getIfcharge());
			mOnNetRequest.OnRequest(this, requestData);

		}
	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// Only result 1000 carries rows; 5501 and 2000 end the refresh with REFRESH_DISABLED and
		// REFRESH_NO, and any other id leaves the refresh state as it is. A page index of 0 or
		// less updates only baseId.
		if (response.getResultId() == 1000) {
			InfoResponse infoResponse = (InfoResponse) response;
			if (infoResponse.getPageIndex() == 1) {
				initInfos(infoResponse.getInfoList(),
						infoResponse.getPageIndex());
			} else if (infoResponse.getPageIndex() > 1) {
				addInfos(infoResponse.getInfoList(),
						infoResponse.getPageIndex());
			}
			// Cached responses are also replayed through here with a null request, so their baseId
			// becomes the cursor for the next page.
			baseId = infoResponse.getBaseId();
			onRefreshEnd(REFRESH_NORMAL);
		} else if (response.getResultId() == 5501) {
			onRefreshEnd(REFRESH_DISABLED);
		} else if (response.getResultId() == 2000) {
			onRefreshEnd(REFRESH_NO);
		}
		// The three handled ids count as a successful refresh for the toast; any other id reports
		// failure.
		if(response.getResultId() == 1000
				|| response.getResultId() == 2000
				|| response.getResultId() == 5501){
			if(refresh){
				Toast.makeText(getContext(), "刷新成功 "+Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				refresh = false;
			}
		}else{
			if(refresh){
				Toast.makeText(getContext(), "刷新失败 "+Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				refresh = false;
			}
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {
		InfoResponse infoResponse = null;
		// 刷新失败就提示失败，下面的缓存只用来显示
		if(refresh){
			Toast.makeText(getContext(), "刷新失败 "+Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
			refresh = false;
		}
		// 加载下一页失败：保留已加载的页，可再上拉
		if(pageIndex > 0){
			onRefreshEnd(REFRESH_NORMAL);
			return;
		}
		
		// With no page shown yet, any cached response for the category is replayed through
		// OnSuccess regardless of age; with no cache the list stays as it is.
		if(mCategory.getIfcharge()==1){
			MyInfoListCache myInfoListCache = (MyInfoListCache) CacheUtil.getMyCache(getContext(), 17);
			if(myInfoListCache!=null&&myInfoListCache.getData().get(mCategory.getSId())!=null){
				infoResponse = myInfoListCache.getData().get(mCategory.getSId());
			}
		}else{//如果是免费资讯
			InfoListCache gInfoListCache = (InfoListCache) CacheUtil.getCache(getContext(), 7);
			if(gInfoListCache!=null&&gInfoListCache.getData().get(mCategory.getSId())!=null){
				infoResponse = gInfoListCache.getData().get(mCategory.getSId());
			}
		}
		if(infoResponse!=null){
			OnSuccess(null, infoResponse);
		}
		
	}

	public void initCategory(Category category) {
		mCategory = category;
	}

	public View getView() {
		return this;
	}

	@Override
	public void showClockDialog() {

	}

	public void requestDate() {
		// On Wi-Fi, a category in the offline-read set fetches page 1 from the offline endpoint
		// when loading starts fresh. Load-more, and every other network type, uses the same paged
		// endpoints as onRefreshStart.
		if (ApnUtil.getApnType(getContext()) == APNNET.WIFI
				&& OfflineReadCategoryCache.isMyCategory(getContext(),
						mCategory) && pageIndex == 0) {
			RequestData requestData = new RequestData(
					1632,
					"SSN/webresources/newsListByColumnOffline", null);
			requestData.addNVP("columnId", mCategory.getId());
			requestData.addNVP("baseId", baseId);
			requestData.addNVP("pageNo", 1);
			requestData.addNVP("ifcharge", mCategory.getIfcharge());
			mOnNetRequest.OnRequest(this, requestData);
		} else {
			if (mCategory.getType() == 1) {
				RequestData requestData = new RequestData(
						1608,
						"SSN/webresources/newsListByCategory", null);
				requestData.addNVP("categoryId", mCategory.getId());
				requestData.addNVP("baseId", baseId);
				requestData.addNVP("pageNo", pageIndex + 1);
				requestData.addNVP("ifcharge", mCategory.getIfcharge());
				mOnNetRequest.OnRequest(this, requestData);

			} else {
				RequestData requestData = new RequestData(
						1623,
						"SSN/webresources/newsListByColumnV2", null);
				requestData.addNVP("columnId", mCategory.getId());
				requestData.addNVP("baseId", baseId);
				requestData.addNVP("pageNo", pageIndex + 1);
				requestData.addNVP("ifcharge", mCategory.getIfcharge());
				mOnNetRequest.OnRequest(this, requestData);

			}
		}
	}

	@Override
	public void startRefresh() {
		// Both are reset before requestDate, so the request goes out for page 1 with baseId "-1".
		refresh =true;
    	pageIndex =0;//当前页数
        baseId = "-1";
		requestDate();
	}
	@Override
	public void finishRefresh() {

	}
	public void save(){
		// When header or footer views exist, getAdapter returns a HeaderViewListAdapter, so it is
		// unwrapped before the cast. Notifying redraws the rows before the base save runs.
		ListAdapter listadapter = getAdapter();
		if(listadapter instanceof HeaderViewListAdapter){
			listadapter = ((HeaderViewListAdapter)listadapter).getWrappedAdapter();
		}
		if(listadapter!=null){
			InfoListAdapter adapter = (InfoListAdapter)listadapter;
			adapter.notifyDataSetChanged();
		}
		super.save();
	}
}
