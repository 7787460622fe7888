/*
 * Immutable pair of resource ids, one for the text and one for the icon, that describes one quick
 * menu entry.
 */
package com.galnonia.ssnewsgd.bean;

/**
 * 快捷菜单的一项：文字和图标资源
 */
public class QuickMenuItem {
	private int textId;
	private int iconId;

	public QuickMenuItem(int textId, int iconId) {
		this.textId = textId;
		this.iconId = iconId;
	}

	public int getTextId() {
		return textId;
	}

	public int getIconId() {
		return iconId;
	}
}
