/*
 * Gathers the data shown for one project's market analysis: the project itself, several price and
 * volume trend series, nearby projects, plate price extremes with their addresses, period
 * comparisons, analysis texts and deal cases. It is a passive serializable container. Each
 * accessor stores or returns a field directly, and every list is held by reference and is null
 * until set.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Five trend fields share the element type M_BasePrice, so a series is told apart only by the
 * field it sits in. Passing a list to the wrong setter would not be caught by the compiler.
 */
public class M_ProjectAnalysis implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The nested project is the same bean used for list entries, so its flags, photo and
	 * coordinates come along with it.
	 */
	private M_Project Project;// 项目信息

	private List<M_BasePrice> CityPriceTrend;// 城市基准价格
	private List<M_BasePrice> BasePriceTrend;// 楼盘基准价格
	private List<M_BasePrice> PlateVolumeTrend;// 板块成交量粗略数据
	private List<M_BasePrice> PlatePriceTrend;// 板块楼盘价格粗略数据
	private List<M_BasePrice> CityVolumeTrend;// 城市成交量粗略数据

	private List<M_Project> PeripheryProjects;// 周边楼盘

	/**
	 * These are plain ints paired with MaxUnitPriceAddress and MinUnitPriceAddress. A pair that
	 * was never set reads 0 and null.
	 */
	private int MaxUnitPrice;
	private int MinUnitPrice;
	/**
	 * BigDecimal keeps decimal digits exactly, unlike the double MoM in M_Project. It also stays
	 * null until set, so a missing comparison can be told apart from a zero change.
	 */
	private BigDecimal LastMonthCompare;// 上月同期环比
	private BigDecimal LastThreeMonthCompare;// 上季度同期环比
	private BigDecimal LastSixMonthCompare;// 上半年同期环比
	private String MaxUnitPriceAddress;// 板块最高价所在地址
	private String MinUnitPriceAddress;// 板块最低价所在地址
	private String CityAnalysis;// 城市市场分析
	private String PlateAnalysis;// 板块市场分析
	private String Analysis;// 周边市场分析
	/**
	 * Null until setCaseList is called. The setter keeps the given list instance, so the caller
	 * and this bean share it.
	 */
	private List<CaseDataInfo> CaseList;// 成交案例

	public M_Project getProject() {
		return Project;
	}

	public void setProject(M_Project project) {
		Project = project;
	}

	public List<M_Project> getPeripheryProjects() {
		return PeripheryProjects;
	}

	public void setPeripheryProjects(List<M_Project> peripheryProjects) {
		PeripheryProjects = peripheryProjects;
	}

	public BigDecimal getLastMonthCompare() {
		return LastMonthCompare;
	}

	public void setLastMonthCompare(BigDecimal lastMonthCompare) {
		LastMonthCompare = lastMonthCompare;
	}

	public BigDecimal getLastThreeMonthCompare() {
		return LastThreeMonthCompare;
	}

	public void setLastThreeMonthCompare(BigDecimal lastThreeMonthCompare) {
		LastThreeMonthCompare = lastThreeMonthCompare;
	}

	public BigDecimal getLastSixMonthCompare() {
		return LastSixMonthCompare;
	}

	public void setLastSixMonthCompare(BigDecimal lastSixMonthCompare) {
		LastSixMonthCompare = lastSixMonthCompare;
	}

	public int getMaxUnitPrice() {
		return MaxUnitPrice;
	}

	public void setMaxUnitPrice(int maxUnitPrice) {
		MaxUnitPrice = maxUnitPrice;
	}

	public String getMaxUnitPriceAddress() {
		return MaxUnitPriceAddress;
	}

	public void setMaxUnitPriceAddress(String maxUnitPriceAddress) {
		MaxUnitPriceAddress = maxUnitPriceAddress;
	}

	public int getMinUnitPrice() {
		return MinUnitPrice;
	}

	public void setMinUnitPrice(int minUnitPrice) {
		MinUnitPrice = minUnitPrice;
	}

	public String getMinUnitPriceAddress() {
		return MinUnitPriceAddress;
	}

	public void setMinUnitPriceAddress(String minUnitPriceAddress) {
		MinUnitPriceAddress = minUnitPriceAddress;
	}

	public List<M_BasePrice> getBasePriceTrend() {
		return BasePriceTrend;
	}

	public void setBasePriceTrend(List<M_BasePrice> basePriceTrend) {
		BasePriceTrend = basePriceTrend;
	}

	public List<CaseDataInfo> getCaseList() {
		return CaseList;
	}

	public void setCaseList(List<CaseDataInfo> caseList) {
		CaseList = caseList;
	}

	public List<M_BasePrice> getCityVolumeTrend() {
		return CityVolumeTrend;
	}

	public void setCityVolumeTrend(List<M_BasePrice> cityVolumeTrend) {
		CityVolumeTrend = cityVolumeTrend;
	}

	public List<M_BasePrice> getCityPriceTrend() {
		return CityPriceTrend;
	}

	public void setCityPriceTrend(List<M_BasePrice> cityPriceTrend) {
		CityPriceTrend = cityPriceTrend;
	}

	public List<M_BasePrice> getPlateVolumeTrend() {
		return PlateVolumeTrend;
	}

	public void setPlateVolumeTrend(List<M_BasePrice> plateVolumeTrend) {
		PlateVolumeTrend = plateVolumeTrend;
	}

	public List<M_BasePrice> getPlatePriceTrend() {
		return PlatePriceTrend;
	}

	public void setPlatePriceTrend(List<M_BasePrice> platePriceTrend) {
		PlatePriceTrend = platePriceTrend;
	}

	public String getCityAnalysis() {
		return CityAnalysis;
	}

	public void setCityAnalysis(String cityAnalysis) {
		CityAnalysis = cityAnalysis;
	}

	public String getPlateAnalysis() {
		return PlateAnalysis;
	}

	public void setPlateAnalysis(String plateAnalysis) {
		PlateAnalysis = plateAnalysis;
	}

	public String getAnalysis() {
		return Analysis;
	}

	public void setAnalysis(String analysis) {
		Analysis = analysis;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
