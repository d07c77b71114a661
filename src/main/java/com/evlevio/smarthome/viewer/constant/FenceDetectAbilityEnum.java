package com.evlevio.smarthome.viewer.constant;

/**
 * 电子围栏侦测功能（绊线方向）: the values of FenceBean.directAbility as MotionAlarmPolicy reads them
 * (1 entering, 2 leaving, 3 both).
 */
public enum FenceDetectAbilityEnum {
    FENCE_IN(1), //进入
    FENCE_OUT(2), //离开
    FENCE_IN_OUT(3), //进入和离开
    ;

    private final int value;

    FenceDetectAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
