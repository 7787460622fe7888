/*
 * Lists notes of one type from the local database under a fixed header row. Tapping the header
 * opens a fragment to add a note, and tapping a note opens its detail. edit and save switch the
 * adapter between state 1 and 0, and the chosen state is kept so a later init applies it to the
 * new adapter.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.db.NoteDAO;
import com.galnonia.ssnewsgd.fragment.NoteAddFragment;
import com.galnonia.ssnewsgd.fragment.NoteDetailFragment;
import com.galnonia.ssnewsgd.listadapter.MyNoteListAdapter;

import java.util.List;

public class MyNoteListView extends BaseListView {
	/* 0:正常 */
	private int mEditState = 0;
	
	public MyNoteListView(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		View top = LayoutInflater.from(getContext()).inflate(R.layout.note_list_view_top, this, false);
		
		// The header is added in the constructor, before any adapter is set. From then on
		// getAdapter returns a HeaderViewListAdapter, which edit, save and getEditState unwrap.
		addHeaderView(top);
		
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				if(view == top) {
					NoteAddFragment noteAddFragment = new NoteAddFragment();
					((MainActivity)getContext()).getTabHost().pushFragment(noteAddFragment, true);	
				}
				else {
					NoteDetailFragment noteDetailFragment = new NoteDetailFragment();
					// Position counts the header, and the wrapping adapter maps it back, so
					// position 1 is the first note.
					Note entry = (Note) getAdapter().getItem(position);
					noteDetailFragment.setNote(entry);
					((MainActivity)getContext()).getTabHost().pushFragment(noteDetailFragment, true);	
				}
			}
		});	
	}
	
	public MyNoteListView(Context c) {
		this(c, null);
	}

	/**
	 * 初始化
	 */
	public void init(int noteType) {
		//从数据库中读取数据初始化Adapter
		NoteDAO noteDAO = new NoteDAO(getContext());
		
		List<Note> notes = noteDAO.getNoteList(noteType);
		
		MyNoteListAdapter adapter = new MyNoteListAdapter(getContext(), R.layout.my_note_item, notes);
		
		// Reapplies the current state, so reloading while in edit mode keeps the rows editable.
		adapter.setEditState(mEditState);
		
		setAdapter(adapter);
	}
	/**
	 * 获取删除的状态
	 */
	public int getEditState() {
		HeaderViewListAdapter listadapter =(HeaderViewListAdapter)getAdapter();
		MyNoteListAdapter adapter =(MyNoteListAdapter)listadapter.getWrappedAdapter();
		// Returns -1 when the wrapped adapter is absent.
		return (adapter != null) ? adapter.getEditState() : -1;
	}

	@Override
	public void edit() {
		HeaderViewListAdapter listadapter =(HeaderViewListAdapter)getAdapter();
		MyNoteListAdapter adapter = (MyNoteListAdapter) listadapter.getWrappedAdapter();
		if (adapter != null) {
			//设置状态为删除
			mEditState = 1;
			adapter.setEditState(mEditState);
			adapter.notifyDataSetChanged();
		}
		super.edit();
	}
	

	@Override
	public void save() {
		HeaderViewListAdapter listadapter =(HeaderViewListAdapter)getAdapter();
		MyNoteListAdapter adapter =(MyNoteListAdapter)listadapter.getWrappedAdapter();
		if (adapter != null) {
			//设置状态为取消删除
			mEditState = 0;
			adapter.setEditState(mEditState);
			adapter.notifyDataSetChanged();
		}
		super.save();
	}
}
