/*
 * Drives the news page: a slide menu of categories, a pager with one page per category, and an ad
 * view. After inflation, onFinishInflate links the menu and pager so that a tap on the menu moves
 * the pager. Each page change then updates the menu, the title bar, the current fragment's refresh
 * or clock display, and writes a usage log. initMenu must run after inflation, and setOnNetRequest
 * before it, or pages are never told to load. displayAdView sends an ad check through this view's
 * own RequestInterface methods, and requestFinished shows or hides the ad from the result.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.LogInfo;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.fragment.InfoFragment;
import com.galnonia.ssnewsgd.net.DataRequest;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.RequestInterface;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.pageradapter.InfoPagerAdapter;
import com.galnonia.ssnewsgd.util.UploadLogUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.AdView;
import com.galnonia.ssnewsgd.view.SlideMenu;
import com.galnonia.ssnewsgd.view.SlideView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯页面整体视图，包含栏目栏和栏目。
 * 
 */
public class InfoView extends RelativeLayout implements RequestInterface {
    private SlideMenu infoMenu;// 栏目栏
    private InfoPager infoPager;// 栏目
    private InfoPagerAdapter infoPagerAdapter;
    private OnNetRequest mOnNetRequest;// 网络请求接口
    private AdView adView; // 广告视图
    /**
     * Both URLs are built by displayAdView. doRequest sends the check request to checkAvdUrl, and
     * requestFinished loads avdUrl only when the check reports an ad.
     */
    private String avdUrl;// 广告URL
    private String checkAvdUrl;// 是否有广告的URL

    public String getAvdUrl()
    {
        return avdUrl;
    }

    public void setAvdUrl(String avdUrl)
    {
        this.avdUrl = avdUrl;
    }

    public String getCheckAvdUrl()
    {
        return checkAvdUrl;
    }

    public void setCheckAvdUrl(String checkAvdUrl)
    {
        this.checkAvdUrl = checkAvdUrl;
    }

    public InfoPagerAdapter getInfoPagerAdapter()
    {
        return infoPagerAdapter;
    }

