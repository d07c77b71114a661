/*
 * Pairs identifier kinds with integer codes, where LICENSE uses 3 rather than a single bit.
 */
package com.hm.saas.constant

enum class IDTypeEnum(val type: Int) {
    BIND_CODE(1),
    DEVICE_ID(1 shl 1),
    LICENSE(3);

    companion object {
        /**
         * Any code not matched, such as 0 or 3, resolves to LICENSE.
         */
        fun valueOfInt(i: Int): IDTypeEnum {
            return when (i) {
                1 -> BIND_CODE
                1 shl 1 -> DEVICE_ID
                else -> LICENSE
            }
        }
    }
}
