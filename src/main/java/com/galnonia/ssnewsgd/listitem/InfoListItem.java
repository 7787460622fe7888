/*
 * Binds an Info to a plain news row with title, abstract and release time. The title colour
 * depends on whether WatchedInfoCache lists the news id as read. setBgNull removes the row's
 * background, and setTitleColor applies the read colour without checking the cache.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.listbean.Info;

/**
 * 所有资讯加载的列表
 * 
 */
public class InfoListItem extends LinearLayout {
	private TextView title;
	private TextView docAbstract;
	private TextView releaseTime;

	public InfoListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.title);
		docAbstract = (TextView) findViewById(R.id.docAbstract);
		releaseTime = (TextView) findViewById(R.id.releaseTime);
	}

	/**
	 * getReleaseTime() must not be null, since its length is read without a check.
	 */
	public void setInfo(Info info) {
		title.setText(info.getTitle());
		docAbstract.setText(info.getDocAbstract());
		// Values longer than 16 characters keep their first 16. Shorter values are shown whole.
		if (info.getReleaseTime().length() > 16)
			releaseTime.setText(info.getReleaseTime().substring(0, 16));
		else {
			releaseTime.setText(info.getReleaseTime());
		}
		// 查看缓存中该新闻是否已阅读
		if (WatchedInfoCache.isReadable(getContext(), info.getNewsId())) {
			ColorStateList csl = getResources()
					.getColorStateList(R.color.info_item_doc_abstract_color);
			title.setTextColor(csl);
		} else {
			ColorStateList csl = getResources()
					.getColorStateList(R.color.info_item_title_color);
			title.setTextColor(csl);
		}
	}

	public void setBgNull() {
		setBackgroundDrawable(null);
	}

	public void setTitleColor() {
		ColorStateList csl = getResources()
				.getColorStateList(R.color.info_item_doc_abstract_color);
		title.setTextColor(csl);
	}
}
