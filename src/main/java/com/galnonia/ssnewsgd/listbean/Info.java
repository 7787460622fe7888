package com.galnonia.ssnewsgd.listbean;

import com.galnonia.ssnewsgd.bean.Secu;

import java.io.Serializable;
import java.util.List;

/**
 * 一条资讯
 */
public class Info implements Serializable {
	private static final long serialVersionUID = 1L;

	private String newsId;
	private String title;
	private String docAbstract;
	private String releaseTime;
	private String source;
	private String content;
	private String webAccessUrl;
	/** 所属栏目id，逗号分隔 */
	private String allColumn;
	private int columnL2Id;
	private Secu secu;
	private List<Secu> secuList;

	/** 关联的证券：单独设的，否则列表中的第一个 */
	public Secu getSecu() {
		if (secu == null && secuList != null && secuList.size() > 0) {
			return secuList.get(0);
		}
		return secu;
	}

	public void setSecu(Secu secu) {
		this.secu = secu;
	}

	public List<Secu> getSecuList() {
		return secuList;
	}

	public void setSecuList(List<Secu> secuList) {
		this.secuList = secuList;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDocAbstract() {
		return docAbstract;
	}

	public void setDocAbstract(String docAbstract) {
		this.docAbstract = docAbstract;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWebAccessUrl() {
		return webAccessUrl;
	}

	public void setWebAccessUrl(String webAccessUrl) {
		this.webAccessUrl = webAccessUrl;
	}

	public void setAllColumn(String allColumn) {
		this.allColumn = allColumn;
	}

	public int getColumnL2Id() {
		return columnL2Id;
	}

	public void setColumnL2Id(int columnL2Id) {
		this.columnL2Id = columnL2Id;
	}
}
