/*
 * Binds an Info to a row of a dated news list whose look depends on columnType. With 2, the
 * category line shows characters 11 to 15 of the release time and the source, in the small style.
 * With 1, it shows the source in the normal style, or is hidden when the source is empty. Title
 * and content are hidden when empty, and setContentSize sets the content font size in pixels.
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

public class InfoL2DateListItem extends LinearLayout {
	/** 标题 表示内容分类的标题 */
	private TextView category;
	/** 表示内容的标题 */
	private TextView title;
	/** 文章内容 */
	private TextView content;

	public InfoL2DateListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		category = (TextView) findViewById(R.id.category);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
	}

	public void setInfo(final Info info, int columnType) {
		Util.debug(columnType + "");
		// This branch needs a release time of at least 16 characters, or substring throws. Any
		// columnType other than 1 or 2 leaves the category line as the last bind set it.
		if (columnType == 2) {
			category.setText(info.getReleaseTime()
					.substring(11, 16) + " " + info.getSource());
			category.setVisibility(VISIBLE);
			category.setTextColor(getResources().getColor(
					R.color.info_l2_date_item_color_s));
			category.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.info_l2_date_item_size_s));
		} else if (columnType == 1) {
			if (info.getSource() == null || info.getSource().length() == 0) {
				category.setVisibility(GONE);
			} else {
				category.setText(info.getSource());
				category.setVisibility(VISIBLE);
				category.setTextColor(getResources().getColor(
						R.color.info_l2_date_item_color_n));
				category.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.info_l2_date_item_size_n));
			}
		}
		if (info.getTitle() == null || info.getTitle().length() <= 0) {
			title.setVisibility(GONE);
		} else {
			title.setVisibility(VISIBLE);
			title.setText("○ " + info.getTitle());
			if(columnType == 2){
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.info_l2_date_item_title_size_s));
			} else if (columnType == 1) {
				// For type 1 the title reuses the small date-item size rather than a title size.
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.info_l2_date_item_size_s));
			}
		}
		// Content that is exactly a newline or a single space counts as empty; other
		// whitespace-only content passes this test and trims to an empty string.
		if (info.getContent() == null || info.getContent().length() <= 0
				|| info.getContent().equals("\n")|| info.getContent().equals(" ")) {
			content.setVisibility(GONE);
		} else {
			String contentStr = Html.fromHtml(info.getContent()).toString()
					.trim();
			// 对内容进行预处理
			content.setText(Util.BQchange(contentStr));
			content.setVisibility(VISIBLE);
		}

	}

	public void setContentSize(float fontSize) {
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
}
