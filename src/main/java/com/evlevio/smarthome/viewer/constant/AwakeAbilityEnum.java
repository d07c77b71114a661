package com.evlevio.smarthome.viewer.constant;

/**
 * 低功耗设备唤醒能力. LOCAL_AWAKE and REMOTE_AWAKE are bits of the device's ability mask.
 */
public enum AwakeAbilityEnum {
    NOT_SUPPORT(0), //不支持唤醒
    LOCAL_AWAKE(1), //本地唤醒
    REMOTE_AWAKE(1 << 1), //远程唤醒
    ;

    private final int value;

    AwakeAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * A mask with the remote bit set gives REMOTE_AWAKE, else one with the local bit gives
     * LOCAL_AWAKE, else NOT_SUPPORT.
     */
    public static AwakeAbilityEnum valueOfInt(int value) {
        if ((value & REMOTE_AWAKE.value) == REMOTE_AWAKE.value) {
            return REMOTE_AWAKE;
        }
        if ((value & LOCAL_AWAKE.value) == LOCAL_AWAKE.value) {
            return LOCAL_AWAKE;
        }
        return NOT_SUPPORT;
    }
}
