/*
 * Holds version-check data on top of the base result fields: an update link, the newest version,
 * its notes and an int mustUpdate value. Only setters are present, so the values are filled by
 * whatever code parses the reply.
 */
package com.galnonia.ssnewsgd.response;

import com.galnonia.ssnewsgd.net.Response;

/**
 * 版本检查的返回
 */
public class UpdateResponse extends Response {

	private static final long serialVersionUID = -3893420374925180164L;
	private String updateUrl;
	private String newestVersion;
	private String newestInfo;
	private int mustUpdate;

	public UpdateResponse(int requestType) {
		super(requestType);
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setNewestVersion(String newestVersion) {
		this.newestVersion = newestVersion;
	}

	public void setNewestInfo(String newestInfo) {
		this.newestInfo = newestInfo;
	}

	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
}
