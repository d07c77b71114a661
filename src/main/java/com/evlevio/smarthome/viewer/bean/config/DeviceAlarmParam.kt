/*
 * Keeps alarm settings as raw strings and adds typed views over two of them: Volume read and
 * written as an integer, and LampFlag as a boolean.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DeviceAlarmParam(
    var Duration: String = "",
    var FileName: String = "",
    var LampFlag: String = "",
    private var Volume: String = ""
):Parcelable {
    var volume:Int
        get() {
            // A Volume that does not parse, such as "abc", prints its stack trace and reads as 0.
            return try {
                Volume.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }
        set(value) {
            Volume = value.toString()
        }

    var isLampFlag:Boolean
        get() = LampFlag == "1"
        set(value) {
            LampFlag = if (value) "1" else "0"
        }
}
