package com.evlevio.smarthome.viewer.constant

/**
 * 子设备协议类型
 */
enum class SubDeviceProtoEnum(private val value: Int) {
    UNKNOWN_PROTOCOL(0),

    /**
     * 私有协议子设备
     */
    PRIVATE_PROTOCOL(1),

    /**
     * ONVIF协议子设备
     */
    ONVIF_PROTOCOL(2),

    /**
     * 国标28181协议子设备
     */
    NATIONAL_STANDARD_28181_PROTOCOL(3);

    /**
     * Returns the code that valueOfInt maps back to this same constant.
     */
    fun intValue(): Int {
        return value
    }

    companion object {
        /**
         * 根据数值获取枚举
         * <p/>
         * Acquisition of enums based on numerical values
         *
         * @param value 数值         —— value
         * @return 枚举类型             —— Acquisition of enums based on numerical values
         */
        fun valueOfInt(value: Int): SubDeviceProtoEnum {
            // Unrecognised codes such as 7 or -1 map to UNKNOWN_PROTOCOL instead of throwing,
            // which makes them indistinguishable from 0.
            var result = UNKNOWN_PROTOCOL
            when (value) {
                0 -> {
                    result = UNKNOWN_PROTOCOL
                }
                1 -> {
                    result = PRIVATE_PROTOCOL
                }
                2 -> {
                    result = ONVIF_PROTOCOL
                }
                3 -> {
                    result = NATIONAL_STANDARD_28181_PROTOCOL
                }
            }
            return result
        }
    }
}
