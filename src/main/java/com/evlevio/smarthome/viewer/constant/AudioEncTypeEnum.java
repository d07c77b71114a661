package com.evlevio.smarthome.viewer.constant;

/**
 * 音频编码类型. Each value is one bit, so a device's encoding ability is a mask of them.
 */
public enum AudioEncTypeEnum {
    G711A(1),
    G711U(1 << 1),
    PCM16(1 << 2),
    AAC(1 << 3),
    ;

    private final int value;

    AudioEncTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Accepts a single code or an ability mask. Bits are checked in the order G711A, G711U, PCM16,
     * AAC and the first one present wins; a value with no known bit gives PCM16.
     */
    public static AudioEncTypeEnum valueOfInt(int value) {
        for (AudioEncTypeEnum type : values()) {
            if ((value & type.value) == type.value) {
                return type;
            }
        }
        return PCM16;
    }
}
