package com.galnonia.ssnewsgd.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.listitem.DayNoteListItem;
import com.galnonia.ssnewsgd.util.Util;

import java.util.List;

/**
 * 笔记列表，按日期分组：每天的第一条笔记上显示日期
 */
public class MyNoteListAdapter extends AryAdapter<Note> {
	/** 0 正常，1 删除 */
	private int mEditState;

	public MyNoteListAdapter(Context context, int resource, List<Note> notes) {
		super(context, resource, notes);
	}

	public int getEditState() {
		return mEditState;
	}

	public void setEditState(int editState) {
		mEditState = editState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayNoteListItem item = (DayNoteListItem) getRow(convertView, parent);
		Note note = getItem(position);
		item.setNote(note, mEditState, this);
		String day = Util.sdfS.format(note.getDate());
		TextView dayView = (TextView) item.findViewById(R.id.day);
		dayView.setText(day);
		dayView.setVisibility(position > 0 && day.equals(Util.sdfS.format(getItem(position - 1).getDate())) ? View.GONE
				: View.VISIBLE);
		return item;
	}
}
