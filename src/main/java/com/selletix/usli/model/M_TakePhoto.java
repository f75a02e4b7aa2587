/*
 * Groups a project id with a list of image uploads so both travel together as one serializable
 * object.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

public class M_TakePhoto implements Serializable{
	
	//基础信息中的项目id
	private int ProjectID;

	public int getProjectID() {
		return ProjectID;
	} 

	public void setProjectID(int projectID) {
		ProjectID = projectID;
	}

	public List<M_UploadImg> getUploadImgList() {
		return UploadImgList;
	}

	public void setUploadImgList(List<M_UploadImg> uploadImgList) {
		UploadImgList = uploadImgList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	//照片上传
	private List<M_UploadImg> UploadImgList;
	private static final long serialVersionUID = 1L;
	
	
}
