/*
 * Holds one print record of an appraisal: its print id, the AppraisalID it refers to, and the
 * print time, number, address, applicant, total price and status, all as plain fields behind
 * get/set pairs.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**估价打印记录模型
 */
public class M_AppraisalPrint implements Serializable {
    private static final long serialVersionUID = 1L;
    private int PrintID;
    /**
     * Links this print to an appraisal by id only; the appraisal object itself is not held.
     */
    private int AppraisalID;
    /**
     * PrintTime, and likewise TotalPrice and Status, are strings, so no date, number or state
     * parsing happens here; callers get exactly the text that was set, or null.
     */
    private String PrintTime;
    private String PrintNumber;
    private String Address;
    private String ApplyUser;
    private String TotalPrice;
    private String Status;

    public int getPrintID(){
        return this.PrintID;
    }
    public void setPrintID(int value){
        this.PrintID = value;
    }

    public int  getAppraisalID(){
        return this.AppraisalID;
    }
    public void setAppraisalID(int value){
        this.AppraisalID = value;
    }

    public String getPrintTime(){
        return this.PrintTime;
    }
    public void setPrintTime(String value){
        this.PrintTime = value;
    }
    public String getPrintNumber(){
        return this.PrintNumber;
    }
    public void setPrintNumber(String value){
        this.PrintNumber = value;
    }
    public String getAddress(){
        return this.Address;
    }
    public void setAddress(String value){
        this.Address = value;
    }
    public String getApplyUser(){
        return this.ApplyUser;
    }
    public void setApplyUser(String value){
        this.ApplyUser = value;
    }
    public String getTotalPrice(){
        return this.TotalPrice;
    }
    public void setTotalPrice(String value){
        this.TotalPrice = value;
    }
    public String getStatus(){
        return this.Status;
    }
    public void setStatus(String value){
        this.Status = value;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
