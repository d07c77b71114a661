/*
 * A Parcelable grouping of event entries and algorithm services, held in two non-null lists that
 * start empty.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class AlgorithmInfoBean(
    var eventIdList: MutableList<EventInfBean> = mutableListOf(),
    var serviceList: MutableList<AlgorithmServiceBean> = mutableListOf(),
) : Parcelable
