/*
 * Maps an integer token type to its enum constant.
 */
package com.hm.bean

/**
 * 获取paas token类型bean
 */
enum class PaasTokenTypeEnum(val type : Int) {
    DEFAULT_PAAS_TOKEN(0),
    DEVICE_TOKEN(1);

    companion object {
        /**
         * Any value other than DEVICE_TOKEN's 1, including unknown ones, falls back to
         * DEFAULT_PAAS_TOKEN.
         */
        fun valueOfInt(value: Int): PaasTokenTypeEnum {
            return if (value == DEVICE_TOKEN.type) {
                DEVICE_TOKEN
            } else {
                DEFAULT_PAAS_TOKEN
            }
        }
    }
}
