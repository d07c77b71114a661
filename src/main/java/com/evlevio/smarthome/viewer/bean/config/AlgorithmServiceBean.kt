/*
 * A Parcelable service entry whose equality and hash depend on serviceId alone.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class AlgorithmServiceBean(
    var openFlag: Int = 0,
    var aiIotType: Int = 0,
    var serviceId: Int = 0

) : Parcelable {
    // Beans are equal when they refer to the same service
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AlgorithmServiceBean) return false

        // Other fields are ignored, so two beans with serviceId 5 and openFlag 0 and 1 compare
        // equal.
        if (serviceId != other.serviceId) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals, so a HashSet keeps one bean per serviceId.
        return serviceId
    }
}
