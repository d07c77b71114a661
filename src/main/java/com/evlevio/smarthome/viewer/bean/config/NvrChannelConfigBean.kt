/*
 * Holds a maximum channel count and the per-channel NvrChannelInfoBean entries, parcelled as the
 * count, the list size and then each entry in list order. createFromParcel reads them back in
 * exactly that order.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class NvrChannelConfigBean(
    var maxChannels: Int = 0,
    var channelInfos: MutableList<NvrChannelInfoBean> = mutableListOf()
) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.maxChannels)
        // The size goes before the entries so the reader knows how many records follow;
        // maxChannels plays no part in this and need not equal the size.
        dest.writeInt(this.channelInfos.size)
        for (i in 0 until this.channelInfos.size) {
            channelInfos[i].writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NvrChannelConfigBean> {
        override fun createFromParcel(p: Parcel): NvrChannelConfigBean {
            val maxChannels = p.readInt()
            val infoSize = p.readInt()
            val infos = mutableListOf<NvrChannelInfoBean>()
            for (i in 0 until infoSize){
                infos.add(NvrChannelInfoBean.CREATOR.createFromParcel(p))
            }
            return NvrChannelConfigBean(maxChannels, infos)
        }

        override fun newArray(size: Int): Array<NvrChannelConfigBean?>  = arrayOfNulls(size)
    }
}
