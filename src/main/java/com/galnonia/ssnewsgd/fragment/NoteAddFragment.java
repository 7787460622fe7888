/*
 * Screen for writing a new note, which can be linked to a news item or a security. Callers set the
 * linked data before display, and createView then decides the note type and the link text. The
 * save button writes a Note through NoteDAO and pops the page. The link text is stored in
 * old_title and later split by NoteDetailFragment.
 */
package com.galnonia.ssnewsgd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.db.NoteDAO;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;

import java.util.ArrayList;
import java.util.Date;

/**
 * 添加笔记：可关联一条资讯，或一只股票及其页面截图
 */
public class NoteAddFragment extends BaseFragment {
	/**
	 * Starts empty so the editor is never given null when setInfo was not called.
	 */
	private String mContentStr = "";
	private ArrayList<Info> mInfos;
	private Bitmap mBitmap;
	private Secu mSecu;
	private EditText mTitle;
	private EditText mContent;
	private int mType = 2;// 0资讯 1行情 2其他
	private String mOldTitle;// 关联内容 "id,名称"

	public void setInfo(String content, ArrayList<Info> infos) {
		mContentStr = content;
		mInfos = infos;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setSecu(Secu secu) {
		mSecu = secu;
	}

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(R.string.add_note);
		mTitleBar.getLeftTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_button).setText("保存")
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Note note = new Note();
						note.setType(mType);
						note.setTitle(mTitle.getText().toString());
						note.setOldTitle(mOldTitle);
						note.setContent(mContent.getText().toString());
						note.setDate(new Date());
						// The title may be empty, in which case the detail page shows a
						// placeholder. The date is the time of saving.
						new NoteDAO(getActivity()).addNote(note);
						Toast.makeText(getActivity(), "笔记已保存", Toast.LENGTH_SHORT).show();
						mActivity.getTabHost().popFragment(true);
					}
				});
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.note_add, container, false);
		mTitle = (EditText) view.findViewById(R.id.title);
		mContent = (EditText) view.findViewById(R.id.content);
		mContent.setText(mContentStr);
		TextView tip = (TextView) view.findViewById(R.id.tip);
		// Only the first info in the list is linked. A news link takes priority over a security
		// when both are set.
		Info info = mInfos == null ? null : mInfos.get(0);
		if (info != null) {
			mType = 0;
			// For example, news id 42 with title "Headline" gives "42,Headline".
			mOldTitle = info.getNewsId() + "," + info.getTitle();
			tip.setText("关联资讯：" + info.getTitle());
		} else if (mSecu != null) {
			mType = 1;
			// For example, id 7, abbreviation ABC and code 000001 give "7,ABC,000001"; the detail
			// page shows the second field.
			mOldTitle = mSecu.getId() + "," + mSecu.getSecuAbbr() + "," + mSecu.getSecuCode();
			tip.setText("关联行情：" + mSecu.getSecuAbbr() + "(" + mSecu.getSecuCode() + ")");
		}
		((ImageView) view.findViewById(R.id.image)).setImageBitmap(mBitmap);
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
	}
}
