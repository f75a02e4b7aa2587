/*
 * Holds one case record as text fields plus an int ProjectId, each with a getter and setter and no
 * logic, and implements Serializable so whole records can be written and read with Java object
 * serialization.
 */
package com.selletix.usli.model;

import java.io.Serializable;

public class CaseDataInfo implements Serializable {

	/**
	 * The id is fixed at 1: added fields come back as null or 0 when older serialized instances
	 * are read, but changing a field's type breaks reading them.
	 */
	private static final long serialVersionUID = 1L;
	private String   CompletionYear;
	private String   Floor ;
	private String   RoomType;
	private String   SuggestionType;
	private String   ConstructionArea;
	private String   UnitPrice;
	private String   TotalPrice;
	/**
	 * Reads 0 until setProjectId is called. The String fields start as null, and prices, areas and
	 * dates stay text for the caller to parse.
	 */
	private int ProjectId;
	private String   RegisterDate;
	private String   Content;
	public int getProjectId() {
		return ProjectId;
	}
	public void setProjectId(int projectId) {
		ProjectId = projectId;
	}
	public String getRegisterDate() {
		return RegisterDate;
	}
	public void setRegisterDate(String registerDate) {
		RegisterDate = registerDate;
	}
	
	public String getConstructionArea() {
		return ConstructionArea;
	}
	public void setConstructionArea(String constructionArea) {
		ConstructionArea = constructionArea;
	}
	public String getFloor() {
		return Floor;
	}
	public void setFloor(String floor) {
		Floor = floor;
	}
	public String getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getCompletionYear() {
		return CompletionYear;
	}
	public void setCompletionYear(String completionYear) {
		CompletionYear = completionYear;
	}
	public String getRoomType() {
		return RoomType;
	}
	public void setRoomType(String roomType) {
		RoomType = roomType;
	}
	public String getSuggestionType() {
		return SuggestionType;
	}
	public void setSuggestionType(String suggestionType) {
		SuggestionType = suggestionType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	
}
