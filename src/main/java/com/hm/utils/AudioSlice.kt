/*
 * Mutable holder for a start position, an end position and a record time.
 */
package com.hm.utils

data class AudioSlice(
    var startPos: Long = 0,
    var endPos: Long = 0,
    var recordMillsTime: Long = 0
)
