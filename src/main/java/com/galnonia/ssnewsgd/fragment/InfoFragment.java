/*
 * Builds the news tab's category bar and manages the user's subscriptions. createView and
 * requestSuccessed form one chain. If cache slot 2 (all categories) is missing, request 1629 runs
 * first. If cache slot 3 (the user's subscribed list) is missing, request 1628 follows. Once slot
 * 3 exists, categoryList is filled and InfoView.initMenu draws the bar. Checking menuEdit swaps
 * the pager for a DragView editor, and unchecking it submits the edited list as request 1619. On
 * success the list is saved back to slot 3 and the bar is rebuilt. Request 1601 decides whether
 * the push notification service runs.
 */
package com.galnonia.ssnewsgd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.dray.DragView;
import com.galnonia.ssnewsgd.net.Refresh;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.tabview.InfoPager;
import com.galnonia.ssnewsgd.tabview.InfoView;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.SlideView;
import com.galnonia.ssnewsgd.weibo.AuthorizationFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidpn.client.NotificationService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment  extends BaseFragment{
	private InfoView infoView;
	private SlideView defaultMenuView;
	private InfoPager infoPager;
	private LinearLayout editMenuView;
	private CheckBox menuEdit;
	private DragView infoDrag;
	private Category curCategory;
	private String msg;
	private boolean isShowShare;
	private Button subscriptionBtn;
	private ArrayList<Category> myCategoryList;
	private ArrayList<Category> categoryList;
	private boolean followChanged;
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isShowShare() {
		return isShowShare;
	}

	public void setShowShare(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}

	/**
	 * Routes requests raised inside InfoView through this fragment's request method, passing along
	 * the view's own success callback.
	 */
	private OnNetRequest onInfoRequest = new OnNetRequest() {
		@Override
		public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
			request(requestData, onRequestSuccess);
		}
	};
	
	@Override
	public void initMenu() {
		super.initMenu();
	}
	
	/**
	 * Remembers the shown category for onResume, then puts two buttons in the right title. The
	 * clock button opens the clock dialog of the current pager page, but only when that page
	 * implements Refresh. The second setView call passes false, unlike showRefresh, which installs
	 * only the refresh button.
	 */
	public void showClock(Category category){
		this.curCategory=category;
		mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.clock).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View curView=infoView.getInfoPagerAdapter().getPrimaryItem();
				if(curView instanceof Refresh){
					((Refresh)curView).showClockDialog();
				}
			}
		});
		mTitleBar.getRightTitle().setView(R.layout.title_button,false).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network flag is checked here and again inside startRefresh. Offline, a toast
				// shows the failure with the current time formatted by Util.sdfL.
				if(Util.networkAvailable){
					startRefresh();
				}else{
					Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void showRefresh(Category category){
		this.curCategory=category;
		mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.networkAvailable){
					startRefresh();
				}else{
					Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
		
		// The attachToRoot parameter is ignored; the layout is always inflated unattached.
		View view = inflater.inflate(R.layout.info, container, false);
		infoView = (InfoView)view.findViewById(R.id.info_view);
		infoView.setOnNetRequest(onInfoRequest);
		this.menuEdit= (CheckBox)view.findViewById(R.id.menu_edit);
		this.editMenuView = (LinearLayout)view.findViewById(R.id.edit_menu_view);
		this.infoDrag=(DragView)view.findViewById(R.id.info_drag);
		// The drag editor stays hidden until menuEdit is checked.
		infoDrag.setVisibility(View.GONE);
		subscriptionBtn=(Button)view.findViewById(R.id.subscription_btn);
		subscriptionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoFragment.this.infoDrag.editSubscription();
				// The label follows the drag view's state after the toggle: "完成" while editing,
				// "编辑" otherwise.
				if(infoDrag.isEdit()){
					InfoFragment.this.subscriptionBtn.setText("完成");
				}else{
					InfoFragment.this.subscriptionBtn.setText("编辑");
				}
			}
		});
		this.defaultMenuView=(SlideView)view.findViewById(R.id.slide_view);
		infoPager = (InfoPager)view.findViewById(R.id.info_pager);
		// Slot 2 holds every category. Without it, the full list is requested with an empty
		// lastCheckTime, and the chain continues under type 1629 in requestSuccessed.
		CategoryCache categoryCache=(CategoryCache)CacheUtil.getCache(mActivity, 2);
		if(categoryCache==null){
			RequestData requestData = new RequestData(1629, "SSN/webresources/checkAllCategoryColumn", null);
			requestData.addNVP("lastCheckTime", "");
			request(requestData);
		}else{
			// Slot 3 holds the user's subscriptions. Without it, request 1628 asks for them, with
			// an empty category time and the stock time taken from MySecuCache slot 2 when that
			// cache has data.
			MyCategoryCache myCategoryCache=(MyCategoryCache)CacheUtil.getMyCache(getActivity(), 3);
			if(myCategoryCache==null) {
				MySecuCache mySecuCache=(MySecuCache)CacheUtil.getMyCache(Util.appContext, 2);
				RequestData requestData = new RequestData(1628, "SSN/webresources/checkNewFollowed", null);
				requestData.addNVP("categoryColumnLastCheckTime", "");
				if(mySecuCache !=null && mySecuCache.getData()!=null){
					// A null check date is sent as an empty string.
					requestData.addNVP("stockLastCheckTime", mySecuCache.getCheckDate()==null?"":mySecuCache.getCheckDate());
				}else{
					requestData.addNVP("stockLastCheckTime", "");
				}
				request(requestData);
			}else{
				categoryList= myCategoryCache.getList(getActivity());
				// Both caches are present, so the bar is built at once on index 0 with the "最热"
				// title.
				infoView.initMenu(categoryList, mFirst,null,null,0);
				mTitleBar.setTitle("最热");
				mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(Util.networkAvailable){
								startRefresh();
							}else{
								Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
		}
		menuEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 还没有栏目数据(首次启动离线或取栏目失败)：不打开编辑，也不提交
				if(categoryList==null){
					buttonView.setChecked(false);
					return;
				}
				// Entering edit mode fills the drag view with the subscribed list and the
				// unsubscribed rest. The unsubscribed rest is every slot 2 category whose id
				// matches no subscribed id; only id is compared, not type. For example, all ids
				// {1,2,3} with subscribed {1,3} gives unsubscribed {2}.
				if(isChecked){
					editMenuView.setVisibility(View.VISIBLE);
					ArrayList<Category> mycategoryCacheList=new ArrayList<Category>();
					mycategoryCacheList.addAll(categoryList);
					infoDrag.initDragViews(categoryList);
					boolean isTrue=false;
					//initUnSubscriptionViews
					CategoryCache categoryCache=(CategoryCache)CacheUtil.getCache(mActivity, 2);
					ArrayList<Category> categoryCacheList = new ArrayList<Category>();
					for(int i = 0;i<categoryCache.getData().size();i++){
						Category cacheCategory = categoryCache.getData().get(i);
						isTrue=false;
						for(int j=0;j<mycategoryCacheList.size();j++){
							if(cacheCategory.getId()==mycategoryCacheList.get(j).getId()){
								isTrue=true;
								break;
							}
						}
						if(!isTrue){
							categoryCacheList.add(cacheCategory);
						}
					}
					infoDrag.initUnSubscriptionViews(categoryCacheList);
					infoDrag.setVisibility(View.VISIBLE);
					defaultMenuView.setVisibility(View.GONE);
					infoPager.setVisibility(View.GONE);
				}else{
					//上次编辑的订阅数据
					myCategoryList=infoDrag.getSubscriptionCategory();
					// Leaving edit mode always submits, even when nothing changed; the views then
					// return to the pager layout.
					requestFollow(InfoFragment.this, myCategoryList);
					subscriptionBtn.setText("编辑");
					infoDrag.setEdit(false);
					editMenuView.setVisibility(View.GONE);
					infoDrag.setVisibility(View.GONE);
					defaultMenuView.setVisibility(View.VISIBLE);
					infoPager.setVisibility(View.VISIBLE);
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		infoView.displayAdView();
		// Restores the title for the last shown category. The clock is shown when the category has
		// a level-2 list and is not named "最新"; otherwise only refresh is shown.
		if(curCategory!=null){
			mActivity.getTitleBar().setTitle(curCategory.getName());
			if(curCategory.getL2List()!=null&&!curCategory.getName().equals("最新")){
				showClock(curCategory);
			}else{
				showRefresh(curCategory);
			}
		}
		if(followChanged){
			// Cleared before the rebuild, so one flag set by the search page causes exactly one
			// reloadMenu.
			followChanged=false;
			reloadMenu();
		}
	}
	
	/**
	 * 订阅提交成功后按MyCategoryCache重建栏目栏，回到最热
	 */
	private void reloadMenu(){
		//重新获取栏目新数据
		MyCategoryCache myCategoryCache=(MyCategoryCache)CacheUtil.getMyCache(getActivity(), 3);
		// With no slot 3 cache, the bar is left unchanged. Otherwise mFirst is set to true before
		// initMenu, and the view goes back to index 0.
		if(myCategoryCache != null){
			categoryList = myCategoryCache.getList(getActivity());
			mFirst = true;
			infoView.initMenu(categoryList, mFirst,null,null,0);
			mTitleBar.setTitle("最热");
			mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Util.networkAvailable){
						startRefresh();
					}else{
						Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 搜索页提交了订阅：回到资讯页时重建栏目栏
	 */
	public void setFollowChanged(boolean followChanged) {
		this.followChanged = followChanged;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		// A 1619 submit counts as successful only with result id 1007; any other id just shows the
		// server's message.
		if(request.getType() == 1619){
			if(response.getResultId()!=1007){
				Util.showMsg(getActivity(), response.getResultMsg());
			}else{
				FollowCategoryColumnResponse followCategoryColumnResponse=(FollowCategoryColumnResponse)response;
				// The new object is not held; the cache is read back from slot 3 in reloadMenu.
				saveFollow(myCategoryList, followCategoryColumnResponse);
				reloadMenu();
			}
		}else if(request.getType() == 1629){
			// After the category list request, slot 2 is read again. If it is still null, nothing
			// further happens.
			CategoryCache categoryCache=(CategoryCache)CacheUtil.getCache(mActivity, 2);
			if(categoryCache!=null){
				if(Util.networkAvailable){
					// Online and with no readable columns stored, request 1601 is sent, and its
					// reply decides the push service.
					if(!ReadableColumn.hasReadable(getActivity())){
						RequestData requestData = new RequestData(1601, "SSN/webresources/readableColumnList", null);
						request(requestData);
					}
				}
				MyCategoryCache myCategoryCache=(MyCategoryCache)CacheUtil.getMyCache(Util.appContext, 3);
				// Here both check times are sent empty, unlike createView, which may send the
				// stock time.
				if(myCategoryCache==null) {
					RequestData requestDatas = new RequestData(1628, "SSN/webresources/checkNewFollowed", null);
					requestDatas.addNVP("categoryColumnLastCheckTime", "");
					requestDatas.addNVP("stockLastCheckTime", "");
					request(requestDatas);
				}else{
					categoryList= myCategoryCache.getList(mActivity);
					// Only this path opens the bar at mIndex, the position stored by
					// setOnClickCategory; the other paths use 0.
					infoView.initMenu(categoryList, mFirst,null,null,mIndex);
					mTitleBar.setTitle("最热");
					mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Util.networkAvailable){
									startRefresh();
								}else{
									Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
								}
							}
						});
				}
			}
		}else if(request.getType() == 1601){
			// Push runs only when ReadableColumn.ifPush is true and the notification preference is
			// on; the preference defaults to true when unset. The service is started through the
			// service manager and again by an explicit intent carrying reStart=true.
			if(ReadableColumn.ifPush(getActivity()) && getActivity().getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true)){
				((MainActivity)getActivity()).getServiceManager().startService();
				Intent serviceIntent = new Intent(getActivity(),NotificationService.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("reStart", true);
				serviceIntent.putExtras(bundle);
				getActivity().startService(serviceIntent);
			}else{
				Util.debug("关闭推送服务");
				// Otherwise the service is stopped, but only if it is currently running.
				if (NotificationService.isServiceRunning(getActivity())) {
					((MainActivity)getActivity()).getServiceManager().stopService();
				}
			}
		}else if(request.getType() == 1628){
			// Reply to 1628: once slot 3 exists, the bar is built on index 0. If it does not, the
			// bar is left as it was.
			MyCategoryCache myCategoryCache=(MyCategoryCache)CacheUtil.getMyCache(getActivity(), 3);
			if(myCategoryCache != null){
				categoryList = myCategoryCache.getList(getActivity());
				infoView.initMenu(categoryList, mFirst,null,null,0);
				mTitleBar.setTitle("最热");
				mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_refresh).setMenuClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Util.networkAvailable){
									startRefresh();
								}else{
									Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		}
	}

	/**
	 * Channel 2 pushes AuthorizationFragment(2, 1) and channel 1 pushes AuthorizationFragment(1,
	 * 1); any other value does nothing.
	 */
	public void doBinding(int bindChannel) {
		if(bindChannel==2){
			AuthorizationFragment weiboFragment =new AuthorizationFragment(2, 1);
			mActivity.getTabHost().pushFragment(weiboFragment,true);
		}else if(bindChannel==1){
			AuthorizationFragment weiboFragment=new AuthorizationFragment(1, 1);
			mActivity.getTabHost().pushFragment(weiboFragment,true);
		}
	}
	
	public void startRefresh(){
		// Every link from infoView to the primary page is null-checked; any gap or lost network
		// shows the failure toast. A page that is not a Refresh is silently skipped.
		if (Util.networkAvailable&&infoView!=null&&infoView.getInfoPagerAdapter()!=null&&infoView.getInfoPagerAdapter().getPrimaryItem()!=null) {
			View curView=infoView.getInfoPagerAdapter().getPrimaryItem();
			if(curView instanceof Refresh){
				((Refresh)curView).startRefresh();
			}
		}else{
			Toast.makeText(getActivity(), "刷新失败 " + Util.sdfL.format(new Date()), Toast.LENGTH_LONG).show();
		}
	}

	public void refreshRight(){
		// Builds the bar from the full slot 2 list (getList(1)) instead of the subscribed list.
		// With no cache, nothing changes.
		CategoryCache categoryCache=(CategoryCache)CacheUtil.getCache(mActivity, 2);
		if(categoryCache != null){
			categoryList = categoryCache.getList(1);
			infoView.initMenu(categoryList, mFirst,null,null,0);
		}
	}

	public void setOnClickCategory(int position){
		setmIndex(position);
	}
	
	/**
	 * -2 until setOnClickCategory stores a position; it is read only when the 1629 reply builds
	 * the bar.
	 */
	public int mIndex = -2;
	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	// Switch back to the hot page at index 0
	public void setHotView(){
		// Only the page and visibilities change; menuEdit's checked state and the drag view's edit
		// flag are not touched, and nothing is submitted.
		infoPager.setCurrentItem(0);
		editMenuView.setVisibility(View.GONE);
		infoDrag.setVisibility(View.GONE);
		defaultMenuView.setVisibility(View.VISIBLE);
		infoPager.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交订阅列表(1619)，最热除外；搜索页也用
	 */
	static void requestFollow(BaseFragment fragment, ArrayList<Category> myCategoryList) {
		// Splits the list into two JSON arrays. Type 1 entries go to "category" with categoryId,
		// categoryName and sortId; every other type goes to "column" with columnId, columnName and
		// sortId. Entries named "最热" after trimming are skipped. For example, [最热, A type 1, B
		// type 2] sends category=[A] and column=[B]. A JSONException is only printed, and then
		// nothing is sent.
		try {
			RequestData requestCategoryData  = new RequestData(1619, "SSN/webresources/followCategoryColumn", null);
			JSONArray jsonCategory=new JSONArray();
			JSONArray jsonColumn =new JSONArray();
			JSONObject jsonObject;
			for(int i=0;i<myCategoryList.size();i++){
				Category category=myCategoryList.get(i);
				//排除最热，获取订阅的一级，二级columnId
				if(!category.getName().trim().equals("最热")){
					jsonObject=new JSONObject();
					if(category.getType() == 1 ){
						jsonObject.put("categoryId", category.getId());
						jsonObject.put("categoryName", category.getName());
						jsonObject.put("sortId", category.getSortId());
						jsonCategory.put(jsonObject);
					}else{
						jsonObject.put("columnId", category.getId());
						jsonObject.put("columnName", category.getName());
						jsonObject.put("sortId", category.getSortId());
						jsonColumn.put(jsonObject);
					}
				}
			}
			requestCategoryData.addNVP("category", jsonCategory);
			requestCategoryData.addNVP("column", jsonColumn);
			fragment.request(requestCategoryData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1619成功后把订阅列表存入MyCategoryCache
	 */
	static void saveFollow(ArrayList<Category> myCategoryList, FollowCategoryColumnResponse followCategoryColumnResponse) {
		HashMap<String, Category> categoryMap =new HashMap<String, Category>();
		//将得到的数据加入到MyCategoryCache里
		for(int i=0;i<myCategoryList.size();i++){
			// Keys are id_type, so a category and a column sharing id 5 stay apart as "5_1" and
			// "5_2". A repeated id with the same type keeps the last entry.
			categoryMap.put(myCategoryList.get(i).getId()+"_"+myCategoryList.get(i).getType(), myCategoryList.get(i));
		}
		// Saves into slot 3 together with the server's check time. The object is not kept; readers
		// fetch the cache again through CacheUtil.getMyCache.
		new MyCategoryCache(Util.appContext, 3, categoryMap, followCategoryColumnResponse.getCheckTime());
	}
}
