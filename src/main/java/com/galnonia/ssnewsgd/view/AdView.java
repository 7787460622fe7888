/*
 * Lays a close button over the top-right corner of a WebView that fills the frame. The button is
 * added second, so it draws above the page. Callers load the page with loadUrl and decide what
 * closing does through setOnCloseListner.
 */
package com.galnonia.ssnewsgd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 首页广告：网页加右上角关闭按钮。
 */
public class AdView extends FrameLayout {
	private WebView mWebView;
	private Button mClose;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mClose = new Button(context);
		mClose.setText("关闭");
		addView(mClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/**
	 * Only sets the button's listener; the view does not hide itself when the button is clicked.
	 */
	public void setOnCloseListner(OnClickListener onClickListener) {
		mClose.setOnClickListener(onClickListener);
	}
}
