/*
 * Holds the outcome of one appraisal request: a success flag, the appraisal id and type, unit and
 * total price, date, memo and error message, each with a plain accessor pair.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**估价结果模型
 */
public class M_AppraisalResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int AppraisalID;
    /**
     * Starts false, so a result whose flag was never set reads as failed; its accessors are
     * isSuccess and setSuccess rather than names that match the field.
     */
    private boolean IsSuccess;
    private int ApraisalType;
    /**
     * AppraisalPrice is an int, so any fraction is gone before it is stored, while TotalPrice
     * keeps an exact decimal.
     */
    private int AppraisalPrice;//币值
    private BigDecimal TotalPrice;//币值
    private String AppraisalDate;
    private String Memo;
    /**
     * Set and read independently of IsSuccess; nothing here clears it when the flag changes.
     */
    private String ErrorMsg;

    public int getAppraisalID(){
        return this.AppraisalID;
    }
    public void setAppraisalID(int value){
        this.AppraisalID = value;
    }

    public boolean isSuccess(){
        return this.IsSuccess;
    }
    public void setSuccess(boolean value){
        this.IsSuccess = value;
    }
    public int  getApraisalType(){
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
    public String getErrorMsg(){
        return this.ErrorMsg;
    }
    public void setErrorMsg(String value){
        this.ErrorMsg = value;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
