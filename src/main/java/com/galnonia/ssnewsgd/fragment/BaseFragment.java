/*
 * Base class for the screens shown in the main activity's tab host. Each time a view is requested,
 * it reconfigures the activity's bottom bar, title bar and quick menu. It calls the subclass's
 * createView only while no view is cached, and it detaches and reuses that same view until
 * onDestroy drops it. One static text view showing the current user name is shared by every
 * instance. Network work goes through request, which tracks each Request so onDestroy can cancel
 * it, and requestFinished routes each result by its result id.
 */
package com.galnonia.ssnewsgd.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.QuickMenuItem;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.dialog.LoginDialog;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.DataRequest;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.RequestInterface;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.QuickContent;
import com.galnonia.ssnewsgd.view.QuickMenuView;
import com.galnonia.ssnewsgd.view.TitleBarView;

import java.util.ArrayList;
import java.util.Vector;

public abstract class BaseFragment extends Fragment implements RequestInterface,QuickContent.OnQuickMenuClickListener {
	/**
	 * Static, so every fragment shares one user-name view. setUserNames and destroyUserName act on
	 * it without an instance, and calls made before it exists do nothing.
	 */
	private static TextView userView=null;
	/**
	 * 底部菜单类型
	 */
	protected int mBottomType = 0;
	/**
	 * Set in onCreate; every method here assumes the host activity is a MainActivity.
	 */
	protected MainActivity mActivity;
	protected View mView;
	protected TitleBarView mTitleBar;
	protected QuickMenuView mQuickMenu;
	protected int requestType;
	/**
	 * Every request started by this fragment, kept so onDestroy can cancel the ones still running.
	 */
	private Vector<Request> mRequests = new Vector<Request>();
	/**
	 * True until the first onDestroyView, so subclasses can tell a first view creation from a
	 * reuse of the cached view.
	 */
	protected boolean mFirst=true;
	
	public void setUserName(String userName){
		if(userView!=null)
			userView.setText(userName);
	}
	
	public static void setUserNames(String userName){
		if(userView!=null)
			userView.setText(userName);
	}
	
	public static void destroyUserName(){
		userView=null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, so returning to a cached screen still resets the bottom
		// bar, title and quick menu for this fragment.
		initMenu();
		if (mTitleBar == null) {
			mTitleBar = mActivity.getTitleBar();
		}
		// The user-name view is attached only when the left title has no children.
		if(mTitleBar.getLeftTitle().getChildCount()==0)
			initLeftTitleUser();
		// createView runs only while no view is cached. Later calls return the same view, which
		// onDestroyView has detached from its old parent.
		if(mView==null)
		mView=createView(inflater, container, savedInstanceState,false);		
		return mView;
	}
	

	@Override
	public void onResume() {
		// Refreshes the shared user-name label when the stored user name differs from the text it
		// shows.
		if(userView!=null&&UserInfo.getCurUserInfo(getActivity())!=null&&!userView.getText().equals(UserInfo.getCurUserInfo(getActivity()).getUserName())){
			userView.setText(UserInfo.getCurUserInfo(getActivity()).getUserName());
		}
		Util.debug("=========mBottomType="+mBottomType);
		
		super.onResume();
	}
	

