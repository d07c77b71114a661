package com.evlevio.smarthome.viewer.constant;

/**
 * 支付方式. The int lookup is EnumUtils.payModeOfInt, which needs a case for each constant added
 * here.
 */
public enum PayModeTypeEnum {
    UNKNOWN(0), //未知
    ALIPAY(1), //阿里支付宝
    WEIXIN(2), //微信
    PAYPAL(3), //paypal
    GOOGLE(4), //Google Play
    IOSPAY(5), //iOS
    PAYSSION(8), //PAYSSION
    ZARINPAL(9), //ZARINPAL
    H5ALIPAY(11), //H5 支付宝
    H5WEIXIN(22), //H5 微信
    COUPON(100), //优惠券
    ;

    private final int value;

    PayModeTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
