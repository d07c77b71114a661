/*
 * Holds one channel pairing record with channel id, device id, result value, user name and passwd,
 * parcelled field by field in declaration order and restored by CREATOR in that same order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class NvrChannelPairBean(
    var channelID: Int = 0,
    var deviceID: String? = "",
    var result: Int = 0,
    var userName: String = "",
    var passwd: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.channelID)
        dest.writeString(this.deviceID)
        dest.writeInt(this.result)
        dest.writeString(this.userName)
        dest.writeString(this.passwd)
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelPairBean> {
        override fun createFromParcel(p: Parcel): NvrChannelPairBean {
            val channelID = p.readInt()
            val deviceID = p.readString()
            val result = p.readInt()
            val userName = p.readString()
            val passwd = p.readString()
            // deviceID is passed on as it was read because its field accepts null, while userName
            // and passwd are non-null fields, so they are asserted non-null on reading.
            return NvrChannelPairBean(channelID, deviceID, result, userName!!, passwd!!)
        }

        override fun newArray(size: Int): Array<NvrChannelPairBean?>  = arrayOfNulls(size)
    }


}
