/*
 * Carries the input of an automatic price appraisal: the project and unit objects plus
 * orientation, address, floor, total floors, completion year and above- and below-ground areas.
 * Each value is set and read through its own accessor pair, with no checks.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 自动估价的模型
 */
public class M_Appraisal implements Serializable {
    private static final long serialVersionUID = 1L;
    private M_ProjectInfo Project;//小区
    private M_Unit Unit;//户型
    /**
     * Towards is a String here, while M_AppraisalResultInfo stores orientation as an int, so
     * moving a value between the two needs a conversion.
     */
    private String Towards;//朝向
    private String KeyAddress;//地址
    private int Floor;//楼层
    private int TotalFloor;//总层数
    /**
     * Plain int, 0 when unset, and not bounded to any range.
     */
    private int CompletionYear;//建成年代
    private BigDecimal ConstructionArea;//建筑面积
    /**
     * Kept separate from ConstructionArea; neither area is added to the other here.
     */
    private BigDecimal UnderGroundArea;//地下建筑面积

    public M_ProjectInfo getProject() {
        return Project;
    }

    public void setProject(M_ProjectInfo project) {
        this.Project = project;
    }

    public M_Unit getUnit() {
        return Unit;
    }

    public void setUnit(M_Unit unit) {
        this.Unit = unit;
    }

    public String getTowards() {
        return Towards;
    }

    public void setTowards(String towards) {
        this.Towards = towards;
    }

    public int getFloor() {
        return Floor;
    }

    public void setFloor(int floor) {
        this.Floor = floor;
    }

    public int getTotalFloor() {
        return TotalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        this.TotalFloor = totalFloor;
    }

    public int getCompletionYear() {
        return CompletionYear;
    }

    public void setCompletionYear(int completionYear) {
        this.CompletionYear = completionYear;
    }

    public BigDecimal getConstructionArea() {
        return ConstructionArea;
    }

    public void setConstructionArea(BigDecimal constructionArea) {
        this.ConstructionArea = constructionArea;
    }

    public BigDecimal getUnderGroundArea() {
        return UnderGroundArea;
    }

    public void setUnderGroundArea(BigDecimal underGroundArea) {
        this.UnderGroundArea = underGroundArea;
    }

    public String getKeyAddress() {
        return KeyAddress;
    }

    public void setKeyAddress(String keyAddress) {
        this.KeyAddress = keyAddress;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
