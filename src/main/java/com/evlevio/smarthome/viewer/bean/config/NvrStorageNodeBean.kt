package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * One storage node of NvrStorageBean, which parcels its nodes through writeToParcel and CREATOR.
 */
@Keep
class NvrStorageNodeBean : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<NvrStorageNodeBean> {
        override fun createFromParcel(p: Parcel): NvrStorageNodeBean = NvrStorageNodeBean()

        override fun newArray(size: Int): Array<NvrStorageNodeBean?> = arrayOfNulls(size)
    }
}
