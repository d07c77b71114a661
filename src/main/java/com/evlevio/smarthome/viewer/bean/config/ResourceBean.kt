/*
 * Parcelable holder for an event id, a format code and a URL string, defaulting to zero, zero and
 * empty.
 */
package com.evlevio.smarthome.viewer.bean.config

import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class ResourceBean (
        var eventid: Int = 0,
        var resourceFormat: Int = 0,
        var resourceUrl: String = ""
) : Parcelable
