/*
 * A Parcelable record of an algorithm id, a work type and a base algorithm id, each defaulting to
 * -1.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class AlgorithmNodeBean(
    var algorithmId: Int = -1,
    var workType: Int = -1,
    var baseAlgorithmId: Int = -1
) : Parcelable
