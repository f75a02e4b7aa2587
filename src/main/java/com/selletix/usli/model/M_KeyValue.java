/*
 * Mutable pair with a getter and a setter for each string; nothing here checks that Key is
 * non-null or that keys in a list are unique.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 筛选项：Key 为编号（"" 表示不限），Value 为显示名称
 */
public class M_KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Key;
	private String Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
