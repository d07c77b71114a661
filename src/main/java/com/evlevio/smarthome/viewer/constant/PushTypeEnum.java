package com.evlevio.smarthome.viewer.constant;

/**
 * 事件推送类型（PushFlag）. PUSH_OPEN is 7, the PushFlag of the default event settings.
 */
public enum PushTypeEnum {
    CLOSE(0), //关闭
    PUSH_OPEN(7), //开启推送
    ;

    private final int value;

    PushTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give null.
     */
    public static PushTypeEnum vauleOfInt(int value) {
        for (PushTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
