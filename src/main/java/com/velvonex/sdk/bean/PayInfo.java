/*
 * Holds one purchase request from the game as plain fields, with the player's role nested as a
 * RoleInfo. Nothing here checks or converts values: amount, count, cashBack and rate stay strings
 * exactly as set, and every field stays null (platform stays 0) until its setter runs. The class
 * is Serializable, and serializing it also writes the nested RoleInfo.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

/**
 * One purchase as the game asks for it; amount is a string in minor units (e.g. "1999").
 */
public class PayInfo implements Serializable {
    private String orderId;
    private String productId;
    private String velvonexProductId;
    private String velvonexOrderId;
    private String productName;
    private String productDescribe;
    /**
     * Kept as text, so a value such as "19.99" is stored unchanged; nothing in this class parses
     * it or checks that it is in minor units.
     */
    private String amount;
    private String count;
    private String cashBack;
    private String currencyCode;
    /**
     * A string like the amount, stored exactly as the caller passes it, with no numeric check.
     */
    private String rate;
    private String notifyUrl;
    /**
     * A primitive int, so a PayInfo whose platform was never set reads 0, not null.
     */
    private int platform;
    /**
     * Serialized together with the PayInfo, which is why RoleInfo must also implement
     * Serializable.
     */
    private RoleInfo roleInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVelvonexProductId() {
        return velvonexProductId;
    }

    public void setVelvonexProductId(String velvonexProductId) {
        this.velvonexProductId = velvonexProductId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCashBack() {
        return cashBack;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
