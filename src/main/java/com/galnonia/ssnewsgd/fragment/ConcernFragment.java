/*
 * Shows the user's followed items in a tab pager whose first page is a QuotationView of followed
 * securities and whose other page is treated as a MyNoteView. Top tabs and page swipes stay in
 * step: onPageSelected restarts quotation polling on page 0 and stops it elsewhere. The title
 * bar's right button calls edit or save on the current page through EditInterface, and
 * mOnEditChangeListener updates that button. The pager gets its adapter at once, or after a 1710
 * request succeeds. Follow data comes from MySecuCache (key 2); a 1628 request is sent when that
 * cache is absent, and a 1702 request updates the server when a security is unfollowed.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.SecuCache;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.pageradapter.ConcernPagerAdapter;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.tabview.EditInterface;
import com.galnonia.ssnewsgd.tabview.MyInfoView;
import com.galnonia.ssnewsgd.tabview.MyNoteView;
import com.galnonia.ssnewsgd.tabview.OnEditChangeListener;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.tabview.QuotationInterface;
import com.galnonia.ssnewsgd.tabview.QuotationView;
import com.galnonia.ssnewsgd.tabview.TabPager;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.OnCheckedChangeListener;
import com.galnonia.ssnewsgd.view.QuotationTopTabView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注Fragment
 *
 */
public class ConcernFragment extends BaseFragment implements QuotationInterface {

    // 我的关注ViewPager
    private TabPager concernPager;

    // 我的关注ViewPager适配器
    private ConcernPagerAdapter contentPagerAdapter;

    // 我的关注行情专用View
    private QuotationView mQuotationView;

    // 正在取消关注的股票，成功后从缓存移除
    private Secu mSecu;

    // 顶部标签
    private QuotationTopTabView topTab;

    // 当前标签的位置
    private static int mPosition = 0;

