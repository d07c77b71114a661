/*
 * Pairs a speed value with a selection flag. Equality and hash use speed only, so beans with the
 * same speed but different isSelect are equal.
 */
package com.evlevio.smarthome.viewer.ui.timeline.bean

data class SpeedSelectBean(
    var speed: Int = 1,
    var isSelect: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        return if (this.javaClass == other?.javaClass) {
            (other as SpeedSelectBean).speed == speed
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return speed
    }
}
