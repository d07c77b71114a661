/*
 * Holds a storage mode and a list of NvrStorageNodeBean entries, parcelled as the mode, the node
 * count and then each node, with createFromParcel reading the same sequence back.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class NvrStorageBean(
    var mode: Int = 0,
    var storageNodes: MutableList<NvrStorageNodeBean> = mutableListOf()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeInt(storageNodes.size)
        for (node in storageNodes) {
            node.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NvrStorageBean> {
        override fun createFromParcel(p: Parcel): NvrStorageBean {
            val mode = p.readInt()
            val size = p.readInt()
            // The count read just before sets how many nodes are read and the list's initial
            // capacity; a count of 0 gives an empty list.
            val list = ArrayList<NvrStorageNodeBean>(size)
            for (i in 0 until size) {
                list.add(NvrStorageNodeBean.CREATOR.createFromParcel(p))
            }
            return NvrStorageBean(mode, list)
        }

        override fun newArray(size: Int): Array<NvrStorageBean?>  = arrayOfNulls(size)
    }
}
