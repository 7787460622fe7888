/*
 * A bottom bar whose inflated layout must contain children with ids font, share and note. It wires
 * each of them to itself once inflation ends. Each click goes to whichever fragment is on top of
 * the current tab. Font clicks reach that fragment only if it implements OnChangeFontListener,
 * share opens a ShareDialog, and note pushes a new NoteAddFragment.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.dialog.ShareDialog;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.fragment.NoteAddFragment;
import com.galnonia.ssnewsgd.listbean.Info;

import java.util.ArrayList;

/**
 * 资讯详情的底部栏：字体、分享、笔记
 */
public class InfoBottomView extends LinearLayout implements View.OnClickListener {

	public interface OnChangeFontListener {
		void onFontChange();
	}

	public InfoBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.font).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.note).setOnClickListener(this);
	}

	/** 不可分享时分享按钮不可用 */
	public void setShare(boolean enabled) {
		findViewById(R.id.share).setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// The view must live inside a MainActivity, since the context is cast to it to reach the
		// tab host.
		MainActivity activity = (MainActivity) getContext();
		Fragment f = activity.getTabHost().getCurrentFragment();
		if (v.getId() == R.id.font) {
			if (f instanceof OnChangeFontListener) {
				((OnChangeFontListener) f).onFontChange();
			}
		} else if (v.getId() == R.id.share) {
			ShareDialog dialog = new ShareDialog(activity);
			dialog.setMainActivity(activity);
			dialog.show();
		} else {
			NoteAddFragment fragment = new NoteAddFragment();
			// Only when the top fragment is an info detail page does the note get that page's
			// info, as a one-element list. Otherwise setInfo is never called.
			if (f instanceof InfoDetailFragment) {
				ArrayList<Info> infos = new ArrayList<Info>();
				infos.add(((InfoDetailFragment) f).getInfo());
				fragment.setInfo("", infos);
			}
			activity.getTabHost().pushFragment(fragment, true);
		}
	}
}
