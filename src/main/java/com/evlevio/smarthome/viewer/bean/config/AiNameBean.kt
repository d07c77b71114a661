/*
 * A name text with a language id, passed as a Parcelable, where clone makes a shallow field copy
 * and an unset languageid stays -1.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class AiNameBean(
    var aiName: String = "",
    var languageid: Int = -1,
) : Parcelable, Cloneable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
