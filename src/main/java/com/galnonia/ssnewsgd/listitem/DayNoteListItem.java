/*
 * Binds a Note to a row showing a type dot, type text, time, title, a content preview and an
 * optional linked tip. setNote fills every view from the note and uses editState to choose the
 * arrow's role. When editState is not 0, the arrow becomes a delete button that asks for
 * confirmation, deletes the note through NoteDAO and then removes it from the given AryAdapter. A
 * missing title or empty content is replaced by placeholder text.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.db.NoteDAO;
import com.galnonia.ssnewsgd.listadapter.AryAdapter;
import com.galnonia.ssnewsgd.util.Util;

import java.text.SimpleDateFormat;

public class DayNoteListItem extends LinearLayout {

	private static int[] dots = { R.drawable.note_dot_info,
			R.drawable.note_dot_quotation, R.drawable.note_dot_other };
	/** 显示笔记的时间 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/** 圆点图标视图 */
	private View dot;
	/** 笔记类型文本视图 */
	private TextView type;
	/** 笔记的修改时间文本视图 */
	private TextView time;
	/** 笔记的标题文本视图 */
	private TextView title;
	/** 笔记的内容文本视图 */
	private TextView content;
	/** 关联的行情数据文本视图 */
	private TextView tip;
	/** 箭头图标 */
	private ImageView arrow;

	public DayNoteListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dot = findViewById(R.id.dot);

		type = (TextView) findViewById(R.id.type);
		time = (TextView) findViewById(R.id.time);

		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		tip = (TextView) findViewById(R.id.tip);
		arrow = (ImageView) findViewById(R.id.arrow);
	}

	/**
	 * 根据笔记实体对组件进行填充
	 * 
	 * @param note
	 *            笔记实体
	 * @param editState
	 *            笔记编辑状态 0表示未编辑状态
	 * @param adapter
	 *            适配器，删除时用到
	 */
	public void setNote(final Note note, int editState,
			final AryAdapter<Note> adapter) {
		// Types outside 0 to 2 have no entry in dots, so the dot keeps whatever background it had
		// before.
		if (note.getType() >= 0 && note.getType() < 3) {
			dot.setBackgroundResource(dots[note.getType()]);
		}
		// 未编辑状态显示箭头 编辑状态显示删除按钮
		if (editState == 0) {
			arrow.setBackgroundResource(R.drawable.note_item_arrow);
			// Clearing the listener matters on reused rows, which could otherwise keep a delete
			// handler from edit mode.
			arrow.setOnClickListener(null);
		} else {
			arrow.setBackgroundResource(R.drawable.quotation_edit);
			arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.showMsgWithCancel(getContext(), "确定删除笔记？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									NoteDAO dao = new NoteDAO(getContext());
									// The row is removed from the adapter only when the database
									// delete returns true; the dialog is dismissed either way.
									if (dao.deleteNote(note)) { // 删除数据库里的笔记后，再删除页面的笔记
										adapter.remove(note);
									}
									dialog.dismiss();
								}
							});
				}
			});
		}
		type.setText(note.getTypeString());
		// Formatted as hours and minutes on a 24-hour clock.
		time.setText(sdf.format(note.getDate().getTime()));

		// 笔记内容
		if (note.getTitle() == null || note.getTitle().length() == 0) {
			title.setText("未命名笔记");
		} else {
			title.setText(note.getTitle());
		}

		String html = Html.fromHtml(note.getContent()).toString();
		if (html.length() == 0) {
			content.setText("无内容");
		} else {
			if (html.length() > 30) {
				// Cutting happens before newlines are removed, so a preview with two newlines in
				// its first 30 characters shows 28 characters plus "...".
				html = html.substring(0, 30) + "...";
			}
			html = html.replace("\n", "");
			content.setText(html);
		}

		// 关联行情
		if (note.getOldTitle() == null) {
			tip.setVisibility(GONE);
		} else {
			tip.setVisibility(VISIBLE);
			// For "a,b,c" the tip shows "b". A value with no comma, or one like "abc," whose split
			// drops the trailing empty part, is shown whole.
			String[] array = note.getOldTitle().split(",");
			if (array.length >= 2) {
				tip.setText(array[1]);
			} else {
				tip.setText(note.getOldTitle());
			}
		}
	}
}
