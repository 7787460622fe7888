/*
 * Quote page for one security. createView shows the name and code at once and sends request 20003
 * with the security id. requestSuccessed fills in the price and change from the first returned
 * security and colors both by direction. The page also provides the screenshot used when adding
 * notes, and F10Fragment uses the same helper.
 */
package com.galnonia.ssnewsgd.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.SecuListResponse;

import java.util.List;

/**
 * 个股行情
 */
public class QuotationDetailFragment extends BaseFragment {
	private Secu mSecu;
	private TextView mPrice;
	private TextView mChange;

	public Secu getSecu() {
		return mSecu;
	}

	public void setSecu(Secu secu) {
		mSecu = secu;
	}

	/**
	 * 当前页面的截图(添加笔记用)
	 */
	public Bitmap getBitmap() {
		return getBitmap(mView);
	}

	static Bitmap getBitmap(View view) {
		// A view that has not been laid out has zero size and cannot back a bitmap, so null is
		// returned.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		// ARGB_8888 uses four bytes per pixel, so a 720x1280 view takes about 3.7 MB.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(mSecu.getSecuAbbr());
		mTitleBar.getLeftTitle().setView(R.layout.title_button)
				.setBackground(R.drawable.title_back)
				.setMenuClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.getTabHost().popFragment(true);
					}
				});
		mTitleBar.getRightTitle().setView(null);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.quotation_detail, container, false);
		((TextView) view.findViewById(R.id.secu_name)).setText(mSecu.getSecuAbbr());
		((TextView) view.findViewById(R.id.secu_code)).setText(mSecu.getSecuCode());
		mPrice = (TextView) view.findViewById(R.id.price);
		mChange = (TextView) view.findViewById(R.id.change);
		RequestData requestData = new RequestData(20003, "SSN/webresources/quotation", null);
		requestData.addNVP("ids", mSecu.getId());
		request(requestData);
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		List<Secu> list = ((SecuListResponse) response).getSecuList();
		if (list != null && list.size() > 0) {
			Secu secu = list.get(0);
			// For example, price 12.3 shows as "12.30"; a change of 1.234 shows as "+1.23%" and
			// -0.5 as "-0.50%".
			mPrice.setText(String.format("%.2f", secu.getPrice()));
			mChange.setText(String.format("%+.2f%%", secu.getChange()));
			// 涨红跌绿
			int color = getResources().getColor(secu.getChange() > 0 ? R.color.quotation_up
					: secu.getChange() < 0 ? R.color.quotation_down : R.color.quotation_flat);
			// A change of exactly 0 takes the flat color. Price and change always share one color.
			mPrice.setTextColor(color);
			mChange.setTextColor(color);
		}
	}
}
