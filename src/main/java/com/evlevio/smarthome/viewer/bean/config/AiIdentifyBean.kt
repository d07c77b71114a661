/*
 * A confidence score plus a nullable list of AiNameBean entries, passed between Android components
 * as a Parcelable.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class AiIdentifyBean (
    var confidence: Double = 0.0,
    var nameList: MutableList<AiNameBean?>? = ArrayList()
): Parcelable, Cloneable{

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "AiIdentifyBean{confidence=$confidence, nameList=$nameList}"
    }
}
