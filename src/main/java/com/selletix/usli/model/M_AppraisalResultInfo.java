/*
 * Combines the appraisal inputs found in M_Appraisal (project, unit, floors, year, areas, address)
 * with the result fields of M_AppraisalResult (id, type, prices, date, memo) in one serializable
 * record, without a success flag or an error message. Every field is reached through a plain
 * get/set pair, with no validation or derived values.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * There is no constructor or copy method, so building one from an M_Appraisal and an
 * M_AppraisalResult takes one setter call per field; the default constructor leaves every int at 0
 * and every object field null.
 */
public class M_AppraisalResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private M_ProjectInfo Project;//小区
    private M_Unit Unit;//户型
    /**
     * Orientation here is an int, not the String used by M_Appraisal.Towards.
     */
    private int Towards;//朝向
    private int Floor;//楼层
    private int TotalFloor;//总层数
    private int CompletionYear;//建成年代
    private BigDecimal ConstructionArea;//建筑面积
    private BigDecimal UnderGroundArea;//地下建筑面积
    private String KeyAddress;//地址
    /**
     * 0 until set, which cannot be told apart from a stored id of 0.
     */
    private int AppraisalID;
    private int ApraisalType;
    /**
     * Unlike TotalPrice, AppraisalPrice holds no fractional part.
     */
    private int AppraisalPrice;//币值
    private BigDecimal TotalPrice;//币值
    private String AppraisalDate;
    private String Memo;

    public M_ProjectInfo getProject(){
        return this.Project;
    }
    public void setProject(M_ProjectInfo value){
        this.Project = value;
    }

    public M_Unit getUnit(){
        return this.Unit;
    }
    public void setUnit(M_Unit value){
        this.Unit = value;
    }

    public int  getTowards(){
        return this.Towards;
    }
    public void setTowards(int value){
        this.Towards = value;
    }
    public int getFloor(){
        return this.Floor;
    }
    public void setFloor(int value){
        this.Floor = value;
    }
    public int getTotalFloor(){
        return this.TotalFloor;
    }
    public void setTotalFloor(int value){
        this.TotalFloor = value;
    }
    public int getCompletionYear(){
        return this.CompletionYear;
    }
    public void setCompletionYear(int value){
        this.CompletionYear = value;
    }
    public BigDecimal getConstructionArea(){
        return this.ConstructionArea;
    }
    public void setConstructionArea(BigDecimal value){
        this.ConstructionArea = value;
    }
    public BigDecimal getUnderGroundArea(){
        return this.UnderGroundArea;
    }
    public void setUnderGroundArea(BigDecimal value){
        this.UnderGroundArea = value;
    }
    public String getKeyAddress(){
        return this.KeyAddress;
    }
    public void setKeyAddress(String value){
        this.KeyAddress = value;
    }
    public int getAppraisalID(){
        return this.AppraisalID;
    }
    public void setAppraisalID(int value){
        this.AppraisalID = value;
    }
    public int getApraisalType(){
        return this.ApraisalType;
    }
    public void setApraisalType(int value){
        this.ApraisalType = value;
    }

    public int getAppraisalPrice(){
        return this.AppraisalPrice;
    }
    public void setAppraisalPrice(int value){
        this.AppraisalPrice = value;
    }
    public BigDecimal getTotalPrice(){
        return this.TotalPrice;
    }
    public void setTotalPrice(BigDecimal value){
        this.TotalPrice = value;
    }
    public String getAppraisalDate(){
        return this.AppraisalDate;
    }
    public void setAppraisalDate(String value){
        this.AppraisalDate = value;
    }
    public String getMemo(){
        return this.Memo;
    }
    public void setMemo(String value){
        this.Memo = value;
    }
    /**
     * Static and always returns 1L, matching the constant above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
