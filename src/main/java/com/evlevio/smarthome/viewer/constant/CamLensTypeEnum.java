package com.evlevio.smarthome.viewer.constant;

/**
 * 镜头类型
 */
public enum CamLensTypeEnum {
    NORMAL(0), //普通镜头
    LENS_360(1), //360 全景鱼眼
    LENS_720(2), //720 全景
    NO_CROP360(3), //不裁剪的 360 鱼眼
    ;

    private final int value;

    CamLensTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give NORMAL.
     */
    public static CamLensTypeEnum valueOfInt(int value) {
        for (CamLensTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
