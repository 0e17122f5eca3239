package com.jh.pos.net.response;

/**
 * This class defines the information of QR code.
 */
public class ScanInfo {
    public String id;
    public String billDate;
    /**
     * Shares amountTarget, exchange, amountPay, money and orderId with Bill.
     */
    public Long amountTarget;
    public Integer exchange;
    public Long amountPay;
    public String money;
    public String orderId;
    public String url;
}
