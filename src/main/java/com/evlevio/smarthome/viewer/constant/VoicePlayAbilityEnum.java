package com.evlevio.smarthome.viewer.constant;

/**
 * 声控能力. Ability 0 means none; no other constant is named by callers yet, so valueOfInt gives
 * NOT_SUPPORT for every code and its result is never null.
 */
public enum VoicePlayAbilityEnum {
    NOT_SUPPORT(0), //不支持
    ;

    private final int value;

    VoicePlayAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static VoicePlayAbilityEnum valueOfInt(int value) {
        for (VoicePlayAbilityEnum ability : values()) {
            if (ability.value == value) {
                return ability;
            }
        }
        return NOT_SUPPORT;
    }
}