	@Override
	public void onPause() {
		// hideKeyWord can throw when the fragment pauses after the activity. The error is logged
		// and the pause continues.
		try{
			mActivity.hideKeyWord();
		}catch(Exception e){
			Util.debug("fragment 在Activity后暂停");
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// A view can have only one parent, so the retained view is removed here for reuse in the
		// next onCreateView. mView must have a parent at this point, or the cast call fails.
		if(mView!=null)
		((ViewGroup)mView.getParent()).removeView(mView);
		if (mQuickMenu != null) {
			mQuickMenu.closeMenu();
		}
		mFirst=false;
		super.onDestroyView();
	}
	
	public boolean getFirst(){
		return mFirst;
	}


	/**
	 * 初始化快捷菜单。
	 */
	public void initQuickMenu() {
		// Item order matters: onQuickMenuItemClick maps positions 0 to 4 to these five items in
		// this order.
		mQuickMenu.initMenu(new QuickMenuItem[] { new QuickMenuItem(R.string.nothing, R.drawable.quick_home),
				new QuickMenuItem(R.string.add_note, R.drawable.quick_add_note),
				new QuickMenuItem(R.string.add_concern, R.drawable.quick_add),
				new QuickMenuItem(R.string.search, R.drawable.quick_search),
				new QuickMenuItem(R.string.shop_city, R.drawable.quick_shop_city) });
		mQuickMenu.setOnQuickMenuClickListener(this);
		mQuickMenu.modifyMenu(2, R.string.add_concern, R.drawable.quick_add, false);
	}

	@Override
	public void onQuickMenuItemClick(View v, int position) {
		switch (position) {
		case 0:
			if (mActivity.getTabHost().getCurrentFragment() instanceof InfoFragment) {
				InfoFragment infoFragment = (InfoFragment) mActivity.getTabHost().getCurrentFragment();
				infoFragment.setHotView();
				mActivity.getTabHost().popToRootFragment();
			} else {
				mActivity.getTabHost().popToRootFragment();
				mActivity.getTabHost().setCurrentTabByTag(R.id.info);
			}
			break;
		case 1:
			NoteAddFragment fragment = new NoteAddFragment();
			// The new note is prefilled from the current screen: its Info for a detail screen, or
			// its bitmap and Secu for the quotation and F10 screens. From any other screen the
			// note starts empty.
			if (this instanceof InfoDetailFragment) {
				ArrayList<Info> infos = new ArrayList<Info>();
				infos.add(((InfoDetailFragment) this).getInfo());
				fragment.setInfo("", infos);
			} else if (this instanceof QuotationDetailFragment) {
				fragment.setBitmap(((QuotationDetailFragment) this).getBitmap());
				fragment.setSecu(((QuotationDetailFragment) this).getSecu());
			} else if (this instanceof F10Fragment) {
				fragment.setBitmap(((F10Fragment) this).getBitmap());
				fragment.setSecu(((F10Fragment) this).getCurSecu());
			}
			mActivity.getTabHost().pushFragment(fragment,true);
			break;
		case 2:
			// Passes onNetRequest, so requests made by the quick menu run through this fragment's
			// request method.
			mQuickMenu.twoClick(onNetRequest);
			break;
		case 3:
			mActivity.getTabHost().setCurrentTabByTag(R.id.search);
			break;
		case 4:
			mActivity.getTabHost().setCurrentTabByTag(R.id.shop_city);
			break;
		}
	}

	public void initLeftTitleUser() {
		// A view already attached to a parent cannot be placed into another one, so a fresh label
		// is inflated instead.
		if(userView!=null&&userView.getParent()!=null)
			userView=null;
		if(userView==null){
		userView = (TextView)LayoutInflater.from(mTitleBar.getLeftTitle().getContext()).inflate(R.layout.title_button, mTitleBar.getLeftTitle(), false);
		userView.setText(UserInfo.getCurUserInfo(mActivity).getUserName());
		userView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user type of 0 gets a prompt that offers the login dialog; any other user
				// opens the account info screen.
				if(UserInfo.getCurUserInfo(mActivity).getUserType()==0){
				Util.showMsgWithCancel(getActivity(), "请以用户身份登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoginDialog loginDialog = new LoginDialog();
								loginDialog.setmActivity(mActivity);
								loginDialog.show(
										mActivity.getSupportFragmentManager(),
										"login");
								dialog.dismiss();
							}
						});
				}else{
					mActivity.getTabHost().pushFragment(
							new MoreAccountInfoFragment(), true);
				}
			}
		});
		}
		mTitleBar.getLeftTitle().setView(userView);	
	}

	public void initMenu() {
		mActivity.showBottom(mBottomType);
		mTitleBar = mActivity.getTitleBar();
		mQuickMenu = mActivity.getQuickMenu();
		mTitleBar.getLeftTitle().setView(null);
		initQuickMenu();
	}
	
	public void startBottomQuotation(Secu secu){
		mActivity.startQuotation(secu);
	}
	

	@Override
	public void onDestroy() {
		// Only requests in RUNNING status are cancelled, and cancel(false) lets a running
		// doRequest finish instead of interrupting its thread.
		for(Request request : mRequests){
			if(request.getStatus() == AsyncTask.Status.RUNNING){
				request.cancel(false);
			}
		}
		// With the cached view dropped, the next onCreateView on this instance builds its view
		// again through createView.
		mView = null;
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * 请求的开始方法。 创建后调用doRequest方法
	 * 
	 * @param params
	 */
	@Override
	public void request(Object... params) {
		// Without network, the request is dropped without notice. params[0] must be a RequestData,
		// and any second element travels with the request to requestFinished.
		if(Util.networkAvailable){
		RequestData requestData = (RequestData) params[0];
		Request request = new Request(this, requestData.getType());
		mRequests.add(request);
		request.execute(params);
		}
	}
	
	private Object[] mOldParams=null;
	private OnNetRequest onNetRequest = new OnNetRequest() {

		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess,
				RequestData requestData) {
			// Putting the callback second makes requestFinished send the result to it instead of
			// to requestSuccessed.
			request(requestData,onRequestSuccess);
		}
		
	};

	@Override
	public Response doRequest(Request request, Object... params) {
		RequestData requestData = (RequestData) params[0];
		// Requests of type 1414 wait two seconds before the data request is made.
		if (request.getType() == 1414) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return new DataRequest(getActivity()).request(requestData);
	}

	@Override
	public void requestStart(Request request) {
		((MainActivity) getActivity()).waitLoad(request);
	}

	@Override
	public void requestFinished(Request request, Response response) {
		((MainActivity) getActivity()).notifyLoad();
		// Success is any result id from 0 to 4999, or exactly 5501. For example, 4999 and 5501
		// succeed, 5102 asks for login, and 5000 or -1 shows the response message.
		if ((response.getResultId() < 5000
				&& response.getResultId() >= 0)||response.getResultId()==5501) {
			if(mOldParams!=null){
				request(mOldParams);
			}
			// A request whose second parameter is an OnRequestSuccess goes to that callback; all
			// other requests go to requestSuccessed.
			if(request.getParams().length>1&&(request.getParams()[1] instanceof OnRequestSuccess)){
				((OnRequestSuccess)request.getParams()[1]).OnSuccess(request, response);
			}else{
				requestSuccessed(request, response);
			}
		} else if (response.getResultId() >= 5100
				&& response.getResultId() <= 5103) {
			// Util.LOGIN_DIALOG is raised before the dialog is shown, so further results from 5100
			// to 5103 open no second dialog while it stays nonzero.
			if(Util.LOGIN_DIALOG == 0){
				Util.LOGIN_DIALOG++;
				LoginDialog loginDialog = new LoginDialog();
				loginDialog.setmActivity(mActivity);
				loginDialog.show(getActivity().getSupportFragmentManager(),"login");
			}
		}else{
			Util.showMsg(getActivity(), response.getResultMsg());
		}
	}

	@Override
	public void requestCancel(Request request) {
		// Calls notifyLoad to end what waitLoad started in requestStart.
		mActivity.notifyLoad();
	}
	
	public void requestFailed(Request request, Response response) {
		
	}
	
	/**
	 * 创建界面视图。
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @param attachToRoot
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState,boolean attachToRoot);

	/**
	 * 请求成功之后的方法。如果没有对某些请求的处理方式，在此处理。
	 * 
	 * @param request
	 * @param response
	 */
	public abstract void requestSuccessed(final Request request, Response response);
}
