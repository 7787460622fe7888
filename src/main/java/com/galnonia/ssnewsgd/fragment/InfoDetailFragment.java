/*
 * Shows one news item as plain text in a scrolling view and then sets up the share bottom bar and
 * the related-stock button. The text comes from an Info handed in beforehand, from the info cache,
 * or from a server request. createView picks the source from mInfo and Util.networkAvailable, and
 * in every case it also requests the related-stock list. requestSuccessed sorts responses by
 * request type to fill the page, add the stock button or decide whether sharing is allowed. The
 * frist flag stops the first onResume from repeating work that createView already did. A leftward
 * fling opens a security page, and the back-to-top button hides itself three seconds after it
 * appears.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.bean.LogInfo;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.InfoCache;
import com.galnonia.ssnewsgd.cache.SettingCache;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.InfoDetailResponse;
import com.galnonia.ssnewsgd.response.SecuListResponse;
import com.galnonia.ssnewsgd.tabview.QuotationInterface;
import com.galnonia.ssnewsgd.tabview.QuotationView;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.UploadLogUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.view.InfoBottomView;
import com.galnonia.ssnewsgd.view.InfoScrollView;
import com.galnonia.ssnewsgd.weibo.AuthorizationFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InfoDetailFragment extends BaseFragment implements
		InfoBottomView.OnChangeFontListener, QuotationInterface {
	/**
	 * Values for mType. setInfoId(String, int) sets it directly, and the one-argument overload
	 * uses TYPE_INFO.
	 */
	public static final int TYPE_QUOTATION = 1;
	public static final int TYPE_INFO = 0;
	private InfoScrollView detail;
	private TextView title;
	private TextView source;
	private TextView content;
	private String infoId;
	/**
	 * If set before createView, its content is shown at once without a cache lookup or request.
	 * onDestroy clears it.
	 */
	public Info mInfo;
	/**
	 * Starts from the "display" setting and is flipped between the two font literals by
	 * onFontChange, so it always matches the size currently applied.
	 */
	private String defaultFont;
	private Category mCategory; // 资讯L1分类,分享参数
	/**
	 * A list of numeric column ids separated by ASCII commas, full-width commas or semicolons.
	 * showBottom and the 1629 handler rewrite it in place so that only semicolons remain.
	 */
	private String mAllColumn; // 所有栏目
	private int mType;
	private CategoryL2 mCategoryL2; // 资讯L2分类,分享参数
	/**
	 * Recomputed by showBottom and by the 1629 response, so its value reflects the last decision
	 * made.
	 */
	private boolean isShowShare; // 是否可分享
	private LinearLayout relatedQuotation;// 关联股票layout
	private QuotationView mQuotationView;
	private View surplusView;
	private InfoDetailResponse infoDetailResponse;

	private Button top;
	/**
	 * Set true at the end of createView so that only the next onResume skips its showBottom and
	 * title-button work.
	 */
	private boolean frist = false;// 判断是不是第一次进入

	/**
	 * Filled by the 1612 response. onResume reuses it to rebuild the title button without sending
	 * another request.
	 */
	private List<Secu> secuList;// 关联股票

	public String getAllColumn() {
		return mAllColumn;
	}

	public void setAllColumn(String allColumn) {
		this.mAllColumn = allColumn;
	}

	/**
	 * The right title is emptied here and only gets a button once a non-empty related-stock list
	 * arrives.
	 */
	@Override
	public void initMenu() {
		super.initMenu();

		mTitleBar.setTitle(R.string.info_detail);
		mTitleBar.getLeftTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().removeAllViews();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.info_detail, container, false);
		// 回到顶部按钮
		top = (Button) view.findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				detail.scrollTo(0, 0);

			}
		});
		// 股票相关内容
		relatedQuotation = (LinearLayout) view
				.findViewById(R.id.related_quotation);

		detail = (InfoScrollView) view.findViewById(R.id.detail);
		// Past 10 px of scroll the button appears and one delayed-hide thread starts; the
		// visibility check keeps repeated scroll events from starting more threads. Back within 10
		// px it fades out at once.
		detail.setOnScrollListener(new InfoScrollView.OnScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (detail.getScrollY() > 10) {
					if (top.getVisibility() != View.VISIBLE) {
						top.setVisibility(View.VISIBLE);
						MyThread m = new MyThread();
						new Thread(m).start(); // 启动新线程
					}
				} else {
					if (top.getVisibility() != View.GONE) {
						if (getActivity() != null) {
							Animation animation = AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.image_diappear);
							top.startAnimation(animation);
							top.setVisibility(View.GONE);
						}
					}
				}

			}
		});
		detail.setGestureDetector(new GestureDetector(mActivity,
				onGestureListener));
		title = (TextView) view.findViewById(R.id.title);
		source = (TextView) view.findViewById(R.id.source);
		content = (TextView) view.findViewById(R.id.content);
		// Only the large-font literal changes the size, using a pixel dimension; any other value
		// keeps the size from the layout.
		defaultFont = SettingCache.getByKey(getActivity(), "display");
		if (defaultFont.equals("大字体")) {
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, content
					.getResources().getDimensionPixelSize(
							R.dimen.f_content_big));
		}

		// With no Info given, the cache is checked first. Offline, a cache miss only shows an
		// error message. Online, a miss sends request 1610 with newsId, and requestSuccessed fills
		// the page later.
		if (mInfo == null) {
			InfoCache myInfoCache = (InfoCache) CacheUtil.getCache(mActivity,
					8);

			if (!Util.networkAvailable) {
				if (myInfoCache != null) {
					mInfo = myInfoCache.getData().get(infoId);
					if (mInfo != null) {
						title.setText(mInfo.getTitle());
						if (mInfo.getSource().length() > 0) {
							source.setText(String.format("%s    %s",
									mInfo.getSource(), mInfo.getReleaseTime()));
						} else {
							source.setText(mInfo.getReleaseTime());
						}
						// Html.fromHtml(...).toString() flattens the markup to plain text before
						// Util.BQchange is applied, so only text reaches the view.
						String contentStr = Html.fromHtml(
								mInfo.getContent() + "<p></p>").toString();

						content.setText(Util.BQchange(contentStr));
						// 新闻点击量上传
						LogInfo logInfo = new LogInfo();
						logInfo.setUserID(UserInfo.getCurUserInfo(mActivity)
								.getUserId());
						logInfo.setModuleID(1);
						logInfo.setOperateObject(3);
						logInfo.setOperateValue(infoId);
						logInfo.setOperateType(4);
						logInfo.setOperateSucess(1);
						logInfo.setMemo("");
						UploadLogUtil.writeLog(getActivity(), logInfo);
						// Runs after the title is set because showBottom builds the share message
						// from mInfo.
						showBottom();
					} else {
						Util.showMsg(getActivity(), "网络连接错误，请稍候重试");
					}

				} else {
					Util.showMsg(getActivity(), "网络连接错误，请稍候重试");
				}

			} else {

				if (myInfoCache != null) {
					mInfo = myInfoCache.getData().get(infoId);
					if (mInfo != null) {
						title.setText(mInfo.getTitle());
						if (mInfo.getSource().length() > 0) {
							source.setText(String.format("%s    %s",
									mInfo.getSource(), mInfo.getReleaseTime()));
						} else {
							source.setText(mInfo.getReleaseTime());
						}
						String contentStr = Html.fromHtml(
								mInfo.getContent() + "<p></p>").toString();

						content.setText(Util.BQchange(contentStr));
						// 新闻点击量上传
						LogInfo logInfo = new LogInfo();
						logInfo.setUserID(UserInfo.getCurUserInfo(mActivity)
								.getUserId());
						logInfo.setModuleID(1);
						logInfo.setOperateObject(3);
						logInfo.setOperateValue(infoId);
						logInfo.setOperateType(4);
						logInfo.setOperateSucess(1);
						logInfo.setMemo("");
						UploadLogUtil.writeLog(getActivity(), logInfo);
						showBottom();
					} else {

						// No cached entry, so the page stays empty until the 1610 response arrives
						// and requestSuccessed calls showBottom.
						RequestData requestData = new RequestData(
								1610, "SSN/webresources/newsContent",
								null);
						requestData.addNVP("newsId", infoId);
						request(requestData);
					}

				} else {
					RequestData requestData = new RequestData(
							1610, "SSN/webresources/newsContent", null);
					requestData.addNVP("newsId", infoId);
					request(requestData);
				}

			}
		} else {
			title.setText(mInfo.getTitle());

			if (mInfo.getSource().length() > 0) {
				source.setText(String.format("%s    %s", mInfo.getSource(),
						mInfo.getReleaseTime()));
			} else {
				source.setText(mInfo.getReleaseTime());
			}

			String contentStr = Html.fromHtml(mInfo.getContent() + "<p></p>")
					.toString();

			content.setText(Util.BQchange(contentStr));
			// 新闻点击量上传
			LogInfo logInfo = new LogInfo();
			logInfo.setUserID(UserInfo.getCurUserInfo(mActivity).getUserId());
			logInfo.setModuleID(1);
			logInfo.setOperateObject(3);
			logInfo.setOperateValue(infoId);
			logInfo.setOperateType(4);
			logInfo.setOperateSucess(1);
			logInfo.setMemo("");
			UploadLogUtil.writeLog(getActivity(), logInfo);
			showBottom();
		}
		frist = true;
		mQuotationView = (QuotationView) view
				.findViewById(R.id.tab_quotation_view);
		surplusView = view.findViewById(R.id.surplus_view);
		// A tap outside the open stock list closes it and stops its quotation refresh.
		surplusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (relatedQuotation.getVisibility() == View.VISIBLE) {
					stopQuotation();
					relatedQuotation.setVisibility(View.GONE);
				}

			}
		});

		// Sent whatever the content source is; the related-stock button depends only on this
		// response.
		RequestData requestData = new RequestData(1612,
				"SSN/webresources/relatedStockList", null);
		requestData.addNVP("newsId", infoId);
		request(requestData);
		return view;
	}

	public Category getCategory() {
		return mCategory;
	}

	public void setCategory(Category category) {
		this.mCategory = category;
	}

	public CategoryL2 getCategoryL2() {
		return mCategoryL2;
	}

	public void setCategoryL2(CategoryL2 categoryl2) {
		this.mCategoryL2 = categoryl2;
	}

	/**
	 * Must be called before createView, because infoId keys both the cache lookup and the newsId
	 * parameter.
	 */
	public void setInfoId(String infoId, int type) {
		this.infoId = infoId;
		mType=type;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
		mType=TYPE_INFO;
	}

	public Info getInfo() {

		return mInfo;
	}

	public boolean isShowShare() {
		return isShowShare;
	}

	public void setShowShare(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		// Dispatches on request type: 1612 is the stock list, 1629 the category check, and
		// everything else, including 1610, is treated as the detail response.
		if (request.getType() == 1612) {
			SecuListResponse secuListResponse = (SecuListResponse) response;
			secuList = secuListResponse.getSecuList();
			// A null or empty list leaves the right title empty, as initMenu left it.
			if (secuList != null && secuList.size() > 0) {
				// 打开关联股票列表
				mTitleBar.getRightTitle().setView(R.layout.title_button)
						.setBackground(R.drawable.title_button)
						.setText("相关股票")
						.setMenuClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The button toggles the list. When opening it online, the ids are
								// joined with commas, e.g. ids A, B and C give "A,B,C", and a live
								// quotation starts. Offline, the static secu list is shown
								// instead.
								if (relatedQuotation.getVisibility() == View.GONE) {
									relatedQuotation
											.setVisibility(View.VISIBLE);
									if (mQuotationView != null) {

										mQuotationView
												.initSort(1);

										if (Util.networkAvailable) {
											StringBuffer sb = new StringBuffer();
											for (int i = 0; i < secuList.size(); i++) {
												Secu secu = secuList.get(i);
												sb.append(secu.getId());
												if (i != secuList.size() - 1) {
													sb.append(",");
												}
											}
											mQuotationView.setQuotation(
													20003,
													sb.toString());
											startQuotation(mQuotationView);
										} else {
											mQuotationView.initSecu(secuList);
										}
									}

								} else {
									stopQuotation();
									relatedQuotation.setVisibility(View.GONE);
								}
							}
						});
			}
		} else if(request.getType()==1629){
			int  respId=response.getResultId();
			// Only these result ids run the column check. Any other result simply allows sharing.
			if (respId==1000
					|| respId == 1010
					|| respId==2000
					|| respId==2009) {
				if (mAllColumn != null && mAllColumn.length() > 0) {
					// Both comma kinds become semicolons before the split, e.g. "12，15,20" becomes
					// "12;15;20" and splits into three ids.
					mAllColumn = mAllColumn.replace(",", ";");
					mAllColumn = mAllColumn.replace("，", ";");
					String[] allcolumn = mAllColumn.split(";");
                    //展示是否可以分享：加载缓存列表
                    CategoryCache categroyCache = (CategoryCache) CacheUtil.getCache(
                            getActivity(), 2);
                    ArrayList<Category> list = categroyCache.getList(1);
                    ArrayList<Integer> categoryIds = new ArrayList<Integer>();
                    for (Category category : list) {
                        categoryIds.add(category.getId());
                    }

					// A column found in the category list blocks sharing only if the item was
					// released in the last three days. c is now minus three days, and the release
					// date parses to midnight. If now is day 10 at noon, a release on day 8 is
					// later than c, so sharing is turned off and the loop stops. A release on day
					// 7 gives midnight before c, so sharing is allowed and the loop goes on.
					for (int i = 0; i < allcolumn.length; i++) {
						if (categoryIds.contains(Integer
								.valueOf(allcolumn[i]))) {
							// 发布时间在三天内则不可分享
							Calendar c = Calendar.getInstance();
							c.add(Calendar.DAY_OF_MONTH, -3);
							try {
								// Only the first ten characters are parsed with Util.sdfS. If
								// parsing fails, sharing is allowed.
								Date date=Util.sdfS.parse(mInfo.getReleaseTime().substring(0,10));
			 					if (c.getTimeInMillis() <= date.getTime()) {
			 						setShowShare(false);
			 						break;
			 					}
			 					else{
			 						setShowShare(true);
			 					}
							} catch (ParseException e) {
								e.printStackTrace();
								setShowShare(true);
							}
							
						} else {
							// 可分享
							setShowShare(true);
						}
					}
				} else {
					// 字段为空，允许分享
					setShowShare(true);
				}
				// Runs only after the decision is made, which is why showBottom returns early when
				// it has sent 1629.
				mActivity.showBottom(1);
				startBottomQuotation(mInfo.getSecu());
			} else {
				setShowShare(true);
				mActivity.showBottom(1);
				startBottomQuotation(mInfo.getSecu());

			}

		}else{
			// Only result 1000 replaces mInfo and fills the views. This log takes its value from
			// the response's newsId rather than infoId.
			if (response.getResultId() == 1000) {
				infoDetailResponse = (InfoDetailResponse) response;
				mInfo = infoDetailResponse.getInfo();
				title.setText(mInfo.getTitle());
				if (mInfo.getSource().length() > 0) {
					source.setText(String.format("%s    %s", mInfo.getSource(),
							mInfo.getReleaseTime()));
				} else {
					source.setText(mInfo.getReleaseTime());
				}

				String contentStr = Html.fromHtml(mInfo.getContent() + "<p></p>")
						.toString();

				content.setText(Util.BQchange(contentStr));
				// 新闻点击量上传
				LogInfo logInfo = new LogInfo();
				logInfo.setUserID(UserInfo.getCurUserInfo(mActivity).getUserId());
				logInfo.setModuleID(1);
				logInfo.setOperateObject(3);
				logInfo.setOperateValue(mInfo.getNewsId());
				logInfo.setOperateType(4);
				logInfo.setOperateSucess(1);
				logInfo.setMemo("");
				UploadLogUtil.writeLog(getActivity(), logInfo);
			}
			// Runs for any result id. If mInfo is still null, showBottom shows the bar without a
			// security.
			showBottom();
		}
	}

	@Override
	public void requestFailed(Request request, Response response) {
		// Type 0 is handled as a failed share. A failed detail request (1610) falls back to the
		// cache; other failed requests leave the page as it is. A cache hit logs success 1 without
		// calling showBottom, and a missing cache logs success 0.
		if (request.getType() == 1610) {
			InfoCache myInfoCache = (InfoCache) CacheUtil.getCache(mActivity,
					8);

			// The same cache lookup as in createView, now used as a fallback when the request
			// fails.
			if (myInfoCache != null) {
				mInfo = myInfoCache.getData().get(infoId);
				if (mInfo != null) {
					title.setText(mInfo.getTitle());
					if (mInfo.getSource().length() > 0) {
						source.setText(String.format("%s    %s",
								mInfo.getSource(), mInfo.getReleaseTime()));
					} else {
						source.setText(mInfo.getReleaseTime());
					}
					String contentStr = Html.fromHtml(
							mInfo.getContent() + "<p></p>").toString();

					content.setText(Util.BQchange(contentStr));
					// 新闻点击量上传
					LogInfo logInfo = new LogInfo();
					logInfo.setUserID(UserInfo.getCurUserInfo(mActivity)
							.getUserId());
					logInfo.setModuleID(1);
					logInfo.setOperateObject(3);
					logInfo.setOperateValue(infoId);
					logInfo.setOperateType(4);
					logInfo.setOperateSucess(1);
					logInfo.setMemo("");
					UploadLogUtil.writeLog(getActivity(), logInfo);
				}
			} else {
				// 新闻点击量上传
				LogInfo logInfo = new LogInfo();
				logInfo.setUserID(UserInfo.getCurUserInfo(mActivity).getUserId());
				logInfo.setModuleID(1);
				logInfo.setOperateObject(3);
				logInfo.setOperateValue(infoId);
				logInfo.setOperateType(4);
				logInfo.setOperateSucess(0);
				logInfo.setMemo("");
				UploadLogUtil.writeLog(getActivity(), logInfo);
			}

		} else if (request.getType() == 0) {
			Util.showMsg(getActivity(), "分享失败！");
		}
	}

	@Override
	public void onFontChange() {
		// Sizes come from pixel dimensions, so they are applied with COMPLEX_UNIT_PX. Each call
		// reverses the last one, and nothing is written back to SettingCache.
		float big = content.getResources().getDimensionPixelSize(
				R.dimen.f_content_big);
		float small = content.getResources().getDimensionPixelSize(
				R.dimen.f_content_small);

		if (defaultFont.equals("大字体")) {
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, small);// 小号字体
			defaultFont = "小字体";
		} else {
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, big);// 大号字体
			defaultFont = "大字体";
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Share text built by showBottom: the title, plus the web URL when present, at most 140
	 * characters.
	 */
	private String msg = "";

	/**
	 * Channels 2 and 1 push an AuthorizationFragment with that channel and 1 as its second
	 * argument. Any other value does nothing.
	 */
	public void doBinding(int bindChannel) {
		if (bindChannel == 2) {
			AuthorizationFragment weiboFragment = new AuthorizationFragment(
					2, 1);
			mActivity.getTabHost().pushFragment(weiboFragment, true);
		} else if (bindChannel == 1) {
			AuthorizationFragment weiboFragment = new AuthorizationFragment(
					1, 1);
			mActivity.getTabHost().pushFragment(weiboFragment, true);
		}
	}

	@Override
	public void onResume() {
		// Later resumes, such as coming back from a pushed fragment, rebuild the bottom bar and
		// the stock button from the saved secuList.
		if (frist) {
			frist = false;
		} else {

			showBottom();
			if (secuList != null && secuList.size() > 0) {
				// 打开关联股票列表
				mTitleBar.getRightTitle().setView(R.layout.title_button)
						.setBackground(R.drawable.title_button)
						.setText("相关股票")
						.setMenuClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (relatedQuotation.getVisibility() == View.GONE) {
									relatedQuotation
											.setVisibility(View.VISIBLE);
									if (mQuotationView != null) {

										mQuotationView
												.initSort(1);

										if (Util.networkAvailable) {
											StringBuffer sb = new StringBuffer();
											for (int i = 0; i < secuList.size(); i++) {
												Secu secu = secuList.get(i);
												sb.append(secu.getId());
												if (i != secuList.size() - 1) {
													sb.append(",");
												}
											}
											mQuotationView.setQuotation(
													20003,
													sb.toString());
											startQuotation(mQuotationView);
										} else {
											mQuotationView.initSecu(secuList);
										}
									}

								} else {
									stopQuotation();
									relatedQuotation.setVisibility(View.GONE);
								}
							}
						});
			}

		}
		super.onResume();
	}

	/**
	 * Builds msg and then decides sharing. ifcharge 1 blocks sharing and 0 allows it. Otherwise
	 * the column ids decide, and with no columns at all sharing is blocked.
	 */
	public void showBottom() {
		if (mInfo == null) {
			mActivity.showBottom(1);
			startBottomQuotation(null);
		} else {
			msg = "";
			// Example: a 130-character title plus ":" plus a 30-character URL makes 161
			// characters, which is cut to the first 140. The literal string "null" is treated as
			// no URL.
			msg = mInfo.getTitle().toString();
			if (mInfo.getWebAccessUrl() != null
					&& !mInfo.getWebAccessUrl().equals("null")) {
				msg += ":" + mInfo.getWebAccessUrl();
			}

			if (msg.length() > 140) {
				msg = msg.substring(0, 140);
			}
			startBottomQuotation(mInfo.getSecu());

			if (mCategory != null && mCategory.getIfcharge() == 1) {
				// 等于1，默认收费，不可分享，
				setShowShare(false);
			} else if (mCategory != null && mCategory.getIfcharge() == 0) {
				// 等于0，默认免费，可以分享
				setShowShare(true);
			} else if (mAllColumn != null && mAllColumn.length() > 0) {
				// allcolumn有值
				mAllColumn = mAllColumn.replace(",", ";");
				mAllColumn = mAllColumn.replace("，", ";");
				String[] allcolumn = mAllColumn.split(";");
				//展示是否可以分享：加载缓存列表
	              CategoryCache categroyCache = (CategoryCache) CacheUtil.getCache(
	                      getActivity(), 2);
	              // Without a category cache, request 1629 is sent and the method returns early.
	              // The 1629 handler then makes the decision and shows the bar.
	              if (categroyCache==null) {
	            	  RequestData requestData = new RequestData(
								1629, "SSN/webresources/checkAllCategoryColumn", null);

						requestData.addNVP("lastCheckTime", "");
						request(requestData);
						return;
				}
				ArrayList<Category> list = categroyCache.getList(1);
				ArrayList<Integer> categoryIds = new ArrayList<Integer>();
				for (Category category : list) {
					categoryIds.add(category.getId());
				}
				// The first column found in the list makes the item not shareable.
				for (int i = 0; i < allcolumn.length; i++) {
					if (categoryIds.contains(Integer.valueOf(allcolumn[i]))) {
						setShowShare(false);
						break;
					} else {
						setShowShare(true);
					}
				}
			} else {
				// Neither a charge flag nor any column ids are known, so sharing stays off.
				setShowShare(false);
			}
			mActivity.showBottom(1);
			startBottomQuotation(mInfo.getSecu());
		}
	}

	@Override
	public void onDestroy() {
		// Drops the reference so the Info is not held after the fragment is destroyed.
		if (mInfo != null) {
			mInfo = null;
		}
		super.onDestroy();
	}

	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean flag = false;
			// A drag of more than 120 px toward the left counts as a fling and is consumed even
			// when there is no security to open.
			if (e1.getX() - e2.getX() > 120) {
				if (mInfo != null && mInfo.getSecu() != null) {
					Secu secu = mInfo.getSecu();
					BaseFragment fragment = null;
					// Security category 4 opens the quotation detail page; every other category
					// opens the F10 page.
					if (4 == secu.getSecuCategory()) {
						QuotationDetailFragment quotationDetailfragment = new QuotationDetailFragment();
						quotationDetailfragment.setSecu(secu);
						fragment = quotationDetailfragment;
					} else {
						F10Fragment f10Fragment = new F10Fragment();
						f10Fragment.setCurSecu(secu);
						fragment = f10Fragment;
					}

					mActivity.getTabHost().pushFragment(fragment, true);
				}
				flag = true;
			}

			return flag;

		}
	};

	// 辅助线程
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				 Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 11;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * A Handler built with no arguments uses the Looper of the thread that created it, so
	 * handleMessage runs on that thread and not on MyThread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 11) {
				// Skips the hide if the fragment is detached or the view was never created.
				if (top != null && getActivity() != null) {
					Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.image_diappear);
					top.startAnimation(animation);
					top.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void startQuotation(QuotationView quotationView) {
		// Stopping before starting keeps a refresh that is already running from being started
		// twice. The passed view replaces mQuotationView, and a null argument is ignored.
		if (quotationView != null) {
			mQuotationView = quotationView;
			mQuotationView.stopQuotation();
			mQuotationView.startQuotation();
		}

	}

	@Override
	public void stopQuotation() {
		if (mQuotationView != null) {
			mQuotationView.stopQuotation();
		}

	}
}
