/*
 * Advertising banner record with an image URL and a Url, both read-only strings.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 广告图片
 */
public class M_Advertising implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ImageUrl;
	private String Url;

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getUrl() {
		return Url;
	}
}
