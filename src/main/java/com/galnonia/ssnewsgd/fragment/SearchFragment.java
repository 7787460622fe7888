/*
 * Search page that filters locally cached data as the user types. Securities come from SecuCache
 * and match by code or abbreviation; categories come from cache 2, match by name, and are marked
 * by whether cache 3 holds them. Tapping a category toggles its subscription and submits the whole
 * subscribed list as request 1619; on success the list is saved and the info tab is flagged. Every
 * successful reply runs the search again, so the list reflects the new data.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.EditCategory;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.SecuCache;
import com.galnonia.ssnewsgd.listitem.CategoryListItem;
import com.galnonia.ssnewsgd.listitem.StockListItem;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;

/**
 * 搜索：按代码或名称找股票(可加减自选)，按名称找栏目(可加减订阅)
 */
public class SearchFragment extends BaseFragment {
	private EditText mKeyword;
	// 结果：Secu 或 EditCategory
	private ArrayList<Object> mItems = new ArrayList<Object>();
	// 正在提交的订阅列表，成功后存入缓存
	private ArrayList<Category> mMyCategoryList;

	/**
	 * Lets stock rows send their own requests through this fragment, each with its own callback.
	 */
	private OnNetRequest mOnNetRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are two row layouts, stock and category. getItemViewType makes sure only rows
			// of the matching class are recycled, so the casts in getView hold.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.get(position) instanceof Secu ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = mItems.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						item instanceof Secu ? R.layout.search_stock_item : R.layout.search_category_item, parent, false);
			}
			if (item instanceof Secu) {
				((StockListItem) convertView).setSecu((Secu) item, 1, mOnNetRequest);
			} else {
				((CategoryListItem) convertView).setCategory((EditCategory) item);
			}
			return convertView;
		}
	};

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.search);
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.search, container, false);
		mKeyword = (EditText) view.findViewById(R.id.keyword);
		mKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs the full search again over the cached data.
				search();
			}
		});
		ListView list = (ListView) view.findViewById(R.id.search_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only category rows react here; stock rows handle their own actions.
				if (v instanceof CategoryListItem) {
					((CategoryListItem) v).changeChecked();
					follow((EditCategory) mItems.get(position));
				}
			}
		});
		// 本次还没核对过股票列表时先取一次
		String lastCheckTime = SecuCache.getLastCheckTime(mActivity);
		if (lastCheckTime == null || !SecuCache.check) {
			RequestData requestData = new RequestData(1710, "SSN/webresources/checkStockList", null);
			// A cache that has never been checked sends an empty time.
			requestData.addNVP("lastCheckTime", lastCheckTime == null ? "" : lastCheckTime);
			request(requestData);
		}
		return view;
	}

	private void search() {
		mItems.clear();
		// The key is upper-cased, so abbreviations and names match regardless of case; codes are
		// compared as stored.
		String key = mKeyword.getText().toString().trim().toUpperCase();
		if (key.length() > 0) {
			for (Secu secu : SecuCache.getList(mActivity)) {
				if (secu.getSecuCode().contains(key) || secu.getSecuAbbr().toUpperCase().contains(key)) {
					mItems.add(secu);
				}
			}
			CategoryCache categoryCache = (CategoryCache) CacheUtil.getCache(mActivity, 2);
			MyCategoryCache myCategoryCache = (MyCategoryCache) CacheUtil.getMyCache(mActivity, 3);
			if (categoryCache != null) {
				for (Category category : categoryCache.getData()) {
					// The category named 最热 is never offered, even when it matches.
					if (category.getName().toUpperCase().contains(key) && !category.getName().trim().equals("最热")) {
						mItems.add(new EditCategory(category, myCategoryCache != null
								&& myCategoryCache.getData().containsKey(category.getId() + "_" + category.getType())));
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 加入或去掉该栏目后，像资讯页编辑订阅一样提交整个订阅列表(1619)
	 */
	private void follow(EditCategory editCategory) {
		Category category = editCategory.getCategory();
		MyCategoryCache myCategoryCache = (MyCategoryCache) CacheUtil.getMyCache(mActivity, 3);
		// The list stays pending until the 1619 reply arrives; a second follow before that reply
		// replaces it.
		mMyCategoryList = myCategoryCache == null ? new ArrayList<Category>() : myCategoryCache.getList(mActivity);
		// Walks backwards so that removing an entry does not skip the next one; every entry with
		// the same id and type is dropped.
		for (int i = mMyCategoryList.size() - 1; i >= 0; i--) {
			Category my = mMyCategoryList.get(i);
			if (my.getId() == category.getId() && my.getType() == category.getType()) {
				mMyCategoryList.remove(i);
			}
		}
		// changeChecked ran on the row before this call. When isMy is false the category simply
		// stays removed.
		if (editCategory.isMy()) {
			// The new entry gets the last entry's sortId plus one, for example 5 gives 6; an empty
			// list starts at 1.
			category.setSortId(mMyCategoryList.isEmpty() ? 1
					: mMyCategoryList.get(mMyCategoryList.size() - 1).getSortId() + 1);
			mMyCategoryList.add(category);
		}
		InfoFragment.requestFollow(this, mMyCategoryList);
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		if (request.getType() == 1619) {
			// Result 1007 counts as success. The pending list is saved with the response, and the
			// info tab is flagged through setFollowChanged.
			if (response.getResultId() == 1007) {
				InfoFragment.saveFollow(mMyCategoryList, (FollowCategoryColumnResponse) response);
				((InfoFragment) mActivity.getTabHost().getRootFragment(R.id.info)).setFollowChanged(true);
			} else {
				Util.showMsg(getActivity(), response.getResultMsg());
			}
		}
		// 股票列表更新或订阅提交后，按新数据重新显示
		search();
	}
}
