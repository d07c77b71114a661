/*
 * Describes one event type in the playback filter, with its icon resource, name, selection flag
 * and lock flag.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class PBEventFilterBean(
    var eventId: Int,
    var icRes: Int,
    var eventName: String,
    var isSelected: Boolean,
    var isLock: Boolean
) {
    /**
     * The debug text leaves out icRes.
     */
    override fun toString(): String {
        return "eFilter(eId=$eventId, eName='$eventName', isSelected=$isSelected, isLock=$isLock)"
    }
}
