/*
 * Mutable 4G data-package record. Each setter stores one value as given (status, total, remaining
 * amount, expiry time string, platform-card and first-buy flags, pending flag), with no check
 * between fields such as remain against total.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 4G流量套餐信息
 */
public class I4GChargePackageBean {

    private int status;

    private int total;

    private int remain;

    /**
     * Expiry is kept as the string it was given; nothing here parses it.
     */
    private String expireTime;

    /**
     * 是否平台卡
     */
    private boolean platCard;

    /**
     * 是否首次购买
     */
    private boolean firstBuy;

    private int pendFlag;

    public I4GChargePackageBean() {
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFirstBuy(boolean firstBuy) {
        this.firstBuy = firstBuy;
    }

    public void setPendFlag(int pendFlag) {
        this.pendFlag = pendFlag;
    }

    public void setPlatCard(boolean platCard) {
        this.platCard = platCard;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
