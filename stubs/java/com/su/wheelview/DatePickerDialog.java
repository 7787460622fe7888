// Stand-in for the wheel date picker library com.su.wheelview (DatePickerDialog and its Builder),
// which no registry serves: a Dialog with a framework DatePicker and a 确定 button.
package com.su.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerDialog extends Dialog {

	private DatePicker mPicker;

	public DatePickerDialog(Context context) {
		super(context);
		setTitle("选择日期");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPicker = new DatePicker(context);
		layout.addView(mPicker);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	/** date: yyyy-MM-dd */
	public DatePickerDialog init(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mPicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return this;
	}

	public String getDate() {
		return String.format("%04d-%02d-%02d", mPicker.getYear(), mPicker.getMonth() + 1, mPicker.getDayOfMonth());
	}

	public static class Builder {
		private Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public DatePickerDialog create() {
			return new DatePickerDialog(mContext);
		}
	}
}
