package com.evlevio.smarthome.viewer.constant

import kotlin.jvm.JvmStatic

/**
 * 子设备状态
 */
enum class SubDeviceStatusEnum(var value: Int) {
    /**
     * 离线
     */
    OFFLINE(0),

    /**
     * 在线
     */
    ONLINE(1),

    /**
     * 已绑定
     */
    BOUND(2),

    /**
     * 故障
     */
    EXCEPTION(3);

    fun intValue(): Int {
        return value
    }

    /**
     * JvmStatic on valueOfInt lets Java callers skip the Companion qualifier.
     */
    companion object {
        /**
         * 根据数值获取枚举
         * <p/>
         * Acquisition of enums based on numerical values
         *
         * @param value 数值         —— value
         * @return 枚举类型             —— Acquisition of enums based on numerical values
         */
        @JvmStatic
        fun valueOfInt(value: Int): SubDeviceStatusEnum {
            // Codes outside 0..3 yield EXCEPTION, the same result as 3, so an unrecognised status
            // reads as a fault.
            var result = EXCEPTION
            when (value) {
                0 -> {
                    result = OFFLINE
                }
                1 -> {
                    result = ONLINE
                }
                2 -> {
                    result = BOUND
                }
                3 -> {
                    result = EXCEPTION
                }
            }
            return result
        }
    }
}
