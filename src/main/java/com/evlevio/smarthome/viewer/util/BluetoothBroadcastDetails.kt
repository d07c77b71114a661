/*
 * Holds one broadcast record's length, type and data text, all mutable with default values.
 */
package com.evlevio.smarthome.viewer.util

data class BluetoothBroadcastDetails(
    var length: Int = 0,
    var type: Int = 0,
    var data: String = ""
) {
    override fun toString(): String {
        return "BluetoothBroadcastDetails(length=$length, type=$type, data='$data')"
    }
}
