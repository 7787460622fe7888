/*
 * Serializable note whose int type indexes the TYPES labels; getTypeString turns the type into
 * that text.
 */
package com.galnonia.ssnewsgd.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 笔记。type 0 资讯 1 行情 2 其他
 */
public class Note implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Labels indexed by type: 0 info, 1 quotation, 2 other.
	 */
	private static final String[] TYPES = { "资讯", "行情", "其他" };

	private int id;
	private int type;
	private String title;
	/** 关联内容，如 "证券id,证券简称,证券代码" */
	private String oldTitle;
	private String content;
	private Date date;

	public String getTypeString() {
		// The range check guards the array, so type 3 or -1 gives "" instead of throwing.
		return type >= 0 && type < TYPES.length ? TYPES[type] : "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOldTitle() {
		return oldTitle;
	}

	public void setOldTitle(String oldTitle) {
		this.oldTitle = oldTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
