/*
 * Shows one saved note and offers sharing. setNote must be called first. createView renders the
 * title, the type with its time, the link text and the HTML content, and the share button opens a
 * ShareDialog. getMsg supplies the text to share, and doBinding starts account authorization.
 */
package com.galnonia.ssnewsgd.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.dialog.ShareDialog;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.weibo.AuthorizationFragment;

/**
 * 笔记详情，可分享到微博
 */
public class NoteDetailFragment extends BaseFragment {
	private Note mNote;

	public void setNote(Note note) {
		mNote = note;
	}

	/** 分享的文字：标题和内容 */
	public String getMsg() {
		String title = mNote.getTitle() == null ? "" : mNote.getTitle();
		// Content is stored as HTML and flattened to plain text. For example, title "T" and
		// content "<b>hi</b>" give "T hi"; a null title gives " hi".
		return title + " " + Html.fromHtml(mNote.getContent()).toString();
	}

	/** 未绑定微博时先授权，1 新浪 2 腾讯 */
	public void doBinding(int bindChannel) {
		// Any other channel value is ignored.
		if (bindChannel == 1 || bindChannel == 2) {
			mActivity.getTabHost().pushFragment(new AuthorizationFragment(bindChannel, 1), true);
		}
	}

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.my_note);
		mTitleBar.getLeftTitle().setView(R.layout.title_button).setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().setView(R.layout.title_button).setBackground(R.drawable.title_button)
				.setText("分享").setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareDialog dialog = new ShareDialog(mActivity);
						dialog.setMainActivity(mActivity);
						dialog.show();
					}
				});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			boolean attachToRoot) {
		View view = inflater.inflate(R.layout.note_detail, container, false);
		((TextView) view.findViewById(R.id.title)).setText(mNote.getTitle() == null
				|| mNote.getTitle().length() == 0 ? "未命名笔记" : mNote.getTitle());
		((TextView) view.findViewById(R.id.time)).setText(mNote.getTypeString() + "  "
				+ Util.sdfL.format(mNote.getDate()));
		TextView tip = (TextView) view.findViewById(R.id.tip);
		tip.setVisibility(mNote.getOldTitle() == null ? View.GONE : View.VISIBLE);
		if (mNote.getOldTitle() != null) {
			// The link text is "id,name" or "id,abbr,code", and the second field is shown:
			// "7,ABC,000001" shows "ABC". Text without a comma is shown whole.
			String[] array = mNote.getOldTitle().split(",");
			tip.setText(array.length >= 2 ? array[1] : mNote.getOldTitle());
		}
		((TextView) view.findViewById(R.id.content)).setText(Html.fromHtml(mNote.getContent()));
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
	}
}
