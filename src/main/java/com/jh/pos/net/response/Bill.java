/*
 * Holds one bill record, the reply type of QueryPayOrderReq and ScanPayReq and the element type of
 * BillListResp. Every field is public and boxed, so any of them can be null, and the class
 * implements Serializable so it can go through Java serialization.
 */
package com.jh.pos.net.response;

import java.io.Serializable;

/**
 * This class defines a bill.
 */
public class Bill implements Serializable{
    public Integer id;
    public String billDate;
    public String billCode;
    public String payerName;
    public String orderId;
    public String payMethod;
    public String money;
    public Long amountTarget;
    public Integer exchange;
    public Long amountPay;
    public Integer refunded;
    public Long payTime;

    public Long settleDate;
    public Integer settleStatus;
    public Integer status;
    public Long createTime;
    public Long updateTime;

    public Integer qrCodeStatus;
    public String qrCodeId;

}
