/*
 * Binds an Info to a detail row. Title and content are hidden when empty, the content is stripped
 * of HTML, trimmed and passed through Util.BQchange, and the release time is shown unchanged.
 * setContentSize sets the content font size in pixels.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.Util;

/**
 * 资讯中二级目录日期新闻列表 详情项
 */
public class InfoL2DetailListItem extends LinearLayout {

	/**
	 * 新闻标题
	 */
	private TextView title;
	/**
	 * 新闻内容
	 */
	private TextView content;

	/**
	 * 新闻的日期
	 */
	private TextView releaseTime;

	public InfoL2DetailListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		releaseTime = (TextView) findViewById(R.id.releaseTime);
	}

	/**
	 * 设置资讯详情数据到页面上
	 * 
	 * @param info
	 *            资讯实体
	 */
	public void setInfo(final Info info) {
		if (info.getTitle() == null || info.getTitle().length() <= 0) {
			title.setVisibility(GONE);
		} else {
			title.setText(info.getTitle());
			title.setVisibility(VISIBLE);
		}
		// Only null, empty, a single newline or a single space hide the content; other blank text
		// leaves an empty but visible view.
		if (info.getContent() == null || info.getContent().length() <= 0
				|| info.getContent().equals("\n")
				|| info.getContent().equals(" ")) {
			content.setVisibility(GONE);
		} else {
			String contentStr = Html.fromHtml(info.getContent()).toString()
					.trim();
			// 对内容进行预处理
			content.setText(Util.BQchange(contentStr));
			content.setVisibility(VISIBLE);
		}
		// Unlike the list rows, this release time is not cut to 16 characters.
		releaseTime.setText(info.getReleaseTime());
	}

	/**
	 * 设置内容字体大小
	 * 
	 * @param fontSize
	 *            字体大小(像素)
	 */
	public void setContentSize(float fontSize) {
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
}
