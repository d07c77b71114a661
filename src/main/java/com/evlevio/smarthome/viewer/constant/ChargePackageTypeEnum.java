/*
 * Names the purchasable service package types by integer code, 0 to 30 with gaps at 13, 15 to 21
 * and 24. The reverse lookup lives in EnumUtils.chargePckTypeOfInt rather than here, so a new
 * constant needs a case added there too.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ChargePackageTypeEnum {
    UNKNOWN(0),    //未知（各业务模块兼容处理）
    EVENT_CLOUD(1), //事件录像
    DAY_CLOUD(2),  //全天录像
    BIRD_RECOGNITION(3),  //鸟类识别
    SQUIRREL_RECOGNITION(4),   //花栗鼠识别
    ZONE_ENTER(5),   //进入电子围栏
    ZONE_LEAVE(6),  //离开电子围栏
    STAY_REMINDER(7),  //逗留提醒
    FLOW_STATISTICS(8),   //流动统计（IER）
    FACE_DETECTION(9),   //人脸侦测
    FACE_RECOGNITION(10),  //人脸识别
    GESTURE_CALL(11), //手势识别
    REGULAR_REMINDER(12),  //固定区域提醒
    SMS(14),  //短信网关
    ALEXA(22), //亚马逊Alexa
    GOOLE_HOME(23),  //谷歌home
    DELETE_AD(25),// 去广告特权
    DOOR(26),// 屋就绪
    ALBUM_NORMAL(27),  //正常模式
    ALBUM_OLD_MAN(28),//老年人摔倒模式
    ALBUM_KIDS(29),//儿童玩耍模式
    ALBUM_PETS(30),//宠物行为模式
    ;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Final, so each constant's code is fixed once constructed.
     */
    private final int value;

    ChargePackageTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<ChargePackageTypeEnum> getEntries() {
        return $ENTRIES;
    }
}
