/*
 * Photo record with a type name, title, full-size Url and thumbnail T_Url. All four strings have
 * setters, so the object can be built by hand as well as filled from data, and nothing ties Url
 * and T_Url together.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 小区或楼栋照片，T_Url 为缩略图
 */
public class M_Photo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String TypeName;
	private String Title;
	private String Url;
	private String T_Url;

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getT_Url() {
		return T_Url;
	}

	public void setT_Url(String t_Url) {
		T_Url = t_Url;
	}
}