    /**
     * Keeps the title button, the top tab and quotation polling in step with the page shown. It is
     * registered only once the adapter is attached.
     */
    private ViewPager.OnPageChangeListener concernOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Casts the new primary item to EditInterface and passes its edit state on, so the
            // right button matches the page that was just selected.
            mOnEditChangeListener.onEditChange(((EditInterface) contentPagerAdapter.getPrimaryItem()).getEditState());
            // Checks the tab by the id of the tab child at the same index, so the tab children
            // must be in page order.
            topTab.onChecked(topTab.getChildAt(position).getId()); // 标签选中改变
            if (position == 0) {
                // 第一页行情View设置行情
                setQuotation();
            } else {
                // Any page other than 0 is cast to MyNoteView here.
                MyNoteView myNoteView = (MyNoteView) contentPagerAdapter.getPrimaryItem();
                myNoteView.displayTitleLeft();
                // 其他页面停止行情
                stopQuotation();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Lets the pager's pages send requests through this fragment's request method, with the result
     * going to the caller's own OnRequestSuccess.
     */
    private OnNetRequest onNetRequest = new OnNetRequest() {

        @Override
        public void OnRequest(OnRequestSuccess onRequestSuccess, RequestData requestData) {
            request(requestData, onRequestSuccess);
        }

    };

    /**
     * Stores the view that the pages hand in. When the inherited mFirst flag is set, it also
     * reloads quotations at once.
     */
    public void setQuotationView(QuotationView quotationView) {
        mQuotationView = quotationView;
        if (mFirst) {
            setQuotation();
        }
    }

    /**
     * 实现的方法之一
     */
    @Override
    public void initMenu() {
        super.initMenu();
        mTitleBar.setTitle(R.string.concern);
        mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_button)
                .setText(R.string.title_edit).setMenuClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null primary item shows a retry message instead of entering edit mode.
                        EditInterface edit = (EditInterface) contentPagerAdapter.getPrimaryItem();
                        if (edit !=null){
                            edit.edit();
                        }else {
                            Util.showMsg(getActivity(), "网络连接错误，请稍候重试");
                        }
                    }
                });
    }

    /**
     * 实现的方法之一
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.quotation_info, container, false);

        // 上面标签
        topTab = (QuotationTopTabView) view.findViewById(R.id.quotation_top_tab);
        // Title order sets the tab ids: left is the quotation page (index 0) and right is the note
        // page (index 1).
        topTab.setTitle(R.string.my_quotation, R.string.my_note);
        // 注册标签监听器
        topTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                // Ids other than left and right are ignored, so the current page stays.
                switch (checkedId) {
                    case R.id.left:
                        concernPager.setCurrentItem(0);
                        break;
                    case R.id.right:
                        concernPager.setCurrentItem(1);
                        break;
                }
            }
        });

        concernPager = (TabPager) view.findViewById(R.id.concern_pager);

        // The adapter is built now even when attaching it waits for the 1710 reply, so
        // requestSuccessed can attach this same instance later.
        contentPagerAdapter = new ConcernPagerAdapter(this, mOnEditChangeListener, onNetRequest);

        // The adapter is attached at once when a stock-list check time exists and SecuCache.check
        // is set, or when offline. Otherwise a 1710 request goes out, and requestSuccessed attaches
        // the adapter and the page listener.
        String lastCheckTime = SecuCache.getLastCheckTime(mActivity);
        if ((lastCheckTime != null && SecuCache.check) || !Util.networkAvailable) {
            concernPager.setAdapter(contentPagerAdapter);//设置适配器
            concernPager.setOnPageChangeListener(concernOnPageChangeListener);//注册监听器
        } else {
            RequestData requestData = new RequestData(1710,
                    "SSN/webresources/checkStockList", null);
            // With no stored check time the server gets an empty string, not a missing parameter.
            if (lastCheckTime == null) {
                lastCheckTime = "";
            }
            requestData.addNVP("lastCheckTime", lastCheckTime);
            request(requestData);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mPosition is static, so the page index outlives this instance and is read by the next
        // onResume.
        if (concernPager != null)
            mPosition = concernPager.getCurrentItem();
        super.onSaveInstanceState(outState);
    }

    // 更改页面状态
    private OnEditChangeListener mOnEditChangeListener = new OnEditChangeListener() {

        @Override
        public void onEditChange(int editState) {
            // State 0 shows an edit button that calls edit(). State 1 shows a finish button that
            // calls save(). Any other value removes the right button through setView(null).
            switch (editState) {
                case 0: // 正常状态
                    mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_button)
                            .setText(R.string.title_edit).setMenuClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditInterface edit = (EditInterface) contentPagerAdapter.getPrimaryItem();
                                    // Unlike initMenu, this handler does not check for a null
                                    // primary item.
                                    edit.edit();
                                }
                            });
                    break;
                case 1: // 编辑状态
                    mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_button)
                            .setText(R.string.title_finish).setMenuClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EditInterface edit = (EditInterface) contentPagerAdapter.getPrimaryItem();
                                    edit.save();
                                }
                            });
                    break;
                default:
                    mTitleBar.getRightTitle().setView(null);
                    break;
            }
        }
    };


    /**
     * 根据保存的页面位置，恢复行情或刷新笔记
     */
    @Override
    public void onResume() {
        super.onResume();
        // Position 0 reloads quotations once, then mPosition becomes -1, so a later resume skips
        // the reload until onPause or onSaveInstanceState stores a page again. For example: resume
        // on page 0 reloads, pause on page 1 stores 1, and the next resume refreshes the note
        // view.
        if (mPosition == 0) {
            setQuotation();
            mPosition = -1; // 行情重新加载一次,mPosition变成-1代表不是0
        } else { // 初始页面已经不是第一页了
            // The adapter and primary item are checked because the primary item may not yet be a
            // MyNoteView.
            if (contentPagerAdapter != null) {
                View v = contentPagerAdapter.getPrimaryItem();
                if (v instanceof MyNoteView) {
                    MyNoteView myNoteView = (MyNoteView) contentPagerAdapter.getPrimaryItem();
                    myNoteView.displayTitleLeft();
                    myNoteView.refresh();
                }
            }
        }

    }

    /**
     * 实现的方法之一
     */
    @Override
    public void onPause() {
        // Polling stops before the page is stored, so nothing keeps polling while paused, and
        // onResume can decide between reloading quotations and refreshing notes.
        stopQuotation();
        mPosition = concernPager.getCurrentItem();
        super.onPause();
    }

    /**
     * 实现的方法之一
     */
    @Override
    public void requestSuccessed(Request request, Response response) {
        // Dispatches on the request type. 1710 attaches the adapter and page listener, 1628 may
        // reload quotations, and 1702 finishes an unfollow started by deleteSecu.
        if (request.getType() == 1710) { // 检查股票列表返回
            concernPager.setAdapter(contentPagerAdapter);
            concernPager.setOnPageChangeListener(concernOnPageChangeListener);
        } else if (request.getType() == 1628) { // 检查关注更新回调

            // Only these four result ids reload quotations. Any other reply leaves the quotation
            // view unchanged.
            if (response.getResultId() == 1000 ||
                    response.getResultId() == 1010 ||
                    response.getResultId() == 2000 || response.getResultId() == 2003) {
                setQuotation();
            }
        }else if (request.getType() == 1702){
            if (response.getResultId() == 1007){
                // mSecu is the security passed to the latest deleteSecu call. It is removed from
                // the cache only after the server confirms with 1007.
                MySecuCache.removeSecu(getActivity(), mSecu);
                Util.showMsg(getActivity(), "取消关注成功！");
                setQuotation();
                // The reply is cast to FollowCategoryColumnResponse so its check time can be
                // stored as the upload time of the follow cache.
                FollowCategoryColumnResponse followResponse = (FollowCategoryColumnResponse)response;
                MySecuCache mySecuCache = (MySecuCache) CacheUtil.getMyCache(Util.appContext, 2);
                if (mySecuCache != null){
                    mySecuCache.setUploadTime(getActivity(), followResponse.getCheckTime());
                }
            }else {
                // On any other result the server's message is shown, and the cache keeps the
                // security.
                Util.showMsg(getActivity(), response.getResultMsg());
            }
        }
    }

    /**
     * 启动行情，先停止该行情View再重新开始 实现的方法之一
     */
    @Override
    public void startQuotation(QuotationView quotationView) {
        // The parameter replaces the field. Stopping before starting restarts
        // polling instead of running it twice.
        if (quotationView != null) {
            this.mQuotationView = quotationView;
            quotationView.stopQuotation();
            quotationView.startQuotation();
        }
    }

    /**
     * 取消获取行情 实现的方法之一
     */
    @Override
    public void stopQuotation() {
        // Stops only the view stored last, by setQuotationView, startQuotation or setQuotation.
        if (mQuotationView != null){
            mQuotationView.stopQuotation();
        }
    }

    /**
     * 设置当前Quotation
     */
    public void setQuotation() {
        Util.debug("=====ContentFragment======setQuotation=======");
        // Stops the old view first, so switching views never leaves two of them polling.
        if (mQuotationView != null) {
            mQuotationView.stopQuotation();
        }

        View view = contentPagerAdapter.getPrimaryItem();
        // Does nothing further unless the current page is a QuotationView, so calls made while
        // another page is shown only stop polling.
        if (view instanceof QuotationView) {
            mQuotationView = (QuotationView) contentPagerAdapter.getPrimaryItem();
            mQuotationView.initSort(1);
            MySecuCache mySecuCache = (MySecuCache) CacheUtil.getMyCache(mActivity, 2);
            // Offline, the cached list is shown as it is, without polling. An empty or missing
            // list leaves the view unchanged.
            if (!Util.networkAvailable) { // 无网络
                if (mySecuCache != null) {
                    ArrayList<Secu> secuList = mySecuCache.getList();
                    if (secuList != null && secuList.size() > 0) {
                        mQuotationView.initSecu(secuList);
                    }
                }

            } else { // 有网络
                if (mySecuCache != null) {
                    ArrayList<Secu> secuList = mySecuCache.getList();
                    if (secuList != null && secuList.size() > 0) {
                        // Joins the security ids with commas and no trailing comma. For example,
                        // ids 11, 22 and 33 give "11,22,33", sent with quotation type 20003.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < secuList.size(); i++) {
                            Secu secu = secuList.get(i);
                            sb.append(secu.getId());
                            if (i != (secuList.size() - 1)) {
                                sb.append(",");
                            }
                        }
                        mQuotationView.setQuotation(20003, sb.toString());
                    } else {
                        // An empty follow list still sets type 20003 with no ids and clears the
                        // list shown, and polling starts after this.
                        mQuotationView.setQuotation(20003, null);
                        QuotationView quotationView = (QuotationView) contentPagerAdapter.getPrimaryItem();
                        if (quotationView != null)
                            quotationView.initQuotation(new ArrayList<Secu>());
                    }
                    // Goes through startQuotation, which stops the view and then starts it again,
                    // so polling is restarted rather than doubled.
                    startQuotation(mQuotationView);
                } else { // 关注缓存为空,请求后台发现是否更新 1628
                    // No follow cache exists, so this asks the server whether follows changed. A
                    // matching 1628 reply calls setQuotation again.
                    MyCategoryCache myCategoryCache = (MyCategoryCache) CacheUtil.getMyCache(Util.appContext,
                            3);
                    RequestData requestData = new RequestData(1628,
                            "SSN/webresources/checkNewFollowed", null);
                    // The category check time is empty when the category cache, its data or its
                    // check date is missing.
                    if (myCategoryCache == null || myCategoryCache.getData() == null) {
                        requestData.addNVP("categoryColumnLastCheckTime", "");
                    } else {
                        requestData.addNVP("categoryColumnLastCheckTime", myCategoryCache.getCheckDate() == null ? ""
                                : myCategoryCache.getCheckDate());
                    }
                    // The stock check time is always empty here, because there is no follow cache
                    // to take one from.
                    requestData.addNVP("stockLastCheckTime", "");
                    request(requestData);
                }

            }
        }
    }

    /**
     * Sends the follow list without the given security as a 1702 request. The cache entry itself
     * is removed only in requestSuccessed after result 1007.
     */
    public void deleteSecu(Secu se) {
        mSecu = se;
        MySecuCache mySecuCache = (MySecuCache) CacheUtil.getMyCache(getActivity(), 2);
        HashMap<String, Secu> secuMap = null;
        if (mySecuCache != null) {
            secuMap = mySecuCache.getData();
        }
        // With no cache or no map nothing is sent, and mSecu still holds the security.
        if (secuMap != null) {
            secuMap.remove(se.getId());
            // The remaining entries are copied into a list in the map's value order, and each
            // becomes one JSON object.
            ArrayList<Secu> secuList = new ArrayList<Secu>(secuMap.values());
            try {
                RequestData requestData = new RequestData(1702,
                        "SSN/webresources/followStock", null);
                JSONArray jsonSecu = new JSONArray();
                for (int i = 0; i < secuList.size(); i++) {
                    Secu secu = secuList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("secuCode", secu.getSecuCode());
                    jsonObject.put("secuAbbr", secu.getSecuAbbr());
                    jsonObject.put("secuCategory", secu.getSecuCategory());
                    // Every remaining entry is sent with sortId 0.
                    jsonObject.put("sortId", 0);
                    jsonSecu.put(jsonObject);
                }
                requestData.addNVP("stock", jsonSecu);
                request(requestData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新个人信息
     */
    public void refreshInfo() {
        Util.debug("=====ConcernFragment======refreshInfo=======");
        // Refreshes only when the current page is a MyInfoView. Any other page is left unchanged.
        View view = contentPagerAdapter.getPrimaryItem();
       if (view instanceof MyInfoView){
           MyInfoView myInfoView = (MyInfoView) contentPagerAdapter.getPrimaryItem();
           myInfoView.refrashInfo();
       }
    }

}
