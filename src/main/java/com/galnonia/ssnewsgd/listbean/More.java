/*
 * Holds the data for one row of a list: an icon id and a title id, whether a right arrow shows, an
 * on/off flag, and two views, one shown as the row's value and one opened when the row is tapped.
 * Plain getters and setters read and write each field.
 */
package com.galnonia.ssnewsgd.listbean;

import android.view.View;

/**
 * 更多中list的单项
 */

public class More {
	/**列表单项图标**/
	private int iconId;
	/**列表单项标题**/
	private int titleId;
	/**是否显示右箭头**/
	private boolean arrow = true;
	/**列表单项是否开启*/
	private boolean open;
	/**列表单项的值*/
	private View value;
	/**列表点击跳入的界面*/
	private View set;
	
	/**
	 * The constructor overwrites arrow's default of true with the caller's value; open is not set
	 * here and stays false until setOpen is called.
	 */
	public More(int iconId, int titleId, boolean arrow, View value, View set) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.arrow = arrow;
		this.value = value;
		this.set = set;
	}
	
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public int getTitleId() {
		return titleId;
	}
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	public boolean isArrow() {
		return arrow;
	}
	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}
	public View getValue() {
		return value;
	}
	public void setValue(View value) {
		this.value = value;
	}
	public View getSet() {
		return set;
	}
	public void setSet(View set) {
		this.set = set;
	}
	
}
