/*
 * Gives group configuration kinds single-bit integer codes, with ALL as the 0xff mask that covers
 * every defined bit.
 */
package com.hm.saas.constant

enum class GroupConfigType(val type: Int) {
    UNKNOWN(0),
    DEVICE(1),
    USER(1 shl 1),
    SONG_GROUP(1 shl 2),
    ROLE(1 shl 3),
    INFO(1 shl 4),
    ALL(0xff);

    companion object {
        /**
         * Only exact codes match, so a combined mask such as 3 (DEVICE plus USER) returns UNKNOWN.
         */
        fun valueOfInt(i: Int): GroupConfigType {
            return when (i) {
                0 -> UNKNOWN
                1 -> DEVICE
                1 shl 1 -> USER
                1 shl 2 -> SONG_GROUP
                1 shl 3 -> ROLE
                1 shl 4 -> INFO
                0xff -> ALL
                else -> UNKNOWN
            }
        }
    }
}
