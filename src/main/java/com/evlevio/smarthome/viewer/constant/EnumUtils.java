/*
 * Converts integer codes into ChargePackageTypeEnum and PayModeTypeEnum constants through one
 * shared instance. Both methods are hand-written switches that return an UNKNOWN constant for any
 * code without a case, so they never return null and never throw. Each switch must be extended by
 * hand when a constant is added to its enum, or that constant is never produced.
 */
package com.evlevio.smarthome.viewer.constant;

import org.jetbrains.annotations.NotNull;

public final class EnumUtils {
    /**
     * Created eagerly with the class; the private constructor makes it the only instance, so calls
     * go through EnumUtils.INSTANCE.
     */
    @NotNull
    public static final EnumUtils INSTANCE = new EnumUtils();

    private EnumUtils() {
    }

    @NotNull
    public final ChargePackageTypeEnum chargePckTypeOfInt(int value) {
        ChargePackageTypeEnum packageType;
        switch(value) {
            case 0:
                packageType = ChargePackageTypeEnum.UNKNOWN;
                break;
            case 1:
                packageType = ChargePackageTypeEnum.EVENT_CLOUD;
                break;
            case 2:
                packageType = ChargePackageTypeEnum.DAY_CLOUD;
                break;
            case 3:
                packageType = ChargePackageTypeEnum.BIRD_RECOGNITION;
                break;
            case 4:
                packageType = ChargePackageTypeEnum.SQUIRREL_RECOGNITION;
                break;
            case 5:
                packageType = ChargePackageTypeEnum.ZONE_ENTER;
                break;
            case 6:
                packageType = ChargePackageTypeEnum.ZONE_LEAVE;
                break;
            case 7:
                packageType = ChargePackageTypeEnum.STAY_REMINDER;
                break;
            case 8:
                packageType = ChargePackageTypeEnum.FLOW_STATISTICS;
                break;
            case 9:
                packageType = ChargePackageTypeEnum.FACE_DETECTION;
                break;
            case 10:
                packageType = ChargePackageTypeEnum.FACE_RECOGNITION;
                break;
            case 11:
                packageType = ChargePackageTypeEnum.GESTURE_CALL;
                break;
            case 12:
                packageType = ChargePackageTypeEnum.REGULAR_REMINDER;
                break;
            // Sits between the case labels yet runs only when no label matches; its break stops
            // fall-through into case 14.
            default:
                packageType =  ChargePackageTypeEnum.UNKNOWN;
                break;
            case 14:
                packageType =  ChargePackageTypeEnum.SMS;
                break;
            case 22:
                packageType =   ChargePackageTypeEnum.ALEXA;
                break;
            case 23:
                packageType =   ChargePackageTypeEnum.GOOLE_HOME;
                break;

            case 25:
                packageType =   ChargePackageTypeEnum.DELETE_AD;
                break;

            case 26:
                packageType =   ChargePackageTypeEnum.DOOR;
                break;
            case 27:
                packageType =  ChargePackageTypeEnum.ALBUM_NORMAL;
                break;
            case 28:
                packageType =  ChargePackageTypeEnum.ALBUM_OLD_MAN;
                break;
            case 29:
                packageType =  ChargePackageTypeEnum.ALBUM_KIDS;
                break;
            case 30:
                packageType =  ChargePackageTypeEnum.ALBUM_PETS;
                break;
        }

        return packageType;
    }

    @NotNull
    public final PayModeTypeEnum payModeOfInt(int value) {
        PayModeTypeEnum returnType;
        // Preset to UNKNOWN, which the default branch assigns again, so the result is UNKNOWN on
        // every path that matches no case.
        returnType = PayModeTypeEnum.UNKNOWN;
        switch (value) {
            case 1:
                returnType = PayModeTypeEnum.ALIPAY;  //阿里支付宝
                break;
            case 2:
                returnType = PayModeTypeEnum.WEIXIN;   //微信
                break;
            case 3:
                returnType = PayModeTypeEnum.PAYPAL; //paypal
                break;
            case 4:
                returnType = PayModeTypeEnum.GOOGLE;   //Google Play
                break;
            case 5:
                returnType = PayModeTypeEnum.IOSPAY;
                break;
            case 8:
                returnType = PayModeTypeEnum.PAYSSION; //PAYSSION
                break;
            case 9:
                returnType = PayModeTypeEnum.ZARINPAL;
                break;
            case 11:
                returnType = PayModeTypeEnum.H5ALIPAY;
                break;
            case 22:
                returnType = PayModeTypeEnum.H5WEIXIN;
                break;
            case 100:
                returnType = PayModeTypeEnum.COUPON;
                break;
            default:
                returnType = PayModeTypeEnum.UNKNOWN;
                break;
        }
        return returnType;
    }


}
