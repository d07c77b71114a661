/*
 * Maps prior modes to the bit codes 1, 8 and 256.
 */
package com.hm.saas.constant

enum class PriorModeEnum(val type: Int) {
    AP(1),
    QR_CODE(1 shl 3),
    BLUE_TOOTH(1 shl 8);


    companion object {
        fun valueOfInt(i: Int): PriorModeEnum {
            // A code not matched, such as 0, resolves to BLUE_TOOTH instead of failing.
            return when (i) {
                1 -> AP
                1 shl 3 -> QR_CODE

                else -> BLUE_TOOTH
            }
        }

    }
}
