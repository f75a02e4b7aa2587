/*
 * Describes an available app version: its version string, a note, a guide image URL, a download
 * URL and whether the update is forced.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义版本类
 */
public class M_Version implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The version is plain text, so any ordering between versions must be done by callers.
	 */
	private String Version;// 系统版本号

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getUpdateUrl() {
		return UpdateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}

	public boolean isForcedUpdate() {
		return ForcedUpdate;
	}

	public void setForcedUpdate(boolean forcedUpdate) {
		ForcedUpdate = forcedUpdate;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String Memo;// 说明

	private String ImageUrl;// 引导图地址

	private String UpdateUrl;// 下载地址

	/**
	 * Defaults to false when not set, so a missing value means the update is optional.
	 */
	private boolean ForcedUpdate;// 是否强制更新
}
