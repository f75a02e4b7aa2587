/*
 * One point of a base-price trend: an integer price and its publish date held as a string.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 基准价走势中的一个点
 */
public class M_BasePrice implements Serializable {
	private static final long serialVersionUID = 1L;

	private int Price;
	private String PublishDateStr;

	public int getPrice() {
		return Price;
	}

	public String getPublishDateStr() {
		return PublishDateStr;
	}
}
