/*
 * Opinion article record: title, publish date text, an image URL and the article Url, all
 * read-only strings.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 点睛隽言观点文章
 */
public class M_Opinion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Title;
	private String PublishDate;
	private String ImageUrl;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getUrl() {
		return Url;
	}
}
