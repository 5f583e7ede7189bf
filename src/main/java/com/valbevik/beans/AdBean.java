/*
 * Read-only holder for one home-page banner: its image path, title and link, exposed through
 * getters only.
 */
package com.valbevik.beans;

/**
 * 首页广告图：图片地址，标题，链接
 */
public class AdBean {

	private String pic_path;
	private String title;
	private String url;

	public String getPic_path() {
		return pic_path;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
