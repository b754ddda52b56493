/*
 * Mutable holder for what a share needs; EvvaVioShare reads only title, content and url, joining
 * the non-empty ones into the shared text.
 */
package com.evvavio.sdk;

public class ShareParams {
	private String title;
	private String content;
	private boolean dialogMode;
	private String sourceName;
	private String sourceUrl;
	private String titleUrl;
	/**
	 * Goes last in the shared text, after title and content.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
