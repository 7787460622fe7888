/*
 * A ListView of stocks showing price and change, which polls the server while running.
 * startQuotation runs mPoll, which sends one request with the configured type and ids.
 * requestFinished applies a successful SecuListResponse and schedules the next poll DELAY later,
 * so at most one request is in flight per cycle. stopQuotation clears the running flag, removes
 * pending polls and cancels the current request. In edit mode each row shows a delete button that
 * forwards to the fragment, and state changes go to the edit listener.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.fragment.ConcernFragment;
import com.galnonia.ssnewsgd.net.DataRequest;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.RequestInterface;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.SecuListResponse;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 行情列表：股票的最新价和涨跌幅，显示时定时刷新
 */
public class QuotationView extends ListView implements EditInterface, RequestInterface {

	/** 行情刷新间隔 */
	private static final long DELAY = 5000;

	/**
	 * Replaced rather than changed in place by show, so the adapter always reads its own list.
	 */
	private ArrayList<Secu> mSecus = new ArrayList<Secu>();
	/** false：离线显示，没有行情 */
	private boolean mHasQuote;
	/** 1：按涨跌幅从高到低，其他：原顺序 */
	private int mSort;
	/**
	 * The request type used for both the Request and the RequestData on every poll.
	 */
	private int mType;
	/**
	 * Comma-separated ids. While it is null no request is sent, but the poll keeps retrying every
	 * DELAY.
	 */
	private String mIds;
	/**
	 * Guards rescheduling in requestFinished, so a reply arriving after stopQuotation does not
	 * restart polling.
	 */
	private boolean mRunning;
	/**
	 * The request in flight. requestFinished ignores every other request, so replies from a
	 * replaced request are dropped.
	 */
	private Request mRequest;
	/**
	 * 1 shows the delete buttons and 0 hides them.
	 */
	private int mEditState;
	private OnEditChangeListener mOnEditChangeListener;
	private ConcernFragment mFragment;
	private Handler mHandler = new Handler();

	private Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			// With no ids or no network, it reschedules itself after DELAY instead of requesting.
			if (mIds != null && Util.networkAvailable) {
				RequestData requestData = new RequestData(mType, "SSN/webresources/quotation", null);
				requestData.addNVP("ids", mIds);
				// The next cycle is scheduled by requestFinished, not here, so polling waits for
				// this reply.
				request(requestData);
			} else {
				mHandler.postDelayed(this, DELAY);
			}
		}
	};

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mSecus.size();
		}

		@Override
		public Object getItem(int position) {
			return mSecus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.quotation_item, parent, false);
			}
			final Secu secu = mSecus.get(position);
			((TextView) convertView.findViewById(R.id.secu_name)).setText(secu.getSecuAbbr());
			((TextView) convertView.findViewById(R.id.secu_code)).setText(secu.getSecuCode());
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView change = (TextView) convertView.findViewById(R.id.change);
			int color = getResources().getColor(R.color.quotation_flat);
			// With a quote, change is shown signed to two decimals (1.5 gives +1.50%, -0.3 gives
			// -0.30%) and coloured up, down or flat by its sign. Offline rows show -- in the flat
			// colour.
			if (mHasQuote) {
				price.setText(String.format("%.2f", secu.getPrice()));
				change.setText(String.format("%+.2f%%", secu.getChange()));
				color = getResources().getColor(secu.getChange() > 0 ? R.color.quotation_up
						: secu.getChange() < 0 ? R.color.quotation_down : R.color.quotation_flat);
			} else {
				price.setText("--");
				change.setText("--");
			}
			price.setTextColor(color);
			change.setTextColor(color);
			View delete = convertView.findViewById(R.id.edit);
			// Delete needs a fragment, so a view without setFragment never shows the button, even
			// in edit mode.
			delete.setVisibility(mEditState == 1 && mFragment != null ? View.VISIBLE : View.GONE);
			// A new listener is set on every bind so that it captures this position's Secu, since
			// recycled rows change position.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.deleteSecu(secu);
				}
			});
			return convertView;
		}
	};

	public QuotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter is fixed for the view's lifetime; show only swaps its data and notifies.
		setAdapter(mAdapter);
	}

	/** 我的关注页面，编辑时删除股票用 */
	public void setFragment(ConcernFragment fragment) {
		mFragment = fragment;
	}

	public void initSort(int sort) {
		mSort = sort;
	}

	/**
	 * 设置行情请求类型和股票id（逗号分隔），ids为null时不请求
	 */
	public void setQuotation(int type, String ids) {
		mType = type;
		mIds = ids;
	}

	/** 无网络时只显示股票，没有行情 */
	public void initSecu(List<Secu> secuList) {
		show(secuList, false);
	}

	public void initQuotation(List<Secu> secuList) {
		show(secuList, true);
	}

	private void show(List<Secu> secuList, boolean hasQuote) {
		mHasQuote = hasQuote;
		// Copying means later changes to the caller's list, or this sort, do not affect each
		// other.
		mSecus = new ArrayList<Secu>(secuList);
		if (mSort == 1) {
			Collections.sort(mSecus, new Comparator<Secu>() {
				@Override
				public int compare(Secu a, Secu b) {
					// The arguments are swapped to sort by change, highest first: changes 2.0,
					// -1.0 and 0.5 display as 2.0, 0.5, -1.0.
					return Double.compare(b.getChange(), a.getChange());
				}
			});
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the first poll immediately on the calling thread, which must be the main thread because
	 * request executes an AsyncTask.
	 */
	public void startQuotation() {
		mRunning = true;
		mPoll.run();
	}

	public void stopQuotation() {
		mRunning = false;
		// Removing callbacks drops any scheduled poll. After cancel(false), AsyncTask calls
		// onCancelled instead of onPostExecute, so the reply never reaches requestFinished.
		mHandler.removeCallbacks(mPoll);
		if (mRequest != null) {
			mRequest.cancel(false);
			mRequest = null;
		}
	}

	@Override
	public void request(Object... params) {
		// Overwrites mRequest, so only the newest request's reply is accepted.
		mRequest = new Request(this, mType);
		mRequest.execute(params);
	}

	@Override
	public Response doRequest(Request request, Object... params) {
		// Runs on the worker thread; params[0] must be the RequestData built by mPoll.
		return new DataRequest(getContext()).request((RequestData) params[0]);
	}

	@Override
	public void requestStart(Request request) {
	}

	@Override
	public void requestFinished(Request request, Response response) {
		// A stale reply returns before any rescheduling, so it cannot start a second polling
		// chain.
		if (request != mRequest) {
			return;
		}
		mRequest = null;
		// Failed or non-list replies keep the current rows, and the poll is still rescheduled.
		if (response.getResultId() == 1000 && response instanceof SecuListResponse) {
			initQuotation(((SecuListResponse) response).getSecuList());
		}
		if (mRunning) {
			mHandler.postDelayed(mPoll, DELAY);
		}
	}

	@Override
	public void requestCancel(Request request) {
	}

	@Override
	public int getEditState() {
		return mEditState;
	}

	@Override
	public void edit() {
		changeEditState(1);
	}

	@Override
	public void save() {
		changeEditState(0);
	}

	/**
	 * Rebinding makes every visible row update its delete button before the listener is told.
	 */
	private void changeEditState(int editState) {
		mEditState = editState;
		mAdapter.notifyDataSetChanged();
		if (mOnEditChangeListener != null) {
			mOnEditChangeListener.onEditChange(editState);
		}
	}

	@Override
	public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
		mOnEditChangeListener = onEditChangeListener;
	}

}
