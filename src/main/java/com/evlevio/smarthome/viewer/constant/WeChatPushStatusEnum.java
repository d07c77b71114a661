package com.evlevio.smarthome.viewer.constant;

/**
 * 微信推送状态. No caller names a constant yet, so none is declared and valueOfInt gives null for every
 * code.
 */
public enum WeChatPushStatusEnum {
    ;

    private final int value;

    WeChatPushStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static WeChatPushStatusEnum valueOfInt(int value) {
        for (WeChatPushStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
