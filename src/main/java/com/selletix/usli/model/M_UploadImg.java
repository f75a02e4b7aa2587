/*
 * Describes one image to upload: the kind of record it belongs to, that record's id, a file name
 * and a string image object.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义上传图片类
 */
public class M_UploadImg implements Serializable {

	public int getReferenceType() {
		return ReferenceType;
	}

	public void setReferenceType(int referenceType) {
		ReferenceType = referenceType;
	}

	public int getReferenceID() {
		return ReferenceID;
	}

	public void setReferenceID(int referenceID) {
		ReferenceID = referenceID;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getImageObj() {
		return ImageObj;
	}

	public void setImageObj(String imageObj) {
		ImageObj = imageObj;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Type and id together point at the owning record; both default to 0 when unset, which cannot
	 * be told apart from a real 0.
	 */
	private int ReferenceType;
	private int ReferenceID;
	private String ImageName;
	private String ImageObj;
	
	private static final long serialVersionUID = 1L;

	
}
