/*
 * Links a channel id to a device id and an isBind value, parcelled as int, string, int and
 * restored by CREATOR in the same order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class NvrChannelInfoBean(
    var channelID: Int = 0,
    var deviceID: String = "",
    var isBind: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.channelID)
        dest.writeString(this.deviceID)
        dest.writeInt(this.isBind)
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelInfoBean> {
        override fun createFromParcel(p: Parcel): NvrChannelInfoBean {
            val channelID = p.readInt()
            // deviceID is a non-null field, so a parcel written by this class always holds a
            // string here, which the non-null assertion below relies on.
            val deviceID = p.readString()
            val isBind = p.readInt()
            return NvrChannelInfoBean(channelID, deviceID!!, isBind)
        }

        override fun newArray(size: Int): Array<NvrChannelInfoBean?>  = arrayOfNulls(size)
    }


}
