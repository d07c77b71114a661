package com.evlevio.smarthome.viewer.constant;

/**
 * Policy IDs are neither contiguous nor declared in numeric order (40 precedes 10), and no lookup
 * from int exists, so use intValue() rather than ordinal().
 */
public enum DefaultPolicyIDEnum {
    CARD_RECORD_1(1),  //插卡远程录像 1
    CARD_RECORD_2(2),  //插卡远程录像 2
    CLOUD_RECORD_3(3),  //云录像模式 1 (实时录像)
    CLOUD_RECORD_4(4),  //云录像模式 2 (事件录像)
    CLOUD_WHOLE_WEEK(40),   //一周全时录像
    TIME_DNSET_1(10),   //免打扰 1
    TIME_DNSET_2(11),   //免打扰 2
    TIME_WHITE_LAMP_CTRL_1(20),   //白光控制 1
    TIME_WHITE_LAMP_CTRL_2(21),   //白光控制 2
    TIME_WHITE_LAMP_CTRL_3(22),   //白光控制 3
    TIME_WHITE_LAMP_CTRL_4(23),   //白光控制 4
    TIME_INTELLIGENT_CRUISE(100600),   //智能巡航
    TIME_BROADCAST_PERIOD(100900),   //广播时段
    MOTION_ALARM(100),   //移动侦测
    ;
    private int value;

    private DefaultPolicyIDEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
