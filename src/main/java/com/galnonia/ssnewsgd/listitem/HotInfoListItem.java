/*
 * Binds an Info to a hot-news row: title, HTML-stripped content, release time, a delay label and
 * an image loaded by Universal Image Loader. Tapping the row searches a CategoryCache for a
 * category whose id equals the info's news id. It then pushes an InfoL2ListFragment for that
 * category onto the MainActivity tab host.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.fragment.InfoL2ListFragment;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

public class HotInfoListItem extends LinearLayout {
	/**
	 * 标题文本
	 */
	private TextView mTitle;
	/**
	 * 内容文本
	 */
	private TextView mContext;
	/**
	 * 新闻时间
	 */
	private TextView mNewTime;
	/**
	 * 延时文本
	 */
	private TextView mDelayTime;
	/**
	 * 图标
	 */
	private ImageView mShoppingIco;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	public HotInfoListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextView) findViewById(R.id.title);
		mContext = (TextView) findViewById(R.id.context);
		mNewTime = (TextView) findViewById(R.id.new_time);
		mDelayTime = (TextView) findViewById(R.id.delay_time);
		mShoppingIco = (ImageView) findViewById(R.id.shoping_ico);
	}

	public void setInfo(final Info info) {
		mTitle.setText(info.getTitle());
		String context = Html.fromHtml(info.getContent()).toString().trim();
		mContext.setText(context);
		// Release times longer than 16 characters keep their first 16; a null time leaves the
		// previous text in place.
		if (info.getReleaseTime() != null)
			mNewTime.setText(info.getReleaseTime().length() > 16 ? info.getReleaseTime().substring(0, 16) : info.getReleaseTime());
		// The literal text "null" is treated like a missing value and clears the label.
		if (info.getDocAbstract() != null
				&& !info.getDocAbstract().equals("null"))
			mDelayTime.setText("延时" + info.getDocAbstract() + "小时");
		else
			mDelayTime.setText("");
		// The options are rebuilt on every bind, with memory and disc caching turned on.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
		if (info.getSource() != null && !info.getSource().equals("")) {
			String url = "";
			String imgName = "";
			// Only the part after the first "=" is URL-encoded: "x?f=a b" loads "x?f=a+b". With no
			// "=", index is -1, the prefix is empty and the whole trimmed source is encoded.
			int index = info.getSource().trim().indexOf("=");
			// 只对"="之后的文件名进行编码
			imgName = info.getSource().trim().substring(index + 1);
			url = info.getSource().trim().substring(0, index + 1);
			imgName = URLEncoder.encode(imgName);
			imageLoader.displayImage(url + imgName, mShoppingIco, options);
		} else {
			// Clearing the drawable before setting the background icon keeps a reused row from
			// showing an image loaded for another item.
			mShoppingIco.setImageDrawable(null);
			mShoppingIco.setBackgroundResource(R.drawable.icon);
		}
		// 点击事件
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 为Fragment设置category咨询分类
				InfoL2ListFragment infoL2List = new InfoL2ListFragment();
				CategoryCache cache = (CategoryCache) CacheUtil.getCache(
						getContext(), 2);
				ArrayList<Category> categories = cache.getList(1);
				for (int i = 0; i < categories.size(); i++) {
					// newsId must parse as an integer or parseInt throws; if no category matches,
					// the fragment is pushed without one.
					if (categories.get(i).getId() == Integer.parseInt(info
							.getNewsId())) {
						infoL2List.setCategory(categories.get(i));
						break;
					}
				}
				((MainActivity) getContext()).getTabHost().pushFragment(
						infoL2List, true);
			}
		});
	}
}
