/*
 * Callbacks a page provides to begin and end its refreshing state and to show a clock dialog.
 */
package com.galnonia.ssnewsgd.net;

/**
 * 可刷新的页面
 */
public interface Refresh {
	public void startRefresh();

	public void finishRefresh();

	public void showClockDialog();
}
