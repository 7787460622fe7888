/*
 * Sets up the main screen and acts as the shared hub for its fragments. onCreate fills the static
 * fields in Util that other code reads (application context, network flag and screen width),
 * starts the image loader and the ServiceManager, makes sure a user exists, then builds five tabs
 * with the info tab shown first. Fragments reach the tab host, title bar and quick menu through
 * the getters and switch the bottom area with showBottom. They wrap each load in waitLoad and
 * notifyLoad so that one spinner covers loads that overlap. startQuotation sends a quotation
 * request through request, and requestFinished writes the returned price and change into the
 * quotation line.
 */
package com.galnonia.ssnewsgd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.fragment.BaseFragment;
import com.galnonia.ssnewsgd.fragment.ConcernFragment;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.fragment.InfoFragment;
import com.galnonia.ssnewsgd.fragment.MoreFragment;
import com.galnonia.ssnewsgd.fragment.SearchFragment;
import com.galnonia.ssnewsgd.fragment.ShoppingFragment;
import com.galnonia.ssnewsgd.net.DataRequest;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.RequestInterface;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.SecuListResponse;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.InfoBottomView;
import com.galnonia.ssnewsgd.view.MainTabHost;
import com.galnonia.ssnewsgd.view.QuickMenuView;
import com.galnonia.ssnewsgd.view.TitleBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.androidpn.client.ServiceManager;

/**
 * 主界面：标题栏、各标签页的fragment栈、底部栏、快捷菜单
 */
public class MainActivity extends FragmentActivity implements RequestInterface {
	private MainTabHost mTabHost;
	private TitleBarView mTitleBar;
	private QuickMenuView mQuickMenu;
	private InfoBottomView mInfoBottom;
	private TextView mQuotationLine;
	private View mLoading;
	/**
	 * Number of loads still running; the spinner stays visible while this is above zero.
	 */
	private int mLoadCount = 0;
	private ServiceManager mServiceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.appContext = getApplicationContext();
		NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The network state is read once, here; request checks this flag and sends nothing while
		// it is false.
		Util.networkAvailable = net != null && net.isConnected();
		Util.screenWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 第一次启动以游客身份使用
		UserInfo.getCurUserInfo(this);
		// 标题栏的用户名按钮是静态的，不沿用之前Activity的
		BaseFragment.destroyUserName();
		mServiceManager = new ServiceManager(this);
		setContentView(R.layout.main);
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mQuickMenu = (QuickMenuView) findViewById(R.id.quick_menu);
		mInfoBottom = (InfoBottomView) findViewById(R.id.info_bottom);
		mQuotationLine = (TextView) findViewById(R.id.quotation_line);
		mLoading = findViewById(R.id.loading);
		mTabHost = (MainTabHost) findViewById(R.id.tab_host);
		// setup must run before addTab; each tab's fragments are placed in R.id.tab_content.
		mTabHost.setup(getSupportFragmentManager(), R.id.tab_content);
		mTabHost.addTab(R.id.info, InfoFragment.class);
		mTabHost.addTab(R.id.concern, ConcernFragment.class);
		mTabHost.addTab(R.id.search, SearchFragment.class);
		mTabHost.addTab(R.id.shop_city, ShoppingFragment.class);
		mTabHost.addTab(R.id.more, MoreFragment.class);
		mTabHost.setCurrentTabByTag(R.id.info);
	}

	@Override
	public void onBackPressed() {
		// popFragment(true) first tries to pop the current tab's own fragment stack; only when it
		// returns false does the default back handling finish the activity.
		if (!mTabHost.popFragment(true)) {
			super.onBackPressed();
		}
	}

	public MainTabHost getTabHost() {
		return mTabHost;
	}

	public TitleBarView getTitleBar() {
		return mTitleBar;
	}

	public QuickMenuView getQuickMenu() {
		return mQuickMenu;
	}

	public ServiceManager getServiceManager() {
		return mServiceManager;
	}

	/**
	 * 0：标签栏；1：资讯详情底部栏
	 */
	public void showBottom(int type) {
		// Type 0 shows the tab bar and type 1 shows the detail bar; any other value hides both.
		mTabHost.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		mInfoBottom.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		if (type == 1) {
			Fragment f = mTabHost.getCurrentFragment();
			// The share button shows only when the current fragment is an InfoDetailFragment whose
			// isShowShare is true; any other fragment gets it hidden.
			mInfoBottom.setShare(f instanceof InfoDetailFragment && ((InfoDetailFragment) f).isShowShare());
		} else {
			// Leaving detail mode also hides the quotation line that startQuotation may have
			// shown.
			mQuotationLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 在底部显示该股票的行情，null时不显示
	 */
	public void startQuotation(Secu secu) {
		// The quick menu gets the security even when it is null, so it is cleared along with the
		// line.
		mQuickMenu.setSecu(secu);
		mQuotationLine.setVisibility(secu == null ? View.GONE : View.VISIBLE);
		if (secu != null) {
			// Name and code appear at once; the price and change are added when the reply arrives.
			mQuotationLine.setText(secu.getSecuAbbr() + " " + secu.getSecuCode());
			// Type 20003 is the value requestFinished checks to send the reply back into the
			// quotation line.
			RequestData requestData = new RequestData(20003, "SSN/webresources/quotation", null);
			requestData.addNVP("ids", secu.getId());
			request(requestData);
		}
	}

	public void waitLoad(Request request) {
		// Each call must be matched by one notifyLoad, or the spinner stays up.
		mLoadCount++;
		mLoading.setVisibility(View.VISIBLE);
	}

	public void notifyLoad() {
		// The counter never goes below zero, so an extra notifyLoad does nothing; the spinner
		// hides only when the last pending load ends.
		if (mLoadCount > 0) {
			mLoadCount--;
		}
		if (mLoadCount == 0) {
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the decor view's window token, so the keyboard closes whichever view has focus.
	 */
	public void hideKeyWord() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public void request(Object... params) {
		// params[0] must be a RequestData, and its type becomes the Request's type; with no
		// network nothing is sent and no callback follows.
		if (Util.networkAvailable) {
			new Request(this, ((RequestData) params[0]).getType()).execute(params);
		}
	}

	@Override
	public Response doRequest(Request request, Object... params) {
		// Does the actual fetch through DataRequest, using the same RequestData that was passed to
		// request.
		return new DataRequest(this).request((RequestData) params[0]);
	}

	@Override
	public void requestStart(Request request) {
	}

	@Override
	public void requestFinished(Request request, Response response) {
		// 行情回复：显示价格和涨跌幅
		if (request.getType() == 20003 && response instanceof SecuListResponse
				&& ((SecuListResponse) response).getSecuList().size() > 0) {
			// Only the first security in the list is used; an empty list or another response type
			// leaves just the name and code showing.
			Secu secu = ((SecuListResponse) response).getSecuList().get(0);
			// For price 8.5 and change 2 the format gives "8.50  +2.00%"; %+ always prints the
			// sign.
			mQuotationLine.setText(secu.getSecuAbbr() + " " + secu.getSecuCode() + "  "
					+ String.format("%.2f  %+.2f%%", secu.getPrice(), secu.getChange()));
		}
	}

	@Override
	public void requestCancel(Request request) {
	}
}