    public void setInfoPagerAdapter(InfoPagerAdapter infoPagerAdapter)
    {
        this.infoPagerAdapter = infoPagerAdapter;
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoView(Context context) {
        this(context, null);
    }

    /**
     * 拼接广告地址并检测首页是否有广告
     * 
     */
    public void displayAdView()
    {
        // Returns early once removeAdView has cleared adView or when the network flag is false.
        if (adView != null && Util.networkAvailable)// 请求广告URL
        {
            // The width is cached in a static field, so it is read from the default display only
            // while it is still zero, and later calls reuse it.
            if(Util.screenWidth==0)
            {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                Util.screenWidth = dm.widthPixels;
            }
            // Being a float, the width is appended with a decimal part, e.g. 1080 becomes "1080.0"
            // in the width parameter.
            float w = Util.screenWidth;
            // Starts with the bare user id because both URLs end in "userId="; e.g. id 42 gives
            // "42&terminalType=1&adPosition=0&appVersion=<versionCode>&agentId=2014".
            String paramStr =
                    UserInfo.getCurUserInfo(getContext()).getUserId() + "&terminalType=1"
                            + "&adPosition=0" + "&appVersion=" + Util.paramValue.getVersionCode()
                            + "&agentId=" + 2014;
            this.checkAvdUrl =
                    RequestData.getHttpHostUrl() + "SSN/webresources/LoadAdvert/check?userId="
                            + paramStr;

            // Differs from the check URL only by the missing "/check" path segment and the added
            // width parameter.
            avdUrl =
                    RequestData.getHttpHostUrl() + "SSN/webresources/LoadAdvert?userId=" + paramStr
                            + "&width=" + w;
            Util.debug("=========检测首页是否有广告的地址=="+checkAvdUrl);
            Util.debug("=========广告的地址=="+avdUrl);
            // Type 1230 is handed to the Request constructor; doRequest passes checkAvdUrl to
            // requestGet alongside this data.
            RequestData requestData =
                    new RequestData(1230, "SSN/webresources/LoadAdvert/check", null);

            // The answer comes back through requestFinished, and nothing is sent if the network
            // flag is false.
            this.request(requestData);
        }
    }

    /**
     * After this, displayAdView and requestFinished both skip all ad work because adView is null.
     */
    public void removeAdView()
    {
        if (adView != null)
        {
            this.removeView(adView);
            adView = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are found by id here, so initMenu and getCategory need inflation to have
        // finished first.
        this.infoMenu = (SlideMenu) findViewById(R.id.info_menu);
        infoMenu.setOnMenuChangeListener(infoOnMenuChangeListener);
        this.infoPager = (InfoPager) findViewById(R.id.info_pager);
        infoPager.setOnPageChangeListener(infoOnPageChangeListener);
        adView = (AdView) findViewById(R.id.ad_view);
        adView.setOnCloseListner(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only hides the ad, leaving it in the layout, so a later check with result 1000
                // can show it again.
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始栏目栏
     */
    public void initMenu( ArrayList<Category> categorys , boolean first, Map<Integer, Boolean> categoryMap, Map<Integer, Boolean> columnMap, int mPosition) {
        // The menu and a fresh adapter are built from the same list, so menu position i matches
        // page i.
        infoMenu.initMenu(categorys, categoryMap, columnMap);
        infoPagerAdapter = new InfoPagerAdapter(getContext(), categorys);
        infoPager.setAdapter(infoPagerAdapter);

        // On the first call with a request interface set, this does for category 0 what
        // onPageSelected does for any other page: it loads, sets the title, shows refresh or
        // clock, and writes a log.
        if(first && mOnNetRequest!= null){
            infoPagerAdapter.initInfos(infoPager, mOnNetRequest);

            if (categorys.size() > 0)
            {
                Category category = categorys.get(0);
                ((MainActivity) this.getContext()).getTitleBar().setTitle(category.getName());
                Fragment fragment = ((MainActivity) getContext()).getTabHost().getCurrentFragment();
                
                if (fragment instanceof InfoFragment) 
                	{
                	InfoFragment infoFragment = (InfoFragment) fragment;
		            // Refresh is shown when the category has no second-level list or is named
		            // "最新"; every other category gets the clock.
		            if ((null == category.getL2List() || category.getName().equals("最新"))) 
		            {
		                infoFragment.showRefresh(category);
		            }else{
		            	infoFragment.showClock(category);
		            }
                }
                LogInfo logInfo = new LogInfo();
                logInfo.setUserID(UserInfo.getCurUserInfo(getContext()).getUserId());
                logInfo.setModuleID(1);
                // A type of 1 logs operate object 1 and any other type logs 2; the operate value
                // is the category id as text.
                if(category.getType() == 1)
                	logInfo.setOperateObject(1);
                else logInfo.setOperateObject(2);
                logInfo.setOperateValue(category.getId() + "");
                logInfo.setOperateType(4);
                logInfo.setOperateSucess(1);
                logInfo.setMemo("查看栏目或类别");
                UploadLogUtil.writeLog(getContext(), logInfo);
            }
        }
        // When the pager restores its state on page 0, the menu's category for position 0 is
        // fetched and the result is discarded.
        infoPager.setOnRestoreInstanceState(new InfoPager.OnRestoreInstanceState() {

            @Override
            public void onRestore() {
                int position = infoPager.getCurrentItem();
                if(position == 0)
                    infoMenu.getCategory(position);
            }
        });
        // mPosition 0 loads only if the pager already sits on page 0; -1 goes to page 0 and loads;
        // any other value just moves the pager, which triggers onPageSelected only if the page
        // actually changes.
        if(mPosition == 0 && mPosition != -1){
        	int position = infoPager.getCurrentItem();
            if(position == 0 && mOnNetRequest != null)
            	 infoPagerAdapter.initInfos(infoPager, mOnNetRequest);
         }else if(mPosition == -1) {
        	 infoPager.setCurrentItem(0);
        	 if(mOnNetRequest != null) infoPagerAdapter.initInfos(infoPager, mOnNetRequest);
              }else {
            	 	 infoPager.setCurrentItem(mPosition);
               }
    }

    /**
     * 设置网络请求接口
     * 
     * @param onNetRequest
     */
    public void setOnNetRequest(OnNetRequest onNetRequest) {
        // Without this, initMenu and onPageSelected skip initInfos, so no page content is
        // requested.
        mOnNetRequest = onNetRequest;
    }

    public Category getCategory() 
    {
        // Reads the category from the menu using the pager's current index, which relies on the
        // two being built from the same list.
        return this.infoMenu.getCategory(this.infoPager.getCurrentItem());
    }

    /**
     * 选择了栏目栏中的某一栏目
     */
    private SlideView.OnMenuChangeListener infoOnMenuChangeListener = new SlideView.OnMenuChangeListener() {

        @Override
        public void onMenuSelected(int position) {
            // Only moves the pager; the title, loading and logging follow from the page listener's
            // onPageSelected.
            infoMenu.setNumGone(position);
            infoPager.setCurrentItem(position);
        }

    };

    /**
     * 页面切换后更新栏目栏、标题并记录日志
     */
    private ViewPager.OnPageChangeListener infoOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the menu in step when the user swipes. initInfos gets the whole pager, not the
            // position.
            infoMenu.setNumGone(position);
            infoMenu.setCurrentItem(position);
            Category category = infoMenu.getCategory(position);
            if (mOnNetRequest != null)
                infoPagerAdapter.initInfos(infoPager, mOnNetRequest);
            ((MainActivity) getContext()).getTitleBar().setTitle(category.getName());
            
            Fragment fragment = ((MainActivity) getContext()).getTabHost().getCurrentFragment();
            if (fragment instanceof InfoFragment) 
            	{
            	InfoFragment infoFragment = (InfoFragment) fragment;
	            if ((null == category.getL2List() || category.getName().equals("最新"))) 
	            {
	                infoFragment.showRefresh(category);
	            }else{
	            	infoFragment.showClock(category);
	            }
            }
            LogInfo logInfo = new LogInfo();
            logInfo.setUserID(UserInfo.getCurUserInfo(getContext()).getUserId());
            logInfo.setModuleID(1);
            if(category.getType() == 1)
            	logInfo.setOperateObject(1);
            else logInfo.setOperateObject(2);
            logInfo.setOperateValue(category.getId() + "");
            logInfo.setOperateType(4);
            logInfo.setOperateSucess(1);
            logInfo.setMemo("查看栏目或类别");
            UploadLogUtil.writeLog(getContext(), logInfo);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void request(Object... data) {
    	// Requests are dropped silently when offline. data[0] must be a RequestData, whose type is
    	// given to the Request before the whole array is executed.
    	if(Util.networkAvailable){
            RequestData requestData = (RequestData) data[0];
            Request request = new Request(this, requestData.getType());
            request.execute(data);
    	}
    }

    @Override
    public Response doRequest(Request request, Object... data) {
        RequestData requestData = (RequestData) data[0];
        // A new DataRequest is built on every call, and it always fetches checkAvdUrl.
        return new DataRequest(this.getContext()).requestGet(requestData,this.checkAvdUrl);
    }

    @Override
    public void requestStart(Request request) {

    }

    @Override
    public void requestFinished(Request request, Response response)
    {
        // removeAdView may have run while the check was under way
        if (adView == null)
        {
            return;
        }
        /**
         * 判断首页是否有广告,有就显示，没有就隐藏
         */
        if (response.getResultId() == 1000)
        {
            Util.debug("=======首页有广告===========");
            adView.setVisibility(View.VISIBLE);
            adView.loadUrl(this.getAvdUrl());
        }
        else
        {
            Util.debug("=======首页无广告===========");
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestCancel(Request request) {

    }

    public int getCurIndex()
    {
        // Returns 0 before inflation, while infoPager is still null.
        int position = 0;
        if(this.infoPager != null)
        {
            position = this.infoPager.getCurrentItem();
        }
        return position;
    }
}
