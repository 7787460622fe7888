/*
 * An inflated page listing notes, with a count in its title. Every EditInterface call is forwarded
 * to the inner MyNoteListView. Loading starts in onFinishInflate, because the child views exist
 * only after inflation.
 */
package com.galnonia.ssnewsgd.tabview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listview.MyNoteListView;

/**
 * 我的笔记页：标题下是全部笔记的列表
 */
public class MyNoteView extends LinearLayout implements EditInterface {

	private TextView mTitleLeft;
	private MyNoteListView mNoteList;

	public MyNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleLeft = (TextView) findViewById(R.id.note_title);
		mNoteList = (MyNoteListView) findViewById(R.id.note_list);
		refresh();
	}

	/** 标题左边显示笔记条数 */
	public void displayTitleLeft() {
		// Header rows are subtracted so only notes are counted: 5 adapter items with 1 header show
		// 4.
		mTitleLeft.setText("共" + (mNoteList.getAdapter().getCount() - mNoteList.getHeaderViewsCount()) + "条笔记");
	}

	/** 从数据库重新读取全部笔记 */
	public void refresh() {
		mNoteList.init(-1);
		// The count is shown once right after loading; later changes arrive through the observer
		// below.
		displayTitleLeft();
		// 删除笔记后条数跟着变
		mNoteList.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				displayTitleLeft();
			}
		});
	}

	@Override
	public int getEditState() {
		return mNoteList.getEditState();
	}

	@Override
	public void edit() {
		mNoteList.edit();
	}

	@Override
	public void save() {
		mNoteList.save();
	}

	@Override
	public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
		mNoteList.setOnEditChangeListener(onEditChangeListener);
	}

}
