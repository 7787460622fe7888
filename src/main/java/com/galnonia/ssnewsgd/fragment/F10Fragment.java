/*
 * Shows F10 data for one security as a single text block. createView requests type 1801 with the
 * security id, and requestSuccessed joins the returned sections under headings. setCurSecu must be
 * called before the fragment is shown, because initMenu and createView both read it.
 */
package com.galnonia.ssnewsgd.fragment;

import android.graphics.Bitmap;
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
import com.galnonia.ssnewsgd.response.F10Response;

/**
 * 个股F10：公司概况、财务指标、股东分析、交易提示
 */
public class F10Fragment extends BaseFragment {
	private Secu mCurSecu;
	private TextView mContent;

	public Secu getCurSecu() {
		return mCurSecu;
	}

	public void setCurSecu(Secu secu) {
		mCurSecu = secu;
	}

	public Bitmap getBitmap() {
		// Screenshot of this page made with QuotationDetailFragment's helper; it is null before
		// the view has been laid out.
		return QuotationDetailFragment.getBitmap(mView);
	}

	@Override
	public void initMenu() {
		super.initMenu();
		mTitleBar.setTitle(mCurSecu.getSecuAbbr() + " F10");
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
		View view = inflater.inflate(R.layout.f10, container, false);
		mContent = (TextView) view.findViewById(R.id.content);
		// The request is sent on every view creation, so coming back to the page fetches the data
		// again.
		RequestData requestData = new RequestData(1801, "SSN/webresources/f10", null);
		requestData.addNVP("secuId", mCurSecu.getId());
		request(requestData);
		return view;
	}

	@Override
	public void requestSuccessed(Request request, Response response) {
		F10Response f10 = (F10Response) response;
		StringBuilder sb = new StringBuilder();
		// The first line is the abbreviation followed by the code in parentheses, for example
		// "ABC(000001)".
		sb.append(mCurSecu.getSecuAbbr()).append("(").append(mCurSecu.getSecuCode()).append(")\n");
		append(sb, "公司概况", f10.getBasicInfo());
		append(sb, "财务指标", f10.getFinancialIndex());
		append(sb, "近五年净利润增长率", f10.getNetProfitGR5Y());
		append(sb, "近五年营业收入增长率", f10.getOperatingRevenueGR5Y());
		// The shareholder-count section and the top-ten section appear together, and only when the
		// top-ten data is present.
		if (f10.getTenBigSH() != null) {
			append(sb, "股东分析(" + f10.getEnddate() + ")", "股东户数：" + f10.getsHNum()
					+ "\n户均持股：" + f10.getAverageHoldSum());
			append(sb, "十大股东(" + f10.getEnddateShanalysis() + ")", f10.getTenBigSH());
		}
		append(sb, "限售解禁", f10.getRelease());
		append(sb, "高管持股变动", f10.getLeaderStockAlter());
		append(sb, "大宗交易", f10.getBLockTrade());
		mContent.setText(sb.toString());
	}

	// 没有的部分不显示
	private void append(StringBuilder sb, String title, String section) {
		if (section != null) {
			// Each section becomes a blank line, the bracketed title and then its body, so
			// sections stay visually apart.
			sb.append("\n【").append(title).append("】\n").append(section).append("\n");
		}
	}
}
