package com.evlevio.smarthome.viewer.constant;

/**
 * 设备状态
 */
public enum DeviceStatusEnum {
    OFFLINE(0), //离线
    ONLINE(1), //在线
    CANUSE(2), //可用（P2P 已连接）
    SLEEP(3), //休眠
    ;

    private final int value;

    DeviceStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give OFFLINE, so the result is never null.
     */
    public static DeviceStatusEnum valueOfInt(int value) {
        for (DeviceStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return OFFLINE;
    }
}
